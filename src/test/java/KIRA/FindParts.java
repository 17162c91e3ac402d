/*
 * Lets tests reach into Swing windows. It walks a container tree for components of a type, finds
 * buttons by their text, reads a component from a private field by reflection, and waits for
 * conditions while the event thread does the work. Clicks that may open a modal dialog are queued
 * with invokeLater, which leaves the test thread free to find the dialog and answer it with answer
 * or choose.
 */
package KIRA;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Finds a window's components so tests can drive it as a user would.
 */
public class FindParts {
    /**
     * Searches depth first, parent before children, in each container's own order; a match that is
     * also a Container is searched too, so nested matches are all included.
     */
    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                out.add(type.cast(k));
            }
            if (k instanceof Container) {
                out.addAll(all((Container) k, type));
            }
        }
        return out;
    }

    static JButton button(Container c, String text) {
        for (JButton b : all(c, JButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        // If no button has exactly that text, the test fails with an AssertionError.
        throw new AssertionError("no button " + text);
    }

    /** The window's component of that field name. */
    @SuppressWarnings("unchecked")
    public static <T> T part(Object window, String name) {
        try {
            // getDeclaredField looks only at the window's own class, so a field declared in a
            // superclass is not found and raises an AssertionError.
            java.lang.reflect.Field f = window.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(window);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses the button without waiting, as it may open a modal dialog. */
    public static void click(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Checks up to 150 times, 100 ms apart (about 15 seconds), then asserts once more so a
        // condition that became true during the last sleep still passes.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Presses the button of that text in whichever window shows it. */
    public static void answer(String button) throws InterruptedException {
        // A one-element array carries the found button out of the lambda, since locals used in a
        // lambda must be effectively final.
        AbstractButton[] found = new AbstractButton[1];
        waitFor("a dialog with " + button, () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    for (AbstractButton b : all(w, AbstractButton.class)) {
                        if (button.equals(b.getText())) {
                            found[0] = b;
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        // Pressed through invokeLater, so a dialog that this press opens in turn does not block
        // the test thread.
        click(found[0]);
    }

    /**
     * Returns the first file chooser in the first showing window that has one, or null while none
     * shows.
     */
    static JFileChooser chooser() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && !all(w, JFileChooser.class).isEmpty()) {
                return all(w, JFileChooser.class).get(0);
            }
        }
        return null;
    }

    /** Picks the file in the file chooser once it shows. */
    static void choose(File file) throws Exception {
        waitFor("file chooser", () -> chooser() != null);
        JFileChooser chooser = chooser();
        // Selecting and approving on the event thread closes the chooser with that file as its
        // choice.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }
}

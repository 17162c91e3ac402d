/*
 * Drives the FindKira window from start to end, with every action run on the Swing event thread.
 * Opening the page before any module is listed must raise an error message box. Refresh must fill
 * the module list with a 10.231.x.2 address and log a discovery reply. Opening the page again must
 * pass that address to the browser, and clear must empty both the list and the log. Components are
 * reached by field name through FindParts, and each wait polls until its condition holds or the
 * test fails.
 */
package FIND;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import KIRA.FindParts;
import org.junit.Test;

/**
 * FindKira as a user drives it, against the stand-in module that test.sh starts.
 */
public class FindKiraTest {
    /**
     * Created inside invokeAndWait so the window is built on the event thread; part reads its
     * fields after that.
     */
    FindKira app;

    <T> T part(String name) {
        return FindParts.part(app, name);
    }

    void click(String name) throws Exception {
        AbstractButton b = part(name);
        // Runs doClick on the event thread and blocks until the handler returns, so anything the
        // handler does synchronously is finished before the next check.
        SwingUtilities.invokeAndWait(b::doClick);
    }

    @Test
    public void refreshFindsTheModuleClearEmptiesAndOpenPageOpensIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            app = new FindKira();
            app.setVisible(true);
        });
        JTextArea log = part("jTextArea2");
        JComboBox modules = part("jComboBox1");

        click("jButton1");
        FindParts.waitFor("no module box", () -> message("Error no module found"));

        click("jButton3");
        FindParts.waitFor("module found", () -> modules.getItemCount() > 0);
        String ip = (String) modules.getSelectedItem();
        assertTrue(ip, ip.matches("10\\.231\\.\\d+\\.2"));
        assertTrue(log.getText().contains("Discovery reply"));

        // The stand-in browser (stubs/browser, first on PATH in the test run) records each URL.
        click("jButton1");
        // The file is read again on each poll, and a missing file reads as empty, so the wait goes
        // on until the URL line appears.
        FindParts.waitFor("page opened", () -> read(Paths.get("../browser.log")).contains("http://" + ip + "\n"));

        click("jButton5");
        assertEquals(0, modules.getItemCount());
        assertEquals("", log.getText());
    }

    /**
     * Searches every showing window, dialogs included, for an option pane whose message equals
     * text exactly.
     */
    static boolean message(String text) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && shows(w, text)) {
                return true;
            }
        }
        return false;
    }

    static boolean shows(Container c, String text) {
        for (Component k : c.getComponents()) {
            // && binds tighter than ||, so a match is either an option pane with that message or a
            // container that holds one somewhere below it.
            if (k instanceof JOptionPane && text.equals(((JOptionPane) k).getMessage())
                    || k instanceof Container && shows((Container) k, text)) {
                return true;
            }
        }
        return false;
    }

    static String read(Path p) {
        try {
            return new String(Files.readAllBytes(p));
        } catch (java.io.IOException e) {
            return "";
        }
    }
}

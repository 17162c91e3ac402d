/*
 * Drives the shadow editor window as a user would and checks the effect on Globals.codeShadow, the
 * list the editor works on. Each test starts from 200 empty locations and a fresh editor; buttons
 * are found by their labels through FindParts, and private fields are read by reflection. Tree row
 * n shows location n, held at index n - 1, so storing a code with row 3 selected changes index 2.
 * The tests cover editing single locations, saving and loading through the file chooser, dragging
 * entries in the tree and sending every location to a UDP socket.
 */
package KIRA;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the shadow file editor through its window (run under xvfb-run). The upload test sends
 * to 127.0.0.1: run it inside a private network namespace.
 */
public class shadowEditorTest {

    private shadowEditor editor;
    private JTree tree;

    @Before
    public void open() throws Exception {
        Globals.codeShadow = new ArrayList();
        for (int i = 0; i < 200; i++) {
            Globals.codeShadow.add("");
        }
        // No module: CheckData applies no per-module limits.
        Globals.moduleTypeAsString = "";
        Globals.moduleType = 0xFF;
        // The window is built and shown on the event thread, and invokeAndWait returns only once
        // that is done, so the tree read below already exists.
        SwingUtilities.invokeAndWait(() -> {
            editor = new shadowEditor();
            editor.reset();
            editor.setVisible(true);
        });
        tree = ((DynamicTree) part("dynamicTree1")).tree;
    }

    @After
    public void close() {
        editor.dispose();
        for (Window w : Window.getWindows()) {
            if (w instanceof java.awt.Dialog) {
                w.dispose();
            }
        }
    }

    private Object part(String name) throws Exception {
        java.lang.reflect.Field f = shadowEditor.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(editor);
    }

    private void type(String name, String text) throws Exception {
        ((JTextComponent) part(name)).setText(text);
    }

    private void click(String button) throws Exception {
        SwingUtilities.invokeAndWait(() -> FindParts.button(editor, button).doClick());
    }

    private void select(int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(row));
    }

    @Test
    public void putRs232MacroAndClearChangeTheShadow() throws Exception {
        select(3);
        // The test expects the CRLF between the two lines of the code to be stored as one space,
        // giving "#TV:K 1234 5678 2000" at index 2 for row 3.
        editor.updateWindow("K 1234 5678\r\n2000");
        type("jTextField1", "TV");
        click("Put code in location");
        assertEquals("#TV:K 1234 5678 2000", Globals.codeShadow.get(2));
        assertEquals("3 TV", tree.getPathForRow(3).getLastPathComponent().toString());
        assertEquals("#TV:K 1234 5678 2000", ((JTextComponent) part("jTextArea2")).getText());

        // CheckData refuses a code without a name.
        select(4);
        type("jTextField1", "");
        click("Put code in location");
        assertEquals("", Globals.codeShadow.get(3));

        // %0D is decoded, and the count is that of the decoded data bytes.
        type("jTextField1", "Pwr");
        // Worked example: "ON%0D" is five characters but three bytes (O, N and a carriage return),
        // so the entry reads "R 03ON\r"; it goes to index 3 because row 4 is still selected.
        type("jTextField2", "ON%0D");
        click("Make RS232");
        assertEquals("#Pwr:R 03ON\r", Globals.codeShadow.get(3));

        // A macro only goes into locations 151-170.
        type("jTextField1", "All");
        type("jTextField3", "3 4");
        click("Make macro");
        // With row 4 still selected the macro is refused and index 3 keeps the RS232 entry; row
        // 151 lies in the macro range, so its entry lands at index 150.
        assertEquals("#Pwr:R 03ON\r", Globals.codeShadow.get(3));
        select(151);
        click("Make macro");
        assertEquals("#All:MD 3 4", Globals.codeShadow.get(150));

        select(3);
        click("Clear location");
        assertEquals("", Globals.codeShadow.get(2));
        assertEquals("3 Location empty", tree.getPathForRow(3).getLastPathComponent().toString());
    }

    /** Answers the file chooser that the button opens with the given file. */
    private void choose(String button, File file) throws Exception {
        // The click is queued with invokeLater so that the test thread stays free to answer the
        // chooser while the button's handler is still waiting on it; the loop then looks every 100
        // ms, for about 10 seconds, for a showing window that holds a JFileChooser.
        SwingUtilities.invokeLater(() -> FindParts.button(editor, button).doClick());
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof java.awt.Container) {
                    List<JFileChooser> fc = FindParts.all((java.awt.Container) w, JFileChooser.class);
                    if (!fc.isEmpty()) {
                        SwingUtilities.invokeAndWait(() -> {
                            fc.get(0).setSelectedFile(file);
                            fc.get(0).approveSelection();
                        });
                        // An empty task on the event thread returns only after the events queued
                        // before it have run, which gives the editor time to act on the chosen
                        // file before the caller checks the result.
                        SwingUtilities.invokeAndWait(() -> { });
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no file chooser");
    }

    @Test
    public void saveAndLoadTheShadowFile() throws Exception {
        List<PropertyChangeEvent> events = new ArrayList<>();
        // The test expects one property change per save and per successful load, and none for a
        // rejected file.
        editor.addPropertyChangeListener(events::add);
        File file = new File(Files.createTempDirectory("shadow").toFile(), "mine.xml");
        Globals.codeShadow.set(4, "#Amp:K 1111 2000");
        choose("Save...", file);
        assertEquals(file.getAbsolutePath(), Globals.fullShadowPath);
        assertEquals("mine.xml", events.get(0).getNewValue());

        Globals.codeShadow.set(4, "");
        choose("Load...", file);
        assertEquals("#Amp:K 1111 2000", Globals.codeShadow.get(4));
        assertEquals(200, Globals.codeShadow.size());
        assertEquals("5 Amp", tree.getPathForRow(5).getLastPathComponent().toString());
        assertEquals(2, events.size());

        // A file that is not a shadow list is left as it was, and the editor keeps its file.
        File notes = new File(file.getParentFile(), "notes.xml");
        Files.write(notes.toPath(), "two\nlines\n".getBytes());
        choose("Load...", notes);
        FindParts.waitFor("message", () -> {
            for (Window w : Window.getWindows()) {
                for (JOptionPane p : FindParts.all(w, JOptionPane.class)) {
                    if (w.isShowing() && "Not a shadow file: notes.xml".equals(p.getMessage())) {
                        return true;
                    }
                }
            }
            return false;
        });
        FindParts.answer("OK");
        // The rejected file must not be rewritten, and the path, file name, stored entry and event
        // count all stay as they were after the good load.
        assertEquals("two\nlines\n", new String(Files.readAllBytes(notes.toPath())));
        assertEquals(file.getAbsolutePath(), Globals.fullShadowPath);
        assertEquals("mine.xml", Globals.shadowFileName);
        assertEquals("#Amp:K 1111 2000", Globals.codeShadow.get(4));
        assertEquals(2, events.size());
    }

    @Test
    public void dragAndDropMovesTheEntries() throws Exception {
        for (int i = 0; i < 7; i++) {
            Globals.codeShadow.set(i, "#" + (char) ('A' + i) + ":K " + i);
        }
        SwingUtilities.invokeAndWait(() -> {
            editor.reset();
            tree.setSelectionRows(new int[] {2, 6});
        });
        // B and F are dropped onto D: they go in before it, in their order.
        Robot robot = new Robot();
        robot.setAutoDelay(30);
        Point from = rowCentre(2);
        Point to = rowCentre(4);
        robot.mouseMove(from.x, from.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int y = from.y; y <= to.y; y += 4) {
            robot.mouseMove(from.x, y);
        }
        robot.mouseMove(to.x, to.y);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 0; i < 50 && Globals.codeShadow.get(1).equals("#B:K 1"); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> { });
        // Each entry is "#X:K i", so character 1 is its letter and an empty entry prints "-";
        // "ACBFDEG-" means that B and F now stand just ahead of D, and index 7 is still empty.
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            String entry = (String) Globals.codeShadow.get(i);
            order.append(entry.isEmpty() ? "-" : entry.substring(1, 2));
        }
        assertEquals("ACBFDEG-", order.toString());
        assertEquals("3 B", tree.getPathForRow(3).getLastPathComponent().toString());
        assertEquals(200, Globals.codeShadow.size());
    }

    private Point rowCentre(int row) throws Exception {
        // The one-element array carries the point out of the lambda; row bounds are in tree
        // coordinates, so the tree's screen position is added for the Robot.
        Point[] p = new Point[1];
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = tree.getRowBounds(row);
            Point s = tree.getLocationOnScreen();
            p[0] = new Point(s.x + r.x + r.width / 2, s.y + r.y + r.height / 2);
        });
        return p[0];
    }

    @Test
    public void uploadAllSendsEveryLocation() throws Exception {
        Globals.codeShadow.set(0, "#TV:K 1234 2000");
        Globals.codeShadow.set(169, "#All:MD 1");
        Globals.currentIP = "127.0.0.1";
        Globals.moduleFound = true;
        Globals.DoIRData = new CommIRData();
        // Shares the IR port with any link left bound to every address; datagrams to 127.0.0.1
        // come here.
        try (DatagramSocket module = new DatagramSocket(null)) {
            module.setReuseAddress(true);
            module.bind(new InetSocketAddress("127.0.0.1", Globals.sendPort));
            module.setSoTimeout(3000);
            click("Upload all");
            List<String> got = new ArrayList<>();
            byte[] buf = new byte[2000];
            // Reads until 170 datagrams, one per location, have arrived; each receive waits at
            // most 3 seconds, so an upload that sends fewer fails with a timeout.
            while (got.size() < 170) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                module.receive(p);
                got.add(new String(p.getData(), 0, p.getLength()));
            }
            // Each datagram is "cmdR", the location in two hex digits and then the entry: location
            // 1 gives "01" and location 170 gives "AA", since 0xAA is 170, while empty location 2
            // goes out as a run of E's.
            assertEquals("cmdR01#TV:K 1234 2000", got.get(0));
            assertEquals("cmdR02EEEEEEEEEEEEE", got.get(1));
            assertEquals("cmdRAA#All:MD 1", got.get(169));
        }
        // The label can change after the last datagram, so it is polled for up to 2 seconds; the
        // progress bar is expected to end at 170, the number of locations sent.
        for (int i = 0; i < 20 && !((javax.swing.JLabel) part("jLabel6")).getText().equals("Upload complete"); i++) {
            Thread.sleep(100);
        }
        assertEquals("Upload complete", ((javax.swing.JLabel) part("jLabel6")).getText());
        assertEquals(170, ((javax.swing.JProgressBar) part("jProgressBar1")).getValue());
    }
}

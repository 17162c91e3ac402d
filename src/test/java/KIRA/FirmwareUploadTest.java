/*
 * Drives the firmware and network utilities window through tests run in name order that share
 * static state. start finds the module by a broadcast discovery and stores its address. Test a
 * writes a hex body that test b reuses, and test c moves the module's port and puts it back. An
 * upload is checked by reading the file that arrives on the receiving side and comparing it with
 * the chosen file, whose first record must come back with the module type stamped in and its
 * checksum adjusted. Clicks are queued on the event thread while the test thread answers the
 * dialogs they open.
 */
package KIRA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * View > Network and firmware utilities as a user drives it, against the stand-in module that
 * test.sh starts (found by a discovery broadcast, wherever an earlier test class moved it).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FirmwareUploadTest extends FindParts {
    /**
     * Set once in start on the event thread and shared by every test.
     */
    static FirmwareUpload win;
    /**
     * Where an upload arrives; upload deletes it first so an old copy cannot pass.
     */
    static final Path received = Paths.get("../stub/tftp-javaFile.hex");
    /**
     * First record of each test file; uploads expect it back with one byte replaced and the last
     * byte adjusted to match.
     */
    static final String RECORD = ":06FFF0000050C296D0860D\r\n";
    /**
     * The file body after RECORD, set in test a and reused by test b.
     */
    static String body;
    /**
     * Address found in start, used in the upload status check and to restore the port after the
     * class.
     */
    static String moduleIP;

    @BeforeClass
    public static void start() throws Exception {
        // Settings are loaded before the window and the communication objects are created.
        Globals.loadNow();
        Globals.MyInetAddress = InetAddress.getByName("10.231.0.1");
        Globals.DoDiscovery = new CommDiscovery();
        Globals.DoIRData = new CommIRData();
        SwingUtilities.invokeAndWait(() -> {
            win = new FirmwareUpload();
            win.setVisible(true);
        });
        // Discovery goes to the broadcast address, and start waits for jLabel8 to show a MAC
        // address before it reads Globals.currentIP.
        Globals.DoDiscovery.sendCode("disD\r\n", "255.255.255.255");
        waitFor("module found", () -> text("jLabel8").startsWith("MAC address: "));
        moduleIP = Globals.currentIP;
    }

    /** Puts the stand-in's IR port back should the port test stop halfway; other classes need it. */
    @AfterClass
    public static void restorePort() throws Exception {
        try (DatagramSocket s = new DatagramSocket()) {
            // Sends port 65432 to the module on port 40000, the port it would be left on if test c
            // stopped after its first change.
            s.send(new DatagramPacket("cmdP65432".getBytes(), 9, InetAddress.getByName(moduleIP), 40000));
        }
    }

    static <T> T part(String name) {
        return FindParts.part(win, name);
    }

    static String text(String name) {
        Object c = part(name);
        // Any part that is not a JLabel is taken to be a JTextField.
        return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextField) c).getText();
    }

    static void click(String name) {
        FindParts.click(part(name));
    }

    static JDialog dialog() {
        for (Window w : Window.getWindows()) {
            // Returns the first showing JDialog, so only one dialog should be open while answer
            // runs.
            if (w.isShowing() && w instanceof JDialog) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** Types the answer into the input dialog that shows, or only presses its button. */
    static void answer(String input, String button) throws InterruptedException {
        waitFor("a dialog with " + button, () -> dialog() != null);
        JDialog d = dialog();
        // Queued rather than waited for, because the press closes a modal dialog; the wait below
        // confirms the dialog has gone.
        SwingUtilities.invokeLater(() -> {
            if (input != null) {
                FindParts.all(d, JTextField.class).get(0).setText(input);
            }
            FindParts.button(d, button).doClick();
        });
        waitFor("dialog closed", () -> !d.isShowing());
    }

    static String upload() throws Exception {
        Files.deleteIfExists(received);
        // The status label is cleared first so the wait sees this upload's "Upload complete", not
        // the previous one.
        SwingUtilities.invokeAndWait(() -> ((JLabel) part("jLabel3")).setText(""));
        click("jButton1");
        // Yes answers the confirmation that jButton1 opens before uploading.
        answer(null, "Yes");
        waitFor("upload status", () -> text("jLabel3").startsWith("Upload complete"));
        assertTrue(text("jLabel3").endsWith(" sent to " + moduleIP));
        return new String(Files.readAllBytes(received));
    }

    @Test
    public void a_firmwarePickedGoesToTheModuleWithItsMacRecordStamped() throws Exception {
        StringBuilder hex = new StringBuilder();
        // 2100 identical records give a long file, unlike the two-record file that test e expects
        // to be refused.
        for (int i = 0; i < 2100; i++) {
            hex.append(":10000000FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00\r\n");
        }
        body = hex.toString();
        File file = new File("Kira128_RS232_test.hex").getAbsoluteFile();
        Files.write(file.toPath(), (RECORD + body).getBytes());
        AbstractButton browse = part("jButton2");
        // Dispatches a MOUSE_CLICKED event at (5,5) with one click of button 1 instead of calling
        // doClick, and queues it so the chooser it opens does not block the test thread.
        SwingUtilities.invokeLater(() -> browse.dispatchEvent(new MouseEvent(browse, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        choose(file);
        // The file field must show the chosen absolute path before the upload starts.
        waitFor("file name", () -> file.getPath().equals(text("jTextField1")));
        // The module's type, 11 (receiver), goes into the first MAC byte.
        assertEquals(":06FFF0000B50C296D08602\r\n" + body, upload());
    }

    @Test
    public void b_typeOverrideStampsTheChosenMode() throws Exception {
        // The override must be on in Globals before a mode is picked.
        click("jCheckBox1");
        waitFor("override on", () -> Globals.overrideType);
        click("jRadioButton2");
        // StandAlone in the type 11 family is 13; this record's checksum comes to 00.
        assertEquals(":06FFF0000D50C296D08600\r\n" + body, upload());
        // Type 15 keeps its own type.
        Globals.moduleType = 15;
        // 0F is two above 0D, so the last byte drops by two, from 00 to FE; an Intel HEX checksum
        // keeps the record's byte sum at zero modulo 256, which is also why 0B pairs with 02.
        assertEquals(":06FFF0000F50C296D086FE\r\n" + body, upload());
        // Restores type 11 for the tests that follow.
        Globals.moduleType = 11;
    }

    @Test
    public void c_refreshPortThenSetPortAndBack() throws Exception {
        JTextField modulePort = part("jTextField2");
        // Emptied first so the wait proves the refresh filled it.
        SwingUtilities.invokeAndWait(() -> modulePort.setText(""));
        click("jButton4");
        waitFor("port refreshed", () -> "65432".equals(modulePort.getText()));
        // Sets 40000 and then 65432, so the class ends with the module on the port it started
        // with.
        for (String port : new String[]{"40000", "65432"}) {
            click("jButton10");
            answer(port, "OK");
            // Both the module port field and jTextField7 must show the new port, and
            // Globals.sendPort must follow it.
            waitFor("module port " + port, () -> port.equals(modulePort.getText()) && port.equals(text("jTextField7")));
            assertEquals(Integer.parseInt(port), Globals.sendPort);
        }
    }

    @Test
    public void d_ipListAddThenDeleteIsSaved() throws Exception {
        JComboBox ips = part("jComboBox1");
        click("jButton7");
        // The added address must appear in the ini file as read back from disk, not only in the
        // list.
        answer("10.231.9.9", "OK");
        waitFor("added and saved", () -> saved().contains("10.231.9.9"));
        assertEquals("10.231.9.9", ips.getSelectedItem());
        click("jButton9");
        // An unreadable ini reads as "null", which does not start with "[", so only a list that
        // was read back without the address passes.
        waitFor("deleted and saved", () -> saved().startsWith("[") && !saved().contains("10.231.9.9"));
        assertFalse(Globals.IPList.contains("10.231.9.9"));
    }

    @Test
    public void e_aFileOfFewLinesOrABadMacIsRefused() throws Exception {
        // A MAC of four bytes must be refused.
        assertFalse(Globals.checkMAC("00:50:C2:96"));
        File file = new File("Kira128_RS232_short.hex").getAbsoluteFile();
        // A file of only two records must be refused after the upload is confirmed.
        Files.write(file.toPath(), (RECORD + ":00000001FF\r\n").getBytes());
        AbstractButton browse = part("jButton2");
        SwingUtilities.invokeLater(() -> browse.dispatchEvent(new MouseEvent(browse, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        choose(file);
        waitFor("file name", () -> file.getPath().equals(text("jTextField1")));
        click("jButton1");
        answer(null, "Yes");
        waitFor("refused", () -> {
            for (Window w : Window.getWindows()) {
                for (JOptionPane p : FindParts.all(w, JOptionPane.class)) {
                    // The message must match exactly and come from a showing window.
                    if (w.isShowing() && "Firmware did not upload".equals(p.getMessage())) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** The ini file as the program reads it back. */
    static String saved() {
        // A new LoadData reads Globals.dataFileName from disk, so the result is what was saved,
        // not the list held in memory.
        LoadData ini = new LoadData();
        ini.setFileName(Globals.dataFileName);
        ini.loadNow();
        return String.valueOf(ini.getObject());
    }
}

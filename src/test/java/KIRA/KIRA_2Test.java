/*
 * Drives the one KIRA_2 window end to end through its named Swing components, and checks the
 * module's side of each exchange through ../stub/module.log. The tests run in name order and share
 * the window and the static Globals, so each depends on what earlier ones left behind. The
 * interface rebinding in a_ lets b_ find the module. The code learnt in d_ is named in e_,
 * uploaded in f_, sent in g_ and saved in h_. start() deletes the options file before the window
 * is built, and z_ reads that file back after exit.
 */
package KIRA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * KIRA_2 as a user drives it, with two network interfaces (eth0 10.231.0.1 and eth1 10.231.1.1),
 * against the stand-in module that test.sh starts on another subnet (10.231.5.2).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KIRA_2Test extends FindParts {
    /**
     * Built once on the event thread in start() and shared by every test; the helpers below find
     * its parts by component name.
     */
    static KIRA_2 app;

    @BeforeClass
    public static void start() throws Exception {
        // Deleting the data file keeps options from carrying over from an earlier run; z_ relies
        // on averaging starting off.
        new File(Globals.dataFileName).delete();
        // A shadow.xml that is no shadow list starts a blank one, as a missing file does.
        Files.write(Paths.get(Globals.shadowFileName), "not a shadow list".getBytes());
        // The window is created and shown on the event dispatch thread, and invokeAndWait returns
        // only once app is set, so no test sees it null.
        SwingUtilities.invokeAndWait(() -> {
            app = new KIRA_2();
            app.setVisible(true);
        });
    }

    /**
     * Generic so callers assign straight to JComboBox, JEditorPane and the like; a wrong type
     * fails with ClassCastException at that assignment.
     */
    static <T> T part(String name) {
        return FindParts.part(app, name);
    }

    static void click(String name) {
        FindParts.click(part(name));
    }

    static String text(String name) {
        Object c = part(name);
        // Labels and text components share no getText supertype, so JLabel is tested first and
        // anything else is cast to JTextComponent.
        return c instanceof JLabel ? ((JLabel) c).getText() : ((javax.swing.text.JTextComponent) c).getText();
    }

    /**
     * Reads the whole log on each call, so repeated checks see lines appended since. An
     * IOException becomes an AssertionError, which lets the call sit inside waitFor conditions.
     */
    static String moduleLog() {
        try {
            return new String(Files.readAllBytes(Paths.get("../stub/module.log")));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls until the line appears anywhere in the log, using the line itself as the wait's
     * description.
     */
    static void waitForModule(String line) throws InterruptedException {
        waitFor(line, () -> moduleLog().contains(line));
    }

    @Test
    public void a_startUpDiscoveryWarnsOfAModuleOnAnotherSubnetAndTheChooserRebinds() throws Exception {
        waitFor("subnet warning", () -> text("jTextArea3").contains("different subnet"));
        assertTrue(text("jTextArea3").contains("10.231.5.2"));
        // The module on the other subnet is reported but not added to the module list.
        assertEquals(0, ((JComboBox) part("jComboBox4")).getItemCount());
        // Picking a module compares the prefix bits: with /24, 10.231.2 and 10.231.3 differ.
        boolean[] same = new boolean[1];
        // The matcher's fields are static, so they are set and read on the event thread; the
        // one-element array carries the result out of the lambda.
        SwingUtilities.invokeAndWait(() -> {
            matchSubnets.sublen = 24;
            matchSubnets.mySubnet = "10.231.2";
            matchSubnets.moduleSubnet = "10.231.3";
            same[0] = matchSubnets.getMatch();
        });
        assertFalse(same[0]);
        assertTrue(KIRA_2.MyChoice.isShowing());
        SwingUtilities.invokeAndWait(() -> FindParts.all(KIRA_2.MyChoice, JComboBox.class).get(0).setSelectedItem("eth1"));
        // Picking eth1 must switch MyIpAddress at once, before Done is pressed.
        assertEquals("10.231.1.1", Globals.MyIpAddress);
        answer("Done");
        // After Done the chooser must be hidden and the main frame back in its normal state before
        // the next test clicks on it.
        waitFor("rebound", () -> !KIRA_2.MyChoice.isShowing() && app.getState() == java.awt.Frame.NORMAL);
    }

    @Test
    public void b_forceToCurrentSubnetFindsTheModuleAgain() throws Exception {
        click("jMenuItem23");
        answer("Continue");
        JComboBox modules = part("jComboBox4");
        // Each entry is the module type, a space and the address, so the suffix check matches just
        // the address.
        waitFor("module listed", () -> String.valueOf(modules.getSelectedItem()).endsWith(" 10.231.1.2"));
        assertEquals("10.231.1.2", Globals.currentIP);
        assertEquals("Kira128-RS232 receiver 10.231.1.2", modules.getSelectedItem());
        waitFor("found", () -> text("jLabel3").startsWith("Found : Kira128-RS232 receiver"));
        // A type name is taken as it stands, brackets and all.
        SwingUtilities.invokeAndWait(() -> Globals.myModule.setModuleType("KiraCC(S)"));
        // KiraCC(S) gives type 14; setting the receiver name back gives 11, the type later tests
        // expect.
        assertEquals(14, Globals.moduleType);
        SwingUtilities.invokeAndWait(() -> Globals.myModule.setModuleType("Kira128-RS232 receiver"));
        assertEquals(11, Globals.moduleType);
    }

    @Test
    public void c_refreshLocationsListsThemAndPickSelectsTheFirstEmpty() throws Exception {
        click("jButton8");
        JComboBox locations = part("jComboBox3");
        // More than 100 entries shows the full list has arrived; g_ later reads location 128.
        waitFor("location list", () -> locations.getItemCount() > 100);
        assertTrue(String.valueOf(locations.getItemAt(0)).contains("Location-empty"));
        // Index 5 is chosen first so that reaching index 0 proves jButton6 moved the selection.
        locations.setSelectedIndex(5);
        click("jButton6");
        waitFor("first empty picked", () -> locations.getSelectedIndex() == 0);
    }

    @Test
    public void d_learnJoinsTheModulesKLinesIntoOneCode() throws Exception {
        // jButton4 toggles learning: the first click starts it, the wait lets a code ending in
        // 2000 arrive, and the second click stops it.
        click("jButton4");
        waitFor("learnt code", () -> text("jTextArea1").endsWith("2000"));
        Thread.sleep(1000);
        click("jButton4");
        String code = text("jTextArea1");
        // Any code listed in learn-codes.txt passes, so whichever capture is shown last is
        // accepted.
        assertTrue(code, new String(Files.readAllBytes(Paths.get("../../src/test/resources/learn-codes.txt"))).contains(code));
        assertTrue(moduleLog().contains("cmdI from /10.231.1.1"));

        // The guide follows the step, in the guide of the module's type, and >> and << page it.
        javax.swing.JEditorPane guide = part("jEditorPane1");
        // The guide opens at page 5 of the guide folder for the module's type.
        assertTrue(guide.getPage().toString().endsWith("Kira128RS232Guide/guidePage5.htm"));
        click("jButton10");
        waitFor("next page", () -> guide.getPage().toString().endsWith("guidePage6.htm"));
        click("jButton11");
        waitFor("previous page", () -> guide.getPage().toString().endsWith("guidePage5.htm"));
        assertTrue(guide.getText().contains("Step 5"));
    }

    @Test
    public void da_learnWithAveragingAndLoggingAveragesTwentyTwoCapturesAndLogsThem() throws Exception {
        // jCheckBoxMenuItem5 switches averaging and jCheckBoxMenuItem3 logging, as the wait on the
        // two flags shows; both are turned off again at the end so later tests learn without them.
        click("jCheckBoxMenuItem5");
        click("jCheckBoxMenuItem3");
        waitFor("options on", () -> Globals.useCodeAverageing && Globals.useCodeLogging);
        File log = new File("learn.log").getAbsoluteFile();
        // Removed so that its existence later proves this run wrote it.
        log.delete();
        SwingUtilities.invokeAndWait(() -> ((JTextArea) part("jTextArea1")).setText(""));
        click("jButton4");
        // With logging on, starting to learn first asks for the log file.
        choose(log);
        waitFor("averaged code", () -> text("jTextArea1").startsWith("K 280D 0960 0258 04B0 0258 0258 0258 04B0 "));
        click("jButton4");
        waitFor("log written", log::exists);
        String lines = new String(Files.readAllBytes(log.toPath()));
        // Each capture is logged as a Time line in milliseconds and then the code, each ending in
        // CR LF; the pattern needs at least two entries, the first ending in 2000.
        assertTrue(lines, lines.matches("(?s)Time:- \\d+mS \r\nK 280D 09.*2000\r\nTime:- \\d+mS \r\nK 280D .*"));
        click("jCheckBoxMenuItem5");
        click("jCheckBoxMenuItem3");
        waitFor("options off", () -> !Globals.useCodeAverageing && !Globals.useCodeLogging);
    }

    @Test
    public void db_averagingGoesOnUntilSixteenCapturesShareALength() throws Exception {
        // Waits until the module has sent 22 captures for each cmdI it received, so no late
        // capture from an earlier run lands in this one.
        waitFor("earlier captures all sent", () -> moduleLog().split("learnt code sent").length - 1
                == 22 * (moduleLog().split("cmdI from").length - 1));
        click("jCheckBoxMenuItem5");
        waitFor("averaging on", () -> Globals.useCodeAverageing);
        SwingUtilities.invokeAndWait(() -> ((JTextArea) part("jTextArea1")).setText(""));
        click("jButton4");
        // The button reading Stop shows learning has begun, so the packets sent next count as
        // captures.
        waitFor("learning", () -> ((javax.swing.AbstractButton) part("jButton4")).getText().contains("Stop"));
        // Before the module's captures, eleven of each of two lengths: no length has sixteen.
        String code = "K 280D 0960 0258 04B0 0258 0258 0258 04B0 0258 0258 0258 04B0 0258 0258 0258 0258 0258 04B0 0258 0258 0258 0258 0258 0258 0258 0258 2000";
        try (DatagramSocket s = new DatagramSocket()) {
            for (int i = 0; i < 22; i++) {
                // Even sends carry the full code and odd ones drop its last five characters, "
                // 2000". That gives 11 of each length, short of sixteen, so averaging keeps
                // waiting for the module's captures.
                byte[] b = (i % 2 == 0 ? code : code.substring(0, code.length() - 5)).getBytes();
                // Sent from a fresh socket to the app's own address on Globals.sendPort.
                s.send(new DatagramPacket(b, b.length, Globals.MyInetAddress, Globals.sendPort));
            }
        }
        waitFor("averaged code", () -> text("jTextArea1").startsWith("K 280D 0960 0258 04B0 0258 0258 0258 04B0 "));
        click("jButton4");
        click("jCheckBoxMenuItem5");
        waitFor("averaging off", () -> !Globals.useCodeAverageing);
    }

    @Test
    public void e_nameTakesThePromptAndSplitsAnEmbeddedName() throws Exception {
        String code = text("jTextArea1");
        click("jButton2");
        // The prompt is found as any other showing window holding a text field.
        waitFor("name prompt", () -> findField() != null);
        SwingUtilities.invokeAndWait(() -> findField().setText("TV"));
        answer("OK");
        waitFor("name", () -> "TV".equals(text("jTextField2")));

        ((JTextArea) part("jTextArea1")).setText("#Radio:" + code);
        click("jButton2");
        answer("Use embedded name");
        waitFor("embedded name", () -> "Radio".equals(text("jTextField2")));
        assertEquals(code, text("jTextArea1"));
        assertEquals("the name Save IR code uses", "Radio", Globals.IRCodeShortName);

        // Bad data shows CheckData's message and stays in the window as typed.
        ((JTextArea) part("jTextArea1")).setText("#Radio:Z 1234 2000");
        click("jButton2");
        answer("Use embedded name");
        answer("OK");
        Thread.sleep(500);
        assertEquals("#Radio:Z 1234 2000", text("jTextArea1"));
        assertEquals("", text("jTextField2"));
        ((JTextArea) part("jTextArea1")).setText(code);
        ((JTextField) part("jTextField2")).setText("TV");
    }

    /**
     * Returns the first text field of any showing window other than the main one, or null until
     * such a dialog appears, which is what e_ polls for.
     */
    static JTextField findField() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w != app && !FindParts.all(w, JTextField.class).isEmpty()) {
                return FindParts.all(w, JTextField.class).get(0);
            }
        }
        return null;
    }

    @Test
    public void f_uploadStoresTheCodeAndAsksBeforeOverwriting() throws Exception {
        String code = text("jTextArea1");
        JComboBox locations = part("jComboBox3");
        // With the first location selected, jButton21 stores at location 1: the module logs cmdR
        // at 1, and the shadow list keeps #name:code at index 0 and writes it to the shadow file.
        locations.setSelectedIndex(0);
        click("jButton21");
        waitFor("list re-read", () -> String.valueOf(locations.getItemAt(0)).contains("TV"));
        assertTrue(moduleLog().contains("cmdR stored at 1: "));
        assertEquals("#TV:" + code, Globals.codeShadow.get(0));
        assertTrue(new String(Files.readAllBytes(Paths.get(Globals.fullShadowPath))).contains("#TV:K "));
        click("jMenuItem6");
        javax.swing.JTree tree = ((DynamicTree) FindParts.part(part("shadowEdit"), "dynamicTree1")).tree;
        // More than one row means entries exist below the root; row 1 shows the stored entry
        // numbered from 1.
        waitFor("shadow editor", () -> tree.isShowing() && tree.getRowCount() > 1);
        assertEquals("1 TV", tree.getPathForRow(1).getLastPathComponent().toString());
        // Disposed on the event thread so the editor does not stay open over later tests.
        SwingUtilities.invokeAndWait(() -> ((java.awt.Window) part("shadowEdit")).dispose());

        ((JTextArea) part("jTextArea1")).setText(code);
        ((JTextField) part("jTextField2")).setText("Other");
        click("jButton21");
        // Location 1 is now taken, so uploading under another name asks first; Abort leaves the
        // shadow entry as it was.
        answer("Abort");
        Thread.sleep(500);
        assertEquals("#TV:" + code, Globals.codeShadow.get(0));

        // Types 8-10 keep their 8 macros after the 56 code locations.
        boolean[] ok = new boolean[1];
        // Location 57 is the first past 56, so a macro there passes for type 8. moduleType is put
        // back to 11 in the same event-thread task, before any other code can see 8.
        SwingUtilities.invokeAndWait(() -> {
            Globals.moduleType = 8;
            CheckData.dataStr = "#All:MD 3 4";
            CheckData.location = 57;
            ok[0] = CheckData.validateAllData(true);
            Globals.moduleType = 11;
        });
        assertTrue(ok[0]);
    }

    @Test
    public void g_testBlastAndListNames() throws Exception {
        assertTrue("ip selected", Globals.IpIsSelected);
        click("jButton7");
        // Only the first 20 characters are matched, enough to tell this code apart in the log.
        waitForModule("send IR code: " + text("jTextArea1").substring(0, 20));
        JComboBox locations = part("jComboBox3");
        locations.setSelectedIndex(0);
        click("jMenuItem22");
        waitForModule("cmdT send location 1: ");
        click("jMenuItem21");
        // The names come back as the module address, then one numbered line per location, each
        // ending in CR LF.
        waitFor("names listed", () -> text("jTextArea3").contains("10.231.1.2\r\n1 TV\r\n"));
        assertTrue(text("jTextArea3").contains("128 Location-empty"));

        // After Refresh the module is listed once, and its names come back. Refresh waits while
        // the guide shows: Discovery leaves it.
        SwingUtilities.invokeAndWait(((javax.swing.AbstractButton) part("jButton12"))::doClick);
        // Both clicks run in turn on the event thread, so discovery starts only after the guide is
        // left.
        SwingUtilities.invokeAndWait(((javax.swing.AbstractButton) part("jButton3"))::doClick);
        JComboBox modules = part("jComboBox4");
        // Exactly one entry shows rediscovery does not list the same module twice.
        waitFor("module found again", () -> modules.getItemCount() == 1);
        click("jMenuItem21");
        Thread.sleep(1000);
        click("jMenuItem21");
        waitFor("names listed again", () -> text("jTextArea3").contains("10.231.1.2\r\n1 TV\r\n"));
        assertFalse(text("jTextArea3"), text("jTextArea3").contains("Module 1"));

        // A module not listed yet gets a list of its own.
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("10.231.0.1"))) {
            for (String line : new String[]{"disR\n10.231.0.1", "01 Radio"}) {
                // The text is ASCII, so its length equals its byte count.
                s.send(new DatagramPacket(line.getBytes(), line.length(), Globals.MyInetAddress, 30303));
                Thread.sleep(300);
            }
        }
        click("jMenuItem21");
        waitFor("new module listed", () -> text("jTextArea3").contains("10.231.0.1\r\n1 Radio\r\n"));
    }

    @Test
    public void h_setDirectoryThenSaveWithNameWritesTheFileAndLoadReadsItBack() throws Exception {
        String code = text("jTextArea1");
        File dir = new File("codes").getAbsoluteFile();
        dir.mkdir();
        // jMenuItem13 asks for a directory; the chosen path shows in jLabel9 and becomes
        // Globals.DirInUse, where jMenuItem10 writes TV.txt.
        click("jMenuItem13");
        choose(dir);
        waitFor("directory label", () -> dir.getPath().equals(text("jLabel9")));
        // Set directly so the file is named TV.txt whatever name earlier tests left.
        Globals.IRCodeShortName = "TV";
        click("jMenuItem10");
        answer("OK");
        File saved = new File(Globals.DirInUse, "TV.txt");
        waitFor("saved", saved::exists);
        // The file holds exactly #name:code, with no line ending.
        assertEquals("#TV:" + code, new String(Files.readAllBytes(saved.toPath())));

        ((JTextArea) part("jTextArea1")).setText("");
        click("jMenuItem11");
        choose(saved);
        // Loading puts the text back unchanged, prefix included, and takes the short name from it.
        waitFor("loaded", () -> text("jTextArea1").equals("#TV:" + code));
        assertEquals("TV", Globals.IRCodeShortName);
    }

    @Test
    public void i_webPagesAndHelpOpenInTheBrowser() throws Exception {
        for (String item : new String[]{"jMenuItem14", "jMenuItem15", "jMenuItem16", "jMenuItem2"}) {
            click(item);
        }
        waitFor("pages opened", () -> {
            try {
                // Until the log exists the read fails, which counts as not yet.
                return new String(Files.readAllBytes(Paths.get("../browser.log"))).contains("IRAnywhere_help.htm");
            } catch (java.io.IOException e) {
                return false;
            }
        });
        String urls = new String(Files.readAllBytes(Paths.get("../browser.log")));
        // Each URL is matched with its newline, so the bare address cannot match inside the two
        // longer ones.
        for (String url : new String[]{"http://10.231.1.2\n", "http://10.231.1.2/switches.htm\n", "http://10.231.1.2/protect/config.htm\n"}) {
            assertTrue(urls, urls.contains(url));
        }
    }

    @Test
    public void j_webPagesUploadReachesTheModule() throws Exception {
        File bin = new File("KIRA128RS232_web.bin");
        // The file holds 3000 zero bytes; only the SUCCESS report and the module's log line are
        // checked.
        Files.write(bin.toPath(), new byte[3000]);
        click("jMenuItem8");
        choose(bin.getAbsoluteFile());
        answer("Upload now");
        waitFor("uploaded", () -> text("jTextArea3").contains("SUCCESS"));
        waitForModule("web pages upload");
    }

    @Test
    public void k_tidyAndTheConverterPutTheirCodeInTheWindow() throws Exception {
        ((JTextArea) part("jTextArea1")).setText("K 2805 0960 0250 04B0 0260 0255 2000");
        click("jMenuItem19");
        // The near values 0250, 0260 and 0255 average to 0257: 592 + 608 + 597 = 1797, and 1797 /
        // 3 = 599 = 0x257.
        waitFor("tidied", () -> text("jTextArea1").startsWith("K 2805 0960 0257 04B0 0257 0257 2000"));

        click("jMenuItem17");
        // jMenuItem17 opens frmPronto; its first text area takes the input, and Translate puts the
        // result in the main window.
        JTextArea pronto = (JTextArea) FindParts.all(app.frmPronto, JTextArea.class).get(0);
        SwingUtilities.invokeAndWait(() -> pronto.setText("0000 006D 0000 0003 0157 00AC 0015 0041 0015 0615"));
        SwingUtilities.invokeAndWait(FindParts.button(app.frmPronto, "<html>Translate </html>")::doClick);
        waitFor("converted", () -> text("jTextArea1").startsWith("K 26"));
    }

    @Test
    public void l_checkIfKnownOptimisesASonyCodeAndOffersTidyForAnUnknownOne() throws Exception {
        // The timings are a unit off the values Optimise produces: 095F becomes 0960, 0257 becomes
        // 0258 and 04AF becomes 04B0.
        String learnt = "K 280D 095F 0257 04AF 0257 0257 0257 04AF 0257 0257 0257 04AF 0257 0257 0257 0257 0257 04AF 0257 0257 0257 0257 0257 0257 0257 0257 2000";
        ((JTextArea) part("jTextArea1")).setText(learnt);
        click("jButton9");
        answer("Optimise");
        waitFor("optimised", () -> text("jTextArea1").startsWith("K 280D 0960 0258 04B0 0258 0258 0258 04B0 "));
        assertEquals("Sony SIRC code", Globals.codeType);

        ((JTextArea) part("jTextArea1")).setText("K 2805 0960 0250 04B0 0260 0255 0250 04B0 0260 0255 0250 2000");
        click("jButton9");
        answer("Tidy");
        // The seven 025x values average to one: 592 + 608 + 597 + 592 + 608 + 597 + 592 = 4186,
        // and 4186 / 7 = 598 = 0x256; the backreference makes every one equal.
        waitFor("tidied", () -> text("jTextArea1").matches("K 2805 0960 (0256) 04B0 \\1 \\1 \\1 04B0 \\1 \\1 \\1 2000 ?"));
    }

    @Test
    public void z_optionsSurviveExit() throws Exception {
        // Averaging is off here because earlier tests turned it off, so reading true from the file
        // proves this click was saved.
        assertFalse(Globals.useCodeAverageing);
        click("jCheckBoxMenuItem5");
        waitFor("averaging on", () -> Globals.useCodeAverageing);
        // The security manager allows everything except System.exit, which throws, so jMenuItem1
        // can save and try to exit without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        click("jMenuItem1");
        // The pause gives the exit path time to write the data file before the manager is removed.
        Thread.sleep(1000);
        System.setSecurityManager(null);
        LoadData ini = new LoadData();
        ini.setFileName(Globals.dataFileName);
        ini.loadNow();
        // Entry 4 of the loaded list is read as the averaging flag.
        assertEquals(Boolean.TRUE, ((java.util.List) ini.getObject()).get(4));
    }
}

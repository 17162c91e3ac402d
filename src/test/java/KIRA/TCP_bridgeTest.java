package KIRA;

import static org.junit.Assert.assertTrue;

import com.fazecast.jSerialComm.SerialPort;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.Test;

/**
 * Test > TCP / RS232 bridge test, as a user runs it. An in-test module joins TCP port 9761 on
 * 127.0.0.1 to the far end of a socat pty pair whose near end is /dev/ttyUSB97. Run as root in a
 * private network namespace, with a display.
 */
public class TCP_bridgeTest {

    private volatile Socket module;
    private FileOutputStream toSerial;
    private TCP_bridge window;

    /** The module passes what arrives over TCP to its RS232 side. */
    private void useModuleLink(Socket s) {
        module = s;
        new Thread(() -> {
            try (InputStream in = s.getInputStream()) {
                byte[] buff = new byte[1024];
                int n;
                while ((n = in.read(buff)) != -1) {
                    toSerial.write(buff, 0, n);
                }
            } catch (Exception e) {
            }
        }).start();
    }

    private void click(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (AbstractButton b : FindParts.all(window.getContentPane(), AbstractButton.class)) {
                if (b.getText().equals(text)) {
                    b.doClick();
                }
            }
        });
    }

    private String waitForInfo(String... parts) throws InterruptedException {
        JTextArea info = FindParts.all(window.getContentPane(), JTextArea.class).get(0);
        for (int i = 0; i < 150 && !Arrays.stream(parts).allMatch(info.getText()::contains); i++) {
            Thread.sleep(100);
        }
        String text = info.getText();
        assertTrue(text, Arrays.stream(parts).allMatch(text::contains));
        return text;
    }

    @Test
    public void startPassesBothLinesBothWaysWithModuleAsServerThenClient() throws Exception {
        assertTrue("socat missing", new File("/usr/bin/socat").canExecute());
        File peer = new File(System.getProperty("java.io.tmpdir"), "TCP_bridgeTest-peer");
        Process socat = new ProcessBuilder("/usr/bin/socat", "pty,raw,echo=0,link=/dev/ttyUSB97",
                "pty,raw,echo=0,link=" + peer).start();
        String oldIP = Globals.currentIP;
        try {
            for (int i = 0; i < 50 && !(new File("/dev/ttyUSB97").exists() && peer.exists()); i++) {
                Thread.sleep(100);
            }
            // The window takes the first listed port not named ttyS..; another pty may be listed first.
            assertTrue("ttyUSB97 is not the first port not named ttyS..", Arrays.stream(SerialPort.getCommPorts()).map(SerialPort::getSystemPortName)
                    .filter(name -> !name.startsWith("ttyS")).findFirst().orElse("").equals("ttyUSB97"));
            toSerial = new FileOutputStream(peer);
            // The module's RS232 side passes what it receives to its TCP side.
            new Thread(() -> {
                try (InputStream in = new FileInputStream(peer)) {
                    byte[] buff = new byte[1024];
                    int n;
                    while ((n = in.read(buff)) != -1) {
                        module.getOutputStream().write(buff, 0, n);
                    }
                } catch (Exception e) {
                }
            }).start();
            Globals.currentIP = "127.0.0.1";
            if (Globals.DoIRData == null) {
                Globals.DoIRData = new CommIRData();
            }
            SwingUtilities.invokeAndWait(() -> {
                window = new TCP_bridge();
                window.start();
            });
            // ttyS0 is listed here too, with nothing attached.
            waitForInfo("RS232 should be OK on computer port: ttyUSB97");

            // Module as server (the default): Start connects to it.
            ServerSocket moduleServer = new ServerSocket(9761, 1, InetAddress.getByName("127.0.0.1"));
            click("Start");
            useModuleLink(moduleServer.accept());
            moduleServer.close();
            waitForInfo("Module is connected",
                    "Rs232 receive:- \r\nPack my box with seven dozen liquor jugs.",
                    "TCP recceive:- \r\nA quick brown fox jumps over the lazy dog.");
            click("Stop");

            // Module as client: Start listens and the module, rebooted by cmdB, connects.
            click("module is a client");
            click("Start");
            Socket s = null;
            for (int i = 0; i < 50 && s == null; i++) {
                try {
                    s = new Socket("127.0.0.1", 9761);
                } catch (java.io.IOException e) {
                    Thread.sleep(100);
                }
            }
            useModuleLink(s);
            waitForInfo("Module is connected",
                    "TCP recceive:- \r\nA quick brown fox jumps over the lazy dog.",
                    "Rs232 receive:- \r\nPack my box with seven dozen liquor jugs.");
            click("Stop");
        } finally {
            Globals.currentIP = oldIP;
            if (window != null) { // closing the window stops its comms
                SwingUtilities.invokeAndWait(window::dispose);
            }
            socat.destroy();
            socat.waitFor();
        }
    }
}

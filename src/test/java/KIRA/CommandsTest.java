/*
 * Checks that the Commands window sends a typed command over UDP and shows the reply in its
 * received area. The app end and the module end are pointed at loopback addresses. One answerer
 * listens on Globals.sendPort and one on 30303, and each echoes a single datagram with "reply to "
 * in front. Since each answers only once, both replies arrive only if the two commands go to
 * different ports.
 */
package KIRA;

import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import org.junit.Test;

/**
 * Needs a network namespace of its own: the app end binds 127.0.0.1 and a module end answers on
 * 127.0.0.2.
 */
public class CommandsTest {

    /** Answers one datagram on port with "reply to " and what came. */
    static void answerOnce(int port) throws Exception {
        // The socket is bound before the thread starts, so a datagram sent right after answerOnce
        // returns is queued, not lost.
        DatagramSocket module = new DatagramSocket(new InetSocketAddress("127.0.0.2", port));
        new Thread(() -> {
            try {
                DatagramPacket in = new DatagramPacket(new byte[3000], 3000);
                module.receive(in);
                // Only the received length is used, not the whole 3000-byte buffer.
                byte[] out = ("reply to " + new String(in.getData(), 0, in.getLength())).getBytes();
                module.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (Exception e) {
            }
            // The socket is closed after one exchange or an error, so each call answers at most
            // one datagram; a missed reply then shows up as a failed waitFor.
            module.close();
        }).start();
    }

    static void waitFor(JTextArea area, String text) throws InterruptedException {
        // Polls every 100 ms for up to 50 tries, about five seconds, then asserts with the area's
        // text as the message.
        for (int x = 0; x < 50 && !area.getText().contains(text); x++) {
            Thread.sleep(100);
        }
        assertTrue(area.getText(), area.getText().contains(text));
    }

    @Test
    public void typedCommandsGoOnTheirLinkAndRepliesShow() throws Exception {
        Globals.MyInetAddress = InetAddress.getByName("127.0.0.1");
        Globals.currentIP = "127.0.0.2";
        answerOnce(Globals.sendPort);
        answerOnce(30303);
        Globals.DoIRData = new CommIRData();
        Globals.DoDiscovery = new CommDiscovery();
        Commands window = new Commands();
        // The command field is the third text field in the depth-first order of FindParts.all, so
        // reordering the window's fields changes which index is right.
        JTextField command = FindParts.all(window.getContentPane(), JTextField.class).get(2);
        JTextArea received = FindParts.all(window.getContentPane(), JTextArea.class).get(0);

        command.setText("cmdB");
        FindParts.button(window, "Send").doClick();
        waitFor(received, "reply to cmdB");
        command.setText("disN list");
        FindParts.button(window, "Send").doClick();
        waitFor(received, "reply to disN list");
        window.dispose();
    }
}

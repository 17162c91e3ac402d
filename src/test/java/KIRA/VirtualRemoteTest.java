package KIRA;

import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

/**
 * Needs a network namespace of its own: the app end binds 127.0.0.1 and the module end listens on
 * 127.0.0.2.
 */
public class VirtualRemoteTest {

    @Test
    public void buttonSendsItsStoredCode() throws Exception {
        Globals.MyInetAddress = InetAddress.getByName("127.0.0.1");
        Globals.currentIP = "127.0.0.2";
        String code = "K 2402 0100 0200 0300 2000";
        Globals.codeShadow = new ArrayList(Arrays.asList("", "#Power:" + code, ""));
        try (DatagramSocket module = new DatagramSocket(new InetSocketAddress("127.0.0.2", Globals.sendPort))) {
            // Five seconds without a datagram makes receive throw, failing the test.
            module.setSoTimeout(5000);
            Globals.DoIRData = new CommIRData();
            VirtualRemote window = new VirtualRemote();
            FindParts.button(window, "Power").doClick();

            DatagramPacket in = new DatagramPacket(new byte[3000], 3000);
            module.receive(in);
            assertEquals(code, new String(in.getData(), 0, in.getLength()));
            assertEquals("Power", VRData.IrCodeName);
            window.dispose();
        }
    }
}

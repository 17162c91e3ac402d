package KIRA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** Uses TCP port 9761 on 127.0.0.1: run as root inside a private network namespace. */
public class TCPtoRS232Test {

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private TCPtoRS232 bridge(boolean moduleIsServer) {
        TCPtoRS232 tcp = new TCPtoRS232();
        tcp.addPropertyChangeListener(e -> events.add(e.getOldValue() + ": " + e.getNewValue()));
        tcp.setModeToServer(moduleIsServer);
        return tcp;
    }

    /** TCP_bridge starts its test on the first status that contains "connected". */
    private String nextStatus() throws InterruptedException {
        String s = events.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(s), s != null && s.startsWith("status: "));
        return s;
    }

    private String waitConnected() throws InterruptedException {
        String s;
        do {
            s = nextStatus();
        } while (!s.contains("connected"));
        return s;
    }

    /** Passes a line each way between the bridge and the module's end, then disables. */
    private void exchange(TCPtoRS232 tcp, Socket module) throws Exception {
        tcp.sendCode("Pack my box with seven dozen liquor jugs.\r\n", "127.0.0.1");
        byte[] buff = new byte[100];
        InputStream in = module.getInputStream();
        module.setSoTimeout(10000);
        int n = in.read(buff);
        assertEquals("Pack my box with seven dozen liquor jugs.\r\n", new String(buff, 0, n));
        module.getOutputStream().write("A quick brown fox\r\n".getBytes());
        assertEquals("data: A quick brown fox\r\n", events.poll(10, TimeUnit.SECONDS));
        tcp.disableComms();
        assertEquals(-1, in.read(buff));
        module.close();
    }

    @Test
    public void moduleAsServerThenAsClientPassLinesBothWays() throws Exception {
        Globals.currentIP = "127.0.0.1";
        // Module is the server: nothing listens yet, so the first try fails without "connected".
        TCPtoRS232 tcp = bridge(true);
        tcp.enableComms();
        assertFalse(nextStatus().contains("connected"));
        assertFalse(nextStatus().contains("connected"));
        ServerSocket moduleServer = new ServerSocket(9761, 1, InetAddress.getByName("127.0.0.1"));
        tcp.enableComms();
        Socket module = moduleServer.accept();
        moduleServer.close();
        waitConnected();
        exchange(tcp, module);

        // Module is the client: this side listens and the module connects to it.
        tcp = bridge(false);
        events.clear();
        tcp.enableComms();
        assertFalse(nextStatus().contains("connected"));
        module = new Socket("127.0.0.1", 9761);
        waitConnected();
        exchange(tcp, module);
    }
}

package KIRA;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/**
 * TCP_bridge starts its test on any status that contains "connected", so no other status may.
 * Uses TCP port 9761 on 127.0.0.1: run as root inside a private network namespace.
 */
public class TCPtoRS232Test {

    @Test
    public void failedAndClosedConnectionsReportNoConnected() throws Exception {
        String oldIP = Globals.currentIP;
        Globals.currentIP = "127.0.0.1";
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        TCPtoRS232 tcp = new TCPtoRS232();
        tcp.addPropertyChangeListener(e -> events.add(e.getOldValue() + ": " + e.getNewValue()));
        tcp.setModeToServer(true);
        try {
            // No module listening: connecting, then failed.
            tcp.enableComms();
            for (int i = 0; i < 2; i++) {
                String s = events.poll(10, TimeUnit.SECONDS);
                assertTrue(String.valueOf(s), s != null && s.startsWith("status: ") && !s.contains("connected"));
            }
            // The module accepts, then drops the connection.
            ServerSocket moduleServer = new ServerSocket(9761, 1, InetAddress.getByName("127.0.0.1"));
            tcp.enableComms();
            moduleServer.accept().close();
            moduleServer.close();
            String s;
            do {
                s = events.poll(10, TimeUnit.SECONDS);
            } while (s != null && !s.contains("connected"));
            s = events.poll(10, TimeUnit.SECONDS);
            assertTrue(String.valueOf(s), s != null && s.startsWith("status: "));
            assertFalse(s, s.contains("connected"));
        } finally {
            tcp.disableComms();
            Globals.currentIP = oldIP;
        }
    }
}

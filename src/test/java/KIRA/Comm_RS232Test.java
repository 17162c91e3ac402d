package KIRA;

import static org.junit.Assert.assertEquals;

import com.fazecast.jSerialComm.SerialPort;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Assume;
import org.junit.Test;

/** Makes a pty pair with socat, one end linked as /dev/ttyUSB97 (root needed). */
public class Comm_RS232Test {

    @Test
    public void findPortPicksUsbPtyAndPassesTextBothWays() throws Exception {
        Assume.assumeTrue("socat missing", new File("/usr/bin/socat").canExecute());
        File peer = new File(System.getProperty("java.io.tmpdir"), "Comm_RS232Test-peer");
        Process socat = new ProcessBuilder("/usr/bin/socat", "pty,raw,echo=0,link=/dev/ttyUSB97",
                "pty,raw,echo=0,link=" + peer).start();
        Comm_RS232 comm = new Comm_RS232();
        try {
            for (int i = 0; i < 50 && !(new File("/dev/ttyUSB97").exists() && peer.exists()); i++) {
                Thread.sleep(100);
            }
            // findPort takes the first non-ttyS port, so another such port here would make it ambiguous.
            Assume.assumeTrue(Arrays.stream(SerialPort.getCommPorts())
                    .filter(p -> !p.getSystemPortName().startsWith("ttyS")).count() == 1);
            BlockingQueue<String> received = new LinkedBlockingQueue<>();
            comm.addPropertyChangeListener(e -> received.add((String) e.getNewValue()));
            comm.startPort();
            comm.setBaudRate(19200);
            // The built-in ttyS0 is listed here too, with nothing attached.
            assertEquals("ttyUSB97", comm.findPort());

            comm.sendData("A quick brown fox\r\n");
            byte[] buff = new byte[100];
            int n = 0;
            try (FileInputStream in = new FileInputStream(peer)) {
                int r = 0;
                while (n < 19 && r >= 0) {
                    r = in.read(buff, n, buff.length - n);
                    n += Math.max(r, 0);
                }
            }
            assertEquals("A quick brown fox\r\n", new String(buff, 0, n));

            try (FileOutputStream out = new FileOutputStream(peer)) {
                out.write("seven dozen jugs\r\n".getBytes());
            }
            StringBuilder text = new StringBuilder();
            while (text.length() < 18) {
                String s = received.poll(10, TimeUnit.SECONDS);
                if (s == null) {
                    break;
                }
                text.append(s);
            }
            assertEquals("seven dozen jugs\r\n", text.toString());
        } finally {
            comm.stopPort();
            socat.destroy();
            socat.waitFor();
        }
    }
}

/*
 * Checks that a started TFTPUpload sends the file named by hexFile over TFTP once sendingFile is
 * set, and that it reports how each transfer ends through property change events. The test is the
 * TFTP server: it takes the write request on port 69, answers from a second socket that acts as
 * the transfer ID, and acks every data block until a short one arrives. Events are tagged "
 * [done]" when sendingFile is already false, so lastStatus can skip the "Uploading" events. A
 * second request, for a missing file on the same running sender, must end as a failure.
 */
package KIRA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPWriteRequestPacket;
import org.junit.Test;

/** Binds UDP port 69 on 127.0.0.1: run as root inside a private network namespace. */
public class TFTPUploadTest {

    /** Waits for the status that ends a transfer, noting that sendingFile is down by then. */
    private static String lastStatus(BlockingQueue<String> events) throws InterruptedException {
        // Polls up to 20 seconds for each event and returns null when none comes; the caller's
        // startsWith then throws, so a sender that goes silent fails the test.
        String s;
        do {
            s = events.poll(20, TimeUnit.SECONDS);
        } while (s != null && s.startsWith("Uploading"));
        return s;
    }

    @Test
    public void hexReachesTftpServerThenMissingFileFails() throws Exception {
        File hex = File.createTempFile("KIRA128_", ".hex");
        hex.deleteOnExit();
        StringBuilder text = new StringBuilder();
        // Sixty records make the file longer than one 512-byte TFTP block, so several full blocks
        // are acked and the transfer ends on a short one.
        for (int i = 0; i < 60; i++) {
            text.append(":10000000FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00\r\n");
        }
        Files.write(hex.toPath(), text.toString().getBytes());

        TFTP server = new TFTP();
        server.open(69, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(java.time.Duration.ofSeconds(10));
        TFTPUpload upload = new TFTPUpload();
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        upload.addPropertyChangeListener(e -> events.add(e.getNewValue() + (upload.sendingFile ? "" : " [done]")));
        upload.targetAddress = "127.0.0.1";
        upload.start();
        upload.hexFile = hex;
        upload.sendingFile = true;

        TFTPWriteRequestPacket wrq = (TFTPWriteRequestPacket) server.receive();
        assertEquals(hex.getName(), wrq.getFilename());
        assertEquals(TFTP.OCTET_MODE, wrq.getMode());
        // TFTP carries a transfer on a new port: the ack of block 0 sent from this socket accepts
        // the write, and the data blocks are then expected at this socket rather than at port 69.
        TFTP tid = new TFTP();
        tid.open();
        tid.setSoTimeout(java.time.Duration.ofSeconds(10));
        tid.send(new TFTPAckPacket(wrq.getAddress(), wrq.getPort(), 0));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        TFTPDataPacket data;
        do {
            data = (TFTPDataPacket) tid.receive();
            got.write(data.getData(), data.getDataOffset(), data.getDataLength());
            tid.send(new TFTPAckPacket(data.getAddress(), data.getPort(), data.getBlockNumber()));
        } while (data.getDataLength() == TFTPDataPacket.MAX_DATA_LENGTH);
        tid.close();
        server.close();

        assertArrayEquals(Files.readAllBytes(hex.toPath()), got.toByteArray());
        String last = lastStatus(events);
        assertTrue(last, last.startsWith("Upload complete") && last.endsWith("[done]"));
        // FirmwareUpload shows the status field on each event.
        assertEquals(last, upload.status + " [done]");

        // The same running sender takes the next file; one that cannot be read ends as a failure.
        upload.hexFile = new File(hex.getPath() + ".missing");
        upload.sendingFile = true;
        last = lastStatus(events);
        assertTrue(last, last.startsWith("Upload failed") && last.endsWith("[done]"));
        assertFalse(upload.sendingFile);
    }
}

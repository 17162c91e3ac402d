/*
 * Posts a file through ClientHttpRequest to a local HTTP server and collects the progress reports
 * it fires as property changes. A post whose login matches the server's Authorization check must
 * end in SUCCESS, report at least one "% sent" and deliver a well-formed multipart body. The same
 * post without user info gets 401 and must end in FAILED. A file that cannot be read must also end
 * in FAILED without reaching the server, and the final request count of 2 confirms this.
 */
package KIRA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

/** Opens an HTTP server on 127.0.0.1: run inside a private network namespace. */
public class ClientHttpRequestTest {

    /** Posts the file and returns the reports up to the one with SUCCESS or FAILED. */
    private static List<String> post(String url, File file) throws Exception {
        // The listener may run on another thread, so reports are passed over through a thread-safe
        // queue.
        BlockingQueue<String> reports = new LinkedBlockingQueue<>();
        ClientHttpRequest postIt = new ClientHttpRequest(url);
        // KIRA_2 shows only reports whose old value is "postIt".
        postIt.addPropertyChangeListener(e -> {
            if ("postIt".equals(e.getOldValue())) {
                reports.add((String) e.getNewValue());
            }
        });
        postIt.setParameter("Upload", file);
        postIt.Go();
        List<String> seen = new ArrayList<>();
        String r;
        do {
            r = reports.poll(20, TimeUnit.SECONDS);
            seen.add(r);
        } while (r != null && !r.contains("SUCCESS") && !r.contains("FAILED"));
        return seen;
    }

    @Test
    public void binPostedWithLoginSucceedsAndRefusalFails() throws Exception {
        File bin = File.createTempFile("KIRA128_web", ".bin");
        bin.deleteOnExit();
        byte[] content = new byte[5000];
        // Byte i is i cast to a byte, so all 256 values repeat through the 5000 bytes and the body
        // check covers every byte value, not only text.
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        Files.write(bin.toPath(), content);

        List<String> bodies = new ArrayList<>();
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back below into hostPort.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Like the module, it refuses an upload that does not log in as admin (no password).
        server.createContext("/mpfsupload", ex -> {
            requests.incrementAndGet();
            // ISO-8859-1 maps each byte to exactly one char, so the body can be compared with the
            // file bytes decoded the same way.
            String body = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
            // Only this exact header value counts; any other value, or no header at all, gets 401
            // and the body is not stored.
            boolean admin = "Basic YWRtaW46".equals(ex.getRequestHeaders().getFirst("Authorization"));
            if (admin) {
                bodies.add(ex.getRequestHeaders().getFirst("Content-Type") + "\n" + body);
            }
            // A length of -1 sends the status with no response body.
            ex.sendResponseHeaders(admin ? 200 : 401, -1);
            ex.close();
        });
        server.start();
        String hostPort = "127.0.0.1:" + server.getAddress().getPort();
        try {
            List<String> ok = post("http://admin@" + hostPort + "/mpfsupload", bin);
            String last = ok.get(ok.size() - 1);
            assertTrue(String.valueOf(last), last != null && last.contains("SUCCESS"));
            assertTrue(ok.toString(), ok.stream().anyMatch(s -> s != null && s.contains("% sent")));
            assertEquals(1, bodies.size());
            String[] typeAndBody = bodies.get(0).split("\n", 2);
            // The boundary is taken from the Content-Type the client sent, so the checks below
            // hold whatever boundary string it chose.
            String boundary = typeAndBody[0].replaceFirst("multipart/form-data; boundary=", "");
            String part = "Content-Disposition: form-data; name=\"Upload\"; filename=\"" + bin.getName() + "\"";
            assertTrue(typeAndBody[1].startsWith("--" + boundary + "\r\n" + part));
            // The file bytes must appear unchanged between the blank line that ends the part
            // headers and the closing boundary that ends in "--".
            assertTrue(typeAndBody[1].contains("\r\n\r\n" + new String(content, "ISO-8859-1") + "\r\n--" + boundary + "--"));

            List<String> refused = post("http://" + hostPort + "/mpfsupload", bin);
            last = refused.get(refused.size() - 1);
            assertTrue(String.valueOf(last), last != null && last.contains("FAILED"));

            // A file that can't be read fails before anything reaches the module.
            List<String> missing = post("http://admin@" + hostPort + "/mpfsupload", new File(bin.getPath() + ".gone"));
            last = missing.get(missing.size() - 1);
            assertTrue(String.valueOf(last), last != null && last.contains("FAILED"));
            // The pause gives any late request time to arrive before counting; 2 means the
            // accepted post and the refused one, with nothing from the missing file.
            Thread.sleep(500);
            assertEquals(2, requests.get());
        } finally {
            server.stop(0);
        }
    }
}

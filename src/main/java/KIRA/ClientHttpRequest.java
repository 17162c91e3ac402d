/*
 * A caller creates it with the module's URL, calls setParameter with the form field name and file,
 * adds listeners, then calls Go, which returns at once; the outcome arrives only as reports. The
 * body streams at a declared fixed length: a header part, the file bytes in 1 KB chunks and the
 * closing boundary. Any exception, including one from a post made before setParameter, becomes a
 * FAILED report instead of reaching the caller.
 */
package KIRA;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/**
 * Posts one file as multipart/form-data to a module's web page upload. The user part of the URL
 * ("admin@") is sent as the module's login. Go runs the post on its own thread; progress is
 * reported on the Swing thread with the old value "postIt", and the last report contains SUCCESS
 * or FAILED.
 */
public class ClientHttpRequest {

    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private final String PROP_SAMPLE_PROPERTY = "ClientHttpRequest";
    /**
     * Fixed for the instance, so every post from it uses the same boundary.
     */
    private final String boundary = "---------------------------" + Long.toString(System.currentTimeMillis(), 16);
    private final URL url;
    private String paramName = "";
    private File paramFile = null;

    public ClientHttpRequest(String urlString) throws Exception {
        // A malformed URL string throws here, before any thread starts.
        url = new URL(urlString);
    }

    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.addPropertyChangeListener(pTlistener);
    }

    public void setParameter(String name, File file) {
        paramName = name;
        paramFile = file;
    }

    public void Go() {
        new Thread() {
            @Override
            public void run() {
                post();
            }
        }.start();
    }

    private void post() {
        try {
            // ISO-8859-1 maps each character to one byte, so head.length and tail.length are the
            // byte counts declared below.
            byte[] head = ("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + paramName + "\"; filename=\"" + paramFile.getName() + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("ISO-8859-1");
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("ISO-8859-1");
            long fileLength = paramFile.length();

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            if (url.getUserInfo() != null) {
                // A user part without a colon, such as admin, is sent as admin: with an empty
                // password.
                String login = url.getUserInfo().indexOf(':') == -1 ? url.getUserInfo() + ":" : url.getUserInfo();
                conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes("ISO-8859-1")));
            }
            // The declared total must match the bytes written exactly, so a file that changes size
            // during the upload makes the stream fail.
            conn.setFixedLengthStreamingMode(head.length + fileLength + tail.length);

            report("Uploading " + paramFile.getName() + " to " + url.getHost());
            try (InputStream in = new FileInputStream(paramFile); OutputStream out = conn.getOutputStream()) {
                out.write(head);
                byte[] buff = new byte[1024];
                long sent = 0;
                int lastTenth = 0;
                int n;
                while ((n = in.read(buff)) != -1) {
                    out.write(buff, 0, n);
                    // Reports move with the 1 KB chunks: for a 2500-byte file the first chunk
                    // gives 1024 * 10 / 2500 = 4, reported as 40%. An empty file never enters this
                    // loop, so fileLength is never zero in the division.
                    sent += n;
                    // One report for each tenth of the file sent.
                    if (sent * 10 / fileLength > lastTenth) {
                        lastTenth = (int) (sent * 10 / fileLength);
                        report("Uploading " + paramFile.getName() + ": " + lastTenth * 10 + "% sent");
                    }
                }
                out.write(tail);
            }
            // Read only after try-with-resources has closed the output stream.
            int code = conn.getResponseCode();
            String answer = conn.getResponseMessage();
            conn.disconnect();
            // Any 2xx status counts as success.
            if (code / 100 == 2) {
                report("Upload SUCCESS: " + paramFile.getName() + " loaded to " + url.getHost());
            } else {
                report("Upload FAILED: module answered " + code + " " + answer);
            }
        } catch (Exception e) {
            report("Upload FAILED: " + e.getMessage());
        }
    }

    private void report(String text) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "postIt", text);
            }
        });
    }
}

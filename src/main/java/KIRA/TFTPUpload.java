package KIRA;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

/**
 * Sends a firmware hex file to a module by TFTP (a write request in octet mode to UDP port 69).
 * The thread is started once and then waits; each time sendingFile is raised it sends hexFile to
 * targetAddress and lowers sendingFile again when the transfer has ended or failed. Every change
 * of status is reported as a "TFTPUpload" property change on the Swing thread.
 */
public class TFTPUpload extends Thread {

    public String targetAddress = "";
    public File hexFile = null;
    public volatile boolean sendingFile = false;
    public String status = "";
    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private final String PROP_SAMPLE_PROPERTY = "TFTPUpload";

    public TFTPUpload() {
        // The waiting thread must not keep the program alive after its windows close.
        setDaemon(true);
    }

    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.addPropertyChangeListener(pTlistener);
    }


    @Override
    public void run() {
        while (true) {
            if (sendingFile) {
                sendFile();
            }
            try {
                sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * sendingFile is lowered before the last status is fired, so listeners see the transfer as
     * over when the final status arrives.
     */
    private void sendFile() {
        TFTPClient tftp = new TFTPClient();
        setStatus("Uploading " + hexFile.getName() + " to " + targetAddress);
        String result;
        try (InputStream input = new FileInputStream(hexFile)) {
            tftp.open();
            tftp.sendFile(hexFile.getName(), TFTP.OCTET_MODE, input, targetAddress);
            result = "Upload complete: " + tftp.getTotalBytesSent() + " bytes sent to " + targetAddress;
        } catch (Exception e) {
            result = "Upload failed: " + e.getMessage();
        } finally {
            tftp.close();
        }
        sendingFile = false;
        setStatus(result);
    }

    private void setStatus(String text) {
        status = text;
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, null, text);
            }
        });
    }
}

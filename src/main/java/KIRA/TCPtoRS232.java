package KIRA;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The TCP side of the bridge test: one connection on port 9761 between this program and the
 * module. With the module as server this program connects to Globals.currentIP; with the module
 * as client this program listens for it. Connection news fires with the old value "status" (only
 * the text of an established connection contains "connected"); received data fires with the old
 * value "data". Events fire on the Swing thread.
 */
public class TCPtoRS232 {

    private final int bridgePort = 9761;
    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private final String PROP_SAMPLE_PROPERTY = "TCPtoRS232";
    private boolean moduleIsServer = true;
    private volatile boolean enabled = false;
    private volatile ServerSocket listener = null;
    private volatile Socket link = null;

    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.addPropertyChangeListener(pTlistener);
    }


    /**
     * Takes effect at the next enableComms.
     */
    public void setModeToServer(boolean isServer) {
        moduleIsServer = isServer;
    }

    /**
     * Opens the connection on its own thread, then reads from it until it closes or comms are
     * disabled.
     */
    public void enableComms() {
        disableComms();
        enabled = true;
        new Thread() {
            @Override
            public void run() {
                connectAndRead();
            }
        }.start();
    }

    public void disableComms() {
        enabled = false;
        closeQuietly(listener);
        closeQuietly(link);
        listener = null;
        link = null;
    }

    /**
     * Sends over the open connection; the ip is the one it was opened with.
     */
    public void sendCode(String data, String ip) throws IOException {
        Socket s = link;
        if (s == null) {
            throw new IOException("No TCP connection to " + ip);
        }
        s.getOutputStream().write(data.getBytes());
        s.getOutputStream().flush();
    }

    private void connectAndRead() {
        Socket s;
        try {
            if (moduleIsServer) {
                String ip = Globals.currentIP;
                fire("status", "Connecting to module at " + ip + ":" + bridgePort);
                s = new Socket();
                s.connect(new InetSocketAddress(ip, bridgePort), 5000);
            } else {
                ServerSocket ss = new ServerSocket();
                ss.setReuseAddress(true);
                ss.bind(new InetSocketAddress(bridgePort));
                listener = ss;
                fire("status", "Waiting for module on port " + bridgePort);
                s = ss.accept();
                ss.close();
                listener = null;
            }
        } catch (IOException e) {
            if (enabled) {
                fire("status", "Connection failed: " + e.getMessage());
            }
            return;
        }
        link = s;
        if (!enabled) {
            closeQuietly(s);
            return;
        }
        fire("status", "Module connected at " + s.getInetAddress().getHostAddress() + ":" + s.getPort());
        try {
            InputStream in = s.getInputStream();
            byte[] buff = new byte[1024];
            int n;
            while ((n = in.read(buff)) != -1) {
                fire("data", new String(buff, 0, n));
            }
        } catch (IOException e) {
        }
        closeQuietly(s);
        if (enabled) {
            fire("status", "Connection closed by module");
        }
    }

    /**
     * Fires on the Swing thread, in order, as listeners write into windows.
     */
    private void fire(String oldValue, String newValue) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, oldValue, newValue);
            }
        });
    }

    private void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
        }
    }
}

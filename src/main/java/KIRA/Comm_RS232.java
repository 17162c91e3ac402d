package KIRA;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

/**
 * The serial side of the bridge test. startPort lists this machine's serial ports, findPort opens
 * the one to use at the set baud rate (8 data bits, no parity, 1 stop bit), and each chunk of
 * text it receives fires, on the Swing thread, as the new value of a property change.
 */
public class Comm_RS232 {

    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private final String PROP_SAMPLE_PROPERTY = "RS232Data";
    private SerialPort[] ports = new SerialPort[0];
    private SerialPort port = null;
    private int baudRate = 19200;

    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.addPropertyChangeListener(pTlistener);
    }


    public void startPort() {
        ports = SerialPort.getCommPorts();
    }

    public void setBaudRate(int rate) {
        baudRate = rate;
    }

    /**
     * A USB adaptor (or any port not named ttyS..) is preferred to the built-in ttyS ports, which
     * on Linux are listed whether or not a UART is wired to them. Returns the opened port's name,
     * or "" when no port opens.
     */
    public String findPort() {
        stopPort();
        for (int pass = 0; pass < 2; pass++) {
            for (SerialPort p : ports) {
                if ((pass == 0) == p.getSystemPortName().startsWith("ttyS")) {
                    continue;
                }
                p.setComPortParameters(baudRate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
                if (p.openPort()) {
                    port = p;
                    port.addDataListener(new SerialPortDataListener() {
                        @Override
                        public int getListeningEvents() {
                            return SerialPort.LISTENING_EVENT_DATA_RECEIVED;
                        }

                        @Override
                        public void serialEvent(SerialPortEvent event) {
                            String text = new String(event.getReceivedData());
                            java.awt.EventQueue.invokeLater(new Runnable() {
                                public void run() {
                                    propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "RS232", text);
                                }
                            });
                        }
                    });
                    return p.getSystemPortName();
                }
            }
        }
        return "";
    }

    /**
     * Does nothing until findPort has opened a port.
     */
    public void sendData(String data) {
        if (port != null) {
            byte[] bytes = data.getBytes();
            port.writeBytes(bytes, bytes.length);
        }
    }

    public void stopPort() {
        if (port != null) {
            port.removeDataListener();
            port.closePort();
            port = null;
        }
    }
}

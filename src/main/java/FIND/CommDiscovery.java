/*
 * Runs a UDP link on one socket that a background thread both receives on and sends from, and
 * reports activity to property change listeners. Callers hand work to the thread through shared
 * fields: sendCode builds a packet, sets dataReady and turns listening off, and the loop sends it
 * on its next pass and then resumes listening. Subclasses change the port, bound address, event
 * tag, send reporting and received text by overriding the protected hooks. The loop re-reads
 * port() on every pass and rebinds when it changes, and takeOver moves listeners from an older
 * link and makes that link's thread end.
 */
package FIND;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Listens for UDP datagrams on port() on its own thread. The same socket sends at most one
 * queued packet at a time. Each send request, and each non-empty text from another host, is
 * reported as a "DiscoveryData" property change with a String new value. KIRA's discovery and IR
 * data links are this class with their own port, address, tag and received text.
 */
public class CommDiscovery {
    
    /**
     * The value port() returns unless a subclass overrides port().
     */
    private int            DiscoveryPort = 30303;
    private boolean        listenForDiscoveryData = true;
    private PropertyChangeSupport propertySupport;
    private String         PROP_SAMPLE_PROPERTY = "DiscoveryData";
    private String         CodeString = "";
    private DatagramSocket UDPListen = null;
    /**
     * sndDta and dataReady are written by sendCode on the caller's thread and read and cleared by
     * the Ears thread.
     */
    private DatagramPacket sndDta    = null;
    private InetAddress    MyDestAddress;
    private Thread         Ears;
    private boolean        dataReady = false;
    /**
     * Starts at 0, so the first pass of the loop always binds: 0 differs from the default port()
     * of 30303.
     */
    private int            oldPort   = 0;
    /**
     * Received datagrams whose sender equals this address are not reported; if the lookup in the
     * constructor fails it stays null, and equals(null) is false, so nothing is filtered.
     */
    private InetAddress    MyAddress;
    private String         sourceIP;
    /**
     * Checked once per pass of the loop; a pass lasts at most about one 200 ms receive timeout or
     * sleep, so the thread ends soon after this is cleared.
     */
    private boolean        running   = true;
    
    /** The port listened and sent on. */
    protected int port(){
        return DiscoveryPort;
    }
    
    /** The local address listened on; null is every address. */
    protected InetAddress bindAddress(){
        return null;
    }
    
    /** The old value of every event. */
    protected String tag(){
        return "discovery";
    }
    
    /** Whether sendCode reports what it sends. */
    protected boolean reportSends(){
        return true;
    }
    
    /** The text reported for a datagram received from sourceIP. */
    protected String received(String text, String sourceIP){
        return text + "\r\n" + "from :- " + sourceIP;
    }
    
    /** Takes over the listeners of the link this one replaces and stops that one. */
    protected void takeOver(CommDiscovery old){
        // The old link's thread stops at its next check of running and then closes its socket; the
        // reuse-address setting lets this link bind the same port before that happens.
        if(old != null){
            for(PropertyChangeListener l : old.propertySupport.getPropertyChangeListeners()){
                addPropertyChangeListener(l);
            }
            old.running = false;
        }
    }
    
    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
        // Registered once however often it is added.
        propertySupport.removePropertyChangeListener(pTlistener);
        propertySupport.addPropertyChangeListener(pTlistener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.removePropertyChangeListener(pTlistener);
    }
        
    public void setListen(boolean on){
        listenForDiscoveryData = on;
    }
    
    public String getSourceIP(){
        return sourceIP;
    }
    
    public void sendCode(String data, String IPAddress){
        // Reported before the address is resolved, so listeners see the send even when the name
        // fails to resolve and nothing goes out.
        if(reportSends()) propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, tag(), data + "\r\n" + 
                "sent to " + IPAddress);
        try{
            MyDestAddress = InetAddress.getByName(IPAddress);
            // Addressed to port() on the destination, the same port this socket is bound to.
            sndDta 	  = new DatagramPacket(data.getBytes(),data.length(), MyDestAddress, port());
            dataReady     = true;
            // Turning listening off moves the thread to the send branch once the current receive
            // returns or times out, which takes up to 200 ms.
            listenForDiscoveryData = false;
        }
        catch(Exception e){
            System.out.println(e.getMessage());
        }
    }
    
    public CommDiscovery(){
        
        try {
            MyAddress        = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        
        propertySupport = new PropertyChangeSupport(this);
        
        Ears	     = new Thread(){
            
            @Override
            @SuppressWarnings({"SleepWhileHoldingLock"})
            public synchronized void run(){
                
                while(running){	
                    
                    try{
                        
                        // Re-read on every pass, so a subclass whose port() changes is rebound to
                        // the new port without a new instance.
                        if(oldPort != port()){
                            oldPort = port();
                            
                            if(UDPListen != null){
                                if(UDPListen.isConnected()){
                                    UDPListen.disconnect();
                                    UDPListen.close();
                                }
                                UDPListen = null;
                            }
                            
                            // Reusable, so a link that replaces this one can bind at once.
                            DatagramSocket socket = new DatagramSocket(null);
                            socket.setReuseAddress(true);
                            socket.bind(new InetSocketAddress(bindAddress(), oldPort));
                            socket.setBroadcast(true);
                            // With the timeout, receive throws after 200 ms with no datagram; the
                            // empty catch swallows that, and the loop then re-checks running and
                            // the send flags.
                            socket.setSoTimeout(200);
                            UDPListen      = socket;
                        }
                    }
                    
                    catch(Exception e){
                    }
                    
                    if(UDPListen != null){ 
                        
                        if(listenForDiscoveryData){
                            try{             
                                // A datagram longer than 3000 bytes is cut to the buffer length.
                                byte[] buff = new byte[3000];
                                DatagramPacket recDta = new DatagramPacket(buff,3000);

                                UDPListen.receive(recDta);

                                if(!recDta.getAddress().equals(MyAddress)){
                                    CodeString = new String(recDta.getData());
                                    CodeString = CodeString.trim();
                                    sourceIP   = recDta.getAddress().getHostAddress();
                                    sourceIP   = sourceIP.trim();

                                    // A datagram that is blank after trimming fires no event, but
                                    // sourceIP has still been updated to its sender.
                                    if(CodeString.length() > 0){
                                        CodeString = received(CodeString, sourceIP);
                                        propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, tag(), CodeString);
                                    }

                                    CodeString = "";
                                }
                            }
                            catch(Exception e){ 
                            }
                        }
                        else{
                            if(dataReady){
                                try{
                                    // keep listening
                                    listenForDiscoveryData = true;
                                    // Both flags are reset before send, so a send that throws is
                                    // not retried and the thread goes back to listening.
                                    dataReady              = false;

                                    UDPListen.send(sndDta);
                                    sndDta = null;
                                }
                                catch(Exception e){ 
                                    System.out.println("send on port: " + port() + " msg " + e.getMessage());
                                }
                            }
                            else{
                                try{ 
                                    // Reached when listening is off and nothing is queued, for
                                    // example after setListen(false); the sleep paces the loop at
                                    // one pass per 200 ms.
                                    Thread.sleep(200); 
                                }
                                catch(Exception e){
                                    System.out.println("Sleep: "+e.getMessage());
                                }
                            }
                        }
                    }
                }           
                // Reached only after running is cleared, for example by takeOver.
                if(UDPListen != null) UDPListen.close();
            }
        };
        
        Ears.start();
        
    }
}

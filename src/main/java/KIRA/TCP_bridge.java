/*
 * Runs a Swing window that tests a module bridging TCP/IP and RS232: it sends one fixed sentence
 * over the network and another over the serial port, and shows whatever arrives back. start()
 * shows the window, creates the TCP and serial comm objects, registers one shared Listen instance
 * with both, and opens the serial port at 19200 baud. The Start button enables TCP comms, and
 * Listen starts a repeating timer once a status containing "connected" arrives. Each tick runs one
 * step chosen by timerCounter and the client/server radio choice, and the timer stops after three
 * ticks. stop(), reached from the Done button and from window close, stops the timer and tears
 * down both comm objects.
 */
package KIRA;

import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class TCP_bridge extends javax.swing.JFrame {
    String old_port;
    /**
     * Serial port name from findPort(), trimmed; an empty string means no port was found.
     */
    private String MyPort;
    /**
     * One listener serves both comm objects; propertyChange tells them apart by comparing the
     * event source with TCPcomms and comm_rs232.
     */
    private Listen listen = new Listen();
    private InetAddress ownIP = null;
    /**
     * Shown to the user as the server address in client mode; it stays empty if the local host
     * lookup fails.
     */
    private String  MyIP = "";
    private String MyDir = System.getProperty("user.dir");
    private String FileSep = System.getProperty("file.separator");
    private KTimer timer1;
    /**
     * Index of the next test step, 0 to 2; it returns to 0 after the third tick and on every
     * Start/Stop press.
     */
    private int timerCounter = 0;
    private final String RS232data = "A quick brown fox jumps over the lazy dog.\r\n\r\n";
    private final String TCPdata = "Pack my box with seven dozen liquor jugs.\r\n\r\n";
    /**
     * When true, the next serial data is preceded by a "Rs232 receive" header; Listen clears it on
     * the first chunk and each TCP send step sets it again.
     */
    private boolean RS232_start = true;
    /**
     * Toggle state of the Start/Stop button; true means the next press starts a test.
     */
    private boolean mode_is_stopped = true;
    /**
     * In the shown code this value is used only in the instruction text; it is not passed to
     * TCPcomms.
     */
    private int tcpPort = 9761;
    /**
     * Both comm objects stay null until start() creates them and are nulled again by stop().
     */
    private TCPtoRS232 TCPcomms = null;
    private Comm_RS232 comm_rs232 = null;

    /** Creates new form TCP_bridge */
    public TCP_bridge() {
        
        // set the look to that of the running os
        try {
           // If the system look and feel cannot be set, the default Swing look is kept and
           // construction continues.
           UIManager.setLookAndFeel(
                           UIManager.getSystemLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException |
                           ClassNotFoundException |
                           InstantiationException |
                           IllegalAccessException e) {}//danger: ignore exception
        
        // find the the ip address for this machine
        try {
            // On failure MyIP keeps its empty initial value, so the client-mode hint shows a blank
            // address.
            ownIP = InetAddress.getLocalHost();
            MyIP = ownIP.getHostAddress();
        }catch(Exception e) {
            System.out.println("Exception caught ="+e.getMessage());
        }
        
        // Must run before any line below, because they use the text area, radio buttons and button
        // group it creates.
        initComponents();

        this.setIconImage(Toolkit.getDefaultToolkit().getImage("keene.gif"));
        
        jTextArea5.setText("");

        // setup repeating timer, stopped until the module connects
        timer1 = new KTimer();
        timer1.setDelay(1L);
        // Repeating, so one start() drives all three test steps; timer1OnTime stops it after the
        // third.
        timer1.setOnceOnly(false);
        timer1.stop();

        // add method for actions of this timer
        timer1.addTimerListener(new TimerListener() {
            public void onTime(java.awt.event.ActionEvent evt) {
                timer1OnTime(evt);
            }
        });
        
        buttonGroup1.add(jRadioButton1);
        buttonGroup1.add(jRadioButton2);
        
        // Server mode is the default; start() reads this selection to set the initial TCP mode.
        jRadioButton2.setSelected(true);

        // port is found when the window is started
        MyPort = "";
        
    }

    /**
     * Must be called before the Start button or the radio buttons are used, because their handlers
     * call methods on TCPcomms.
     */
    public void start() {
        this.setVisible(true);
        
        // create TCP and serial comms
        TCPcomms = new TCPtoRS232();
        comm_rs232 = new Comm_RS232();
        TCPcomms.setModeToServer(jRadioButton2.isSelected());
        // TCP stays disabled until the Start button enables it, so no connection is attempted
        // while the user reads the instructions.
        TCPcomms.disableComms();
        
        //add listener for receiving data
        TCPcomms.addPropertyChangeListener(listen);
        
        // A failure to open the serial port is only printed to the console; the window still shows
        // its instructions.
        try {
            comm_rs232.startPort();
        } catch (Exception e){
            System.out.println(e.getMessage());
        };
        
        // On an unknown OS the serial listener is never added, so serial data is never shown, and
        // RS232Send also skips sending.
        if (Globals.osTYPE == Globals.isOsUnknown) {
            jTextArea5.setText(jTextArea5.getText()+"OS is NOT compatible, RS232 unsuitable or disabled on this machine");
        }
        else {
            //Find port for this machine
            MyPort = "";

            //add listener for receiving data
            comm_rs232.addPropertyChangeListener(listen);
            
            int rate = 19200;
            
            //set baudrate
            comm_rs232.setBaudRate(rate);
            
            MyPort = comm_rs232.findPort().trim();
            // findPort() gives an empty string when no port exists; the user is told to fit one,
            // and the instructions are not shown.
            if (MyPort.equals("")) {
                jTextArea5.setText(jTextArea5.getText()+"OS is Windows, RS232 no port found \r\n");
                jTextArea5.setText(jTextArea5.getText()+"Please ensure your PC has a serial port or USB to serial adaptor \r\n");
            }
            else {
                addText("RS232 should be OK on computer port: "+MyPort +"\r\n\r\n");               
                addText("RS232 Baud rate is 19200 \r\n");               
                addText("TCP network Port is: "+Integer.toString(tcpPort) +" \r\n");               
                addText("Please set up module to match \r\n\r\n");               
                addText("Use a 'jack to 9 pin Dsub' to connect the RS232 jack on the module to this machines RS232 port\r\n\r\n");
                addText("A 9 pin straight through plug to socket extension can be used to make the cable longer \r\n\r\n");
                addText("Connect both this machine and the module to your network switch\r\n\r\n");
                addText("If the module is a server this test will first send data via TCP then via Rs232 the results and data will be shown here\r\n");
                addText("If the module is a client then the Rs232 will send first\r\n\r\n");
                addText("Select either client or server for module setting and click 'start' to test module\r\n\r\n");
                
            }
        }
    }
    
    public void stop() {
        this.setVisible(false);
        // The timer stops before the comm objects are nulled, because every tick calls into them;
        // after this, start() is needed to recreate them.
        timer1.stop();
        if (TCPcomms != null) {
            TCPcomms.disableComms();
        }
        TCPcomms = null;
        comm_rs232.stopPort();
        comm_rs232 = null;
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        buttonGroup1 = new javax.swing.ButtonGroup();
        jButton2 = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jRadioButton2 = new javax.swing.JRadioButton();
        jRadioButton1 = new javax.swing.JRadioButton();
        jScrollPane5 = new javax.swing.JScrollPane();
        jTextArea5 = new javax.swing.JTextArea();
        jButton6 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();

        // Disposing the window fires windowClosed, which routes to formWindowClosed and so to
        // stop().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("TCP/IP to RS232 bridge test");
        setMinimumSize(new java.awt.Dimension(620, 500));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        // Null layout: every component below is placed by its absolute setBounds values.
        getContentPane().setLayout(null);

        jButton2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton2.setText("Done");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton2);
        jButton2.setBounds(420, 430, 70, 25);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Options", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 14)));
        jPanel1.setLayout(null);

        jRadioButton2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jRadioButton2.setText("module is a server");
        jRadioButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });
        jPanel1.add(jRadioButton2);
        jRadioButton2.setBounds(20, 30, 130, 25);

        jRadioButton1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jRadioButton1.setText("module is a client");
        jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jRadioButton1);
        jRadioButton1.setBounds(20, 60, 130, 25);

        getContentPane().add(jPanel1);
        jPanel1.setBounds(420, 50, 170, 100);

        jScrollPane5.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "info", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
        jTextArea5.setColumns(20);
        jTextArea5.setFont(new java.awt.Font("SansSerif", 0, 12));
        jTextArea5.setLineWrap(true);
        jTextArea5.setRows(5);
        jScrollPane5.setViewportView(jTextArea5);

        getContentPane().add(jScrollPane5);
        jScrollPane5.setBounds(20, 10, 390, 450);

        jButton6.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton6.setText("clear");
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton6);
        jButton6.setBounds(420, 400, 70, 25);

        jButton1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton1.setText("Start");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1);
        jButton1.setBounds(420, 200, 70, 25);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // timer tick, runs three steps of the test then stops
    private void timer1OnTime(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_timer1OnTime
        // Choose send from server depending on mode
        if (jRadioButton1.isSelected()) sendFromRS232First();
        else sendFromTCPFirst();
                
        // The counter advances after the step has run. Ticks one to three run steps 0, 1 and 2; on
        // the third tick it reaches 3, resets to 0 and the timer stops.
        timerCounter++;
        if (timerCounter >= 3){ 
            timerCounter = 0;
            timer1.stop();
        }
    }//GEN-LAST:event_timer1OnTime

    /**
     * Client mode: step 0 sends over serial, step 1 over TCP, and step 2 only adds spacing.
     * RS232_start is set after the TCP send so that later serial data gets a fresh header.
     */
    private void sendFromRS232First () {
        switch (timerCounter) {
        case 0 : RS232Send();
                  addText("\r\n\r\n");
                  break;
        case 1 : TCPSend();
                  addText("\r\n\r\n");
                  RS232_start = true;
                  break;
        case 2 :  addText("\r\n\r\n");
                  break;
        default : 
        }
    }
    /**
     * Server mode runs the same steps in the reverse order, with TCP first and serial second.
     */
    private void sendFromTCPFirst () {
        switch (timerCounter) {
        case 0 : TCPSend();
                  addText("\r\n\r\n");
                  RS232_start = true;
                  break;
        case 1 : RS232Send();
                  addText("\r\n\r\n");
                  break;
        case 2 :  addText("\r\n\r\n");
                  break;
        default : 
        }
    }
    
    /**
     * Skips silently when Globals.currentIP is empty (a regex of "" matches only the empty string)
     * or fails Globals.checkIP; send errors go only to the console.
     */
    private void TCPSend() {
        //check that the current Ip Address is valid
        if (Globals.currentIP.matches("")) {
            return;
        }

        //valid
        if (!Globals.checkIP(Globals.currentIP)) {
            return;
        }
        
        //send test code
        try {
            TCPcomms.sendCode(TCPdata, Globals.currentIP);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        
    }
    
    /**
     * Uses the same OS guard as start(), so no serial send is tried where the port was never set
     * up; the sent text is echoed with a note.
     */
    private void RS232Send() {
        if (Globals.osTYPE != Globals.isOsUnknown) {
            //send test code
            comm_rs232.sendData(RS232data);
            addText(RS232data+"Sent from RS232 to TCP via module \r\n");
        }
    }
        
    
    /**
     * Appends by rewriting the whole text of the area each time.
     */
    private void addText(String text) {
        jTextArea5.setText(jTextArea5.getText() + text);
    }
    
    private void jButton2ActionPerformed(
                       java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton2ActionPerformed
    {//GEN-HEADEREND:event_jButton2ActionPerformed
        stop();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Passes false, which matches start(): the server-mode flag given to TCPcomms always mirrors
     * whether "module is a server" is selected. The local IP is shown so the user can point the
     * module at this machine.
     */
    private void jRadioButton1ActionPerformed(
                       java.awt.event.ActionEvent evt)//GEN-FIRST:event_jRadioButton1ActionPerformed
    {//GEN-HEADEREND:event_jRadioButton1ActionPerformed
        // module set for client so inverse for pc server
        if (jRadioButton1.isSelected()) {
            TCPcomms.setModeToServer(false);
            addText("Server address for module is: "+ MyIP+" \r\n");
        }
    }//GEN-LAST:event_jRadioButton1ActionPerformed

    private void jRadioButton2ActionPerformed(
                       java.awt.event.ActionEvent evt)//GEN-FIRST:event_jRadioButton2ActionPerformed
    {//GEN-HEADEREND:event_jRadioButton2ActionPerformed
        // pc for client
        if (jRadioButton2.isSelected()) TCPcomms.setModeToServer(true);
    }//GEN-LAST:event_jRadioButton2ActionPerformed

    private void jButton6ActionPerformed(
                       java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton6ActionPerformed
    {//GEN-HEADEREND:event_jButton6ActionPerformed
        // Clear reply box
        jTextArea5.setText("");
    }//GEN-LAST:event_jButton6ActionPerformed

    /**
     * Toggles between starting and stopping a test; the timer itself is started later by Listen
     * once the connection status arrives.
     */
    private void jButton1ActionPerformed(
                       java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed
        //enable/disable toggle button
        if (mode_is_stopped) {
            //start TCP comms with module
            jTextArea5.setText("");
            mode_is_stopped = false;
            TCPcomms.enableComms();
            addText("Waiting util connection is complete\r\n");
            // The mode radios are locked while a test runs, so the TCP mode cannot change
            // mid-test.
            jRadioButton1.setEnabled(false);
            jRadioButton2.setEnabled(false);
            addText("Enabled \r\n");
            addText("Destination IP address is: "+ Globals.currentIP + "\r\n");
            // In client mode the command string "cmdB" is sent through Globals.DoIRData to the
            // current IP before the connection completes.
            if (jRadioButton1.isSelected()){
                //tell module to re-boot
                Globals.DoIRData.sendCode("cmdB", Globals.currentIP);
                addText("Please wait module is being re-booted.\r\n"+
                           "This may take up to 30 seconds\r\n");
            }
            jButton1.setText("Stop");
        }
        else {
            // Stopping the timer first means no step can fire against comms that are being
            // disabled.
            timer1.stop();
            mode_is_stopped = true;
            TCPcomms.disableComms();
            addText("Disabled \r\n");
            jRadioButton1.setEnabled(true);
            jRadioButton2.setEnabled(true);
            jButton1.setText("Start");
        } 
        // Reset in both branches so the next run always begins at step 0.
        timerCounter = 0;
    }//GEN-LAST:event_jButton1ActionPerformed

    private void formWindowClosed(
                       java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowClosed
    {//GEN-HEADEREND:event_formWindowClosed
        stop();
    }//GEN-LAST:event_formWindowClosed
 
    // listeners for serial and network received messages
    class Listen implements PropertyChangeListener {

        /**
         * After stop() nulls the comm fields, no source equals them, so late events are ignored.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String oldValue;
            String newValue;
            Object source = evt.getSource();
            
            if (source.equals(TCPcomms)) {
                //received from module via network
                oldValue = (String)evt.getOldValue();
                newValue = (String)evt.getNewValue();
                // An old value of exactly "status" marks a connection status report; any other old
                // value means newValue carries data received over TCP.
                if (oldValue.matches("status")) {
                    //status of network connection
                    addText(newValue+"\r\n");
                    if (newValue.indexOf("connected") != -1) {
                          addText("Module is connected\r\n");
                          // Any status text containing "connected" starts the three-step timer, so
                          // the sends happen only after the connection reports it is up.
                          timer1.start();
                    }
                }
                else {
                    //data received fron module
                    addText("TCP recceive:- \r\n" + newValue+"\r\n");
                }
            }
            else if (source.equals(comm_rs232)){
                //data received from rs232 port
                if (RS232_start) {
                    // Printed once per burst, because serial data can arrive in several chunks.
                    addText("Rs232 receive:- \r\n");
                    RS232_start = false;
                }
                // Each chunk is appended as is, with no added line break, so fragments join into
                // the full received text.
                addText((String)evt.getNewValue());
            }
        }        
    }
       
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton6;
    private javax.swing.JPanel jPanel1;
    /**
     * jRadioButton1 is labelled "module is a client" and jRadioButton2 "module is a server";
     * buttonGroup1 makes them mutually exclusive.
     */
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JTextArea jTextArea5;
    // End of variables declaration//GEN-END:variables
    
}

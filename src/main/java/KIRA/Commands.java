/*
 * The module IP and IR port fields copy Globals when the window is built and whenever a caller
 * calls setIPAddress or setPort, and are only shown; Send always addresses Globals.currentIP as it
 * is at that moment. The trimmed command goes out on one of the two links held in Globals, with
 * the window's single Listen attached to that link, so every text the link later reports, replies
 * from any host included, is appended to the Received area.
 */
package KIRA;

import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Test window that sends a typed command to the current module and shows what comes back.
 * Commands starting "dis" go on the discovery link, all others on the IR link.
 */
public class Commands extends javax.swing.JFrame {
    /**
     * One object for the window's life; since it is always the same listener, a link registers it
     * only once however many sends attach it.
     */
    private Listen listen = new Listen();

    /** Creates new form Commands */
    public Commands() {
        initComponents();
        setIconImage(Toolkit.getDefaultToolkit().getImage("Smallkeene.gif"));
        setIPAddress();
        setPort();
    }

    public void setIPAddress() {
        jTextField1.setText(Globals.currentIP);
    }

    public void setPort() {
        jTextField2.setText(Integer.toString(Globals.sendPort));
    }

    private void initComponents() {
        jLabel1 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jTextField3 = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jButton2 = new javax.swing.JButton();

        // Closing only hides the window; its Received text stays, and replies keep being appended
        // while it is hidden.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Commands test");
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel1.setText("Module IP");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        // Read-only; to send elsewhere, Globals.currentIP itself must change.
        jTextField1.setEditable(false);
        jTextField1.setFont(new java.awt.Font("SansSerif", 0, 12));
        getContentPane().add(jTextField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 18, 130, -1));

        jLabel2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel2.setText("IR port");
        getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(250, 20, -1, -1));

        jTextField2.setEditable(false);
        jTextField2.setFont(new java.awt.Font("SansSerif", 0, 12));
        getContentPane().add(jTextField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 18, 70, -1));

        jLabel3.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel3.setText("Command");
        getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 55, -1, -1));

        jTextField3.setFont(new java.awt.Font("SansSerif", 0, 12));
        getContentPane().add(jTextField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 53, 280, -1));

        jButton1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton1.setText("Send");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 50, 80, -1));

        jScrollPane1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Received", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12)));
        jTextArea1.setColumns(20);
        jTextArea1.setEditable(false);
        jTextArea1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jScrollPane1.setViewportView(jTextArea1);

        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 460, 220));

        jButton2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton2.setText("Hide");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(400, 320, 80, -1));

        pack();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        String command = jTextField3.getText().trim();
        // A blank command sends nothing and attaches no listener.
        if (command.isEmpty()) {
            return;
        }
        // The links register a listener only once, however often it is added, so adding it on
        // each send reaches the links KIRA_2 created after this window.
        if (command.startsWith("dis")) {
            // The prefix test is case-sensitive, so DIS or Dis goes to the IR link.
            // Globals.DoDiscovery starts as null, so the links must exist before a send.
            Globals.DoDiscovery.addPropertyChangeListener(listen);
            // The KIRA discovery link does not report sends, so nothing is shown until a reply
            // arrives, and that reply also sets Globals.sourceIP.
            Globals.DoDiscovery.sendCode(command, Globals.currentIP);
        } else {
            // The IR link listens and sends on Globals.sendPort, which it follows if it changes.
            Globals.DoIRData.addPropertyChangeListener(listen);
            // sendCode only queues the packet; the link's own thread sends it within about 200 ms.
            Globals.DoIRData.sendCode(command, Globals.currentIP);
        }
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
    }

    /**
     * Shows each text the links report, on either link.
     */
    class Listen implements PropertyChangeListener {
        /**
         * Called on the link's receive thread, not the Swing event thread, because the links fire
         * received text from their own thread. The new value is the received text alone, trimmed,
         * since both KIRA links return it without the sender line.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            jTextArea1.append((String) evt.getNewValue() + "\r\n");
        }
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField jTextField2;
    private javax.swing.JTextField jTextField3;
}

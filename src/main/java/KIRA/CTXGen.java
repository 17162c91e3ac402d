/*
 * Generate parses both fields, checks their ranges and writes the finished code into a read-only
 * area for the user to copy; a bad entry instead clears the area and shows an error. The text uses
 * the same 4-digit hex groups, each followed by a single space, that Globals.parseRef and
 * Globals.tidyThis read.
 */
package KIRA;

import java.awt.Toolkit;

/**
 * Window that builds a Keene IR code (the code KIRA.IRCodes.Keene decodes) as K text from a system
 * number 0-31 and a command number 0-63.
 */
public class CTXGen extends javax.swing.JFrame {
    /**
     * Kept for the window's life and reused for every error, with its text and title set again
     * before each showing.
     */
    private MessageBox MyMsg = new MessageBox();

    /** Creates new form CTXGen */
    public CTXGen() {
        initComponents();
        // A relative name, looked up from the working directory; a missing file leaves the window
        // without this icon.
        setIconImage(Toolkit.getDefaultToolkit().getImage("Smallkeene.gif"));
    }

    private void initComponents() {
        jLabel1 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();

        // Closing disposes the window, while Hide only hides it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("CTX35 code generator");
        setResizable(false);
        // Components sit at fixed pixel positions; -1 for a width or height means the component's
        // preferred size.
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel1.setText("System (0-31)");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        jTextField1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jTextField1.setText("0");
        getContentPane().add(jTextField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 18, 50, -1));

        jLabel2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel2.setText("Command (0-63)");
        getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

        jTextField2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jTextField2.setText("0");
        getContentPane().add(jTextField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 48, 50, -1));

        jButton1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton1.setText("Generate");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 15, 90, -1));

        jButton2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton2.setText("Hide");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 45, 90, -1));

        jTextArea1.setColumns(20);
        jTextArea1.setEditable(false);
        jTextArea1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setToolTipText("Select the code and copy it");
        jScrollPane1.setViewportView(jTextArea1);

        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 85, 450, 110));

        pack();
    }

    /**
     * 56 kHz, 24 pairs: a 3375/3375 leader, 22 bits of an 850 burst and an 850 (0) or 2550 (1)
     * space, then a last 850 burst with the "2000" end. The bits are the 5-bit system and 6-bit
     * command least significant first, then the same 11 bits inverted.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        int system;
        int command;
        try {
            // Surrounding spaces are allowed; a non-number in either field sets both to -1 so the
            // range check below rejects it.
            system = Integer.parseInt(jTextField1.getText().trim());
            command = Integer.parseInt(jTextField2.getText().trim());
        } catch (NumberFormatException e) {
            system = -1;
            command = -1;
        }
        if (system < 0 || system > 31 || command < 0 || command > 63) {
            jTextArea1.setText("");
            MyMsg.setBoxMsg("System must be 0 to 31 and command 0 to 63");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        // System fills bits 0 to 4 and command bits 5 to 10; system 3 with command 2 gives 3 | 64
        // = 67.
        int data = system | (command << 5);
        String code = "K 3818 0D2F 0D2F";
        // With data 67, pass 0 reads bit 0, a 1, so its space is 09F6; pass 11 reads bit 0 again
        // and, inverted, gives 0352.
        for (int x = 0; x < 22; x++) {
            // Bits 11 to 21 repeat bits 0 to 10 inverted.
            boolean one = ((data >> (x % 11)) & 1) == 1;
            if (x >= 11) {
                one = !one;
            }
            // Every pair has the same burst; only the space carries the bit.
            code = code + " 0352 " + (one ? "09F6" : "0352");
        }
        // Appended after all 22 bits, so the code has the same length for any valid input.
        code = code + " 0352 2000";
        // Replaces any earlier code in the area.
        jTextArea1.setText(code);
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        // The frame is kept, so the entered numbers are still there when it is shown again.
        setVisible(false);
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField jTextField2;
}

/*
 * Builds one button per usable entry of Globals.codeShadow, once, when the window is created, and
 * sends that entry's code when the button is pressed. An entry is kept only if, once trimmed, it
 * starts with "#" and holds a colon. Each kept entry is appended to VRData.IRdata, and its button
 * keeps that index. On a press the entry is split again and its cleaned code goes to
 * Globals.DoIRData for Globals.currentIP. Edits to codeShadow made after the window opens do not
 * show until a new window is made.
 */
package KIRA;

import java.awt.Toolkit;

/**
 * Remote control window: one button per stored code in Globals.codeShadow ("#name:code"),
 * labelled with its name. Pressing a button sends its code to the current module.
 */
public class VirtualRemote extends javax.swing.JFrame {

    /** Creates new form VirtualRemote */
    public VirtualRemote() {
        // initComponents must run first, because the loop below adds buttons to jPanel1, which it
        // creates.
        initComponents();
        setIconImage(Toolkit.getDefaultToolkit().getImage("Smallkeene.gif"));
        // VRData.IRdata holds the entries in button order, so a button's number finds its entry.
        VRData.IRdata.clear();
        // For example, " #Power:ABC " is trimmed and kept as button 0 labelled "Power", while ""
        // and "Power:ABC" are skipped, so button numbers need not match codeShadow indexes.
        for (int x = 0; x < Globals.codeShadow.size(); x++) {
            String entry = ((String) Globals.codeShadow.get(x)).trim();
            int colon = entry.indexOf(":");
            if (!entry.startsWith("#") || colon == -1) {
                continue;
            }
            // Read before the add, so it equals the index the entry is about to get; being final,
            // it is captured by the listener.
            final int buttonNo = VRData.IRdata.size();
            VRData.IRdata.add(entry);
            javax.swing.JButton button = new javax.swing.JButton(entry.substring(1, colon));
            button.setFont(new java.awt.Font("SansSerif", 0, 12));
            button.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    remoteButtonPressed(buttonNo);
                }
            });
            jPanel1.add(button);
        }
        // Packed again after the buttons are added; GridLayout adds a row for every four buttons.
        pack();
    }

    /**
     * The entry was kept only if it holds "#" and a colon, so both substrings are in range. The
     * name is the text between "#" and the first colon, and the code is everything after that
     * colon, so a code that contains colons stays whole.
     */
    private void remoteButtonPressed(int buttonNo) {
        String entry = (String) VRData.IRdata.get(buttonNo);
        int colon = entry.indexOf(":");
        VRData.buttonNo = buttonNo;
        VRData.buttonName = entry.substring(1, colon);
        VRData.IrCodeName = VRData.buttonName;
        VRData.IrCodeData = Globals.Clean(entry.substring(colon + 1));
        Globals.DoIRData.sendCode(VRData.IrCodeData, Globals.currentIP);
    }

    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Remote control");
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Zero rows with four columns lets the grid grow downward as buttons are added, with
        // 5-pixel gaps.
        jPanel1.setLayout(new java.awt.GridLayout(0, 4, 5, 5));
        jScrollPane1.setViewportView(jPanel1);

        // The fixed 480 by 300 viewport makes long button lists scroll.
        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 480, 300));

        jButton1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton1.setText("Done");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 320, 80, -1));

        pack();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
}

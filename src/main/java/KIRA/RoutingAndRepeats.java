/*
 * Builds the routing and repeat suffix from three lists and hands it on through a property change.
 * The constructor fills the fixed gap and repeat lists once, and each showing refills the output
 * list from the current module. OK writes Globals.routingAndRepeats before firing, so a listener
 * reading that field sees the new value. Cancel and the close box only hide the window, so the
 * same instance is reused with its earlier choices.
 */
package KIRA;

import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Window for choosing the IR output a code goes to and how often it repeats. OK stores the suffix
 * in Globals.routingAndRepeats, e.g. " 01 3000 6", and fires "update" so KIRA_2 puts it after the
 * code's "2000".
 */
public class RoutingAndRepeats extends javax.swing.JFrame {
    private PropertyChangeSupport propertySupport;
    /**
     * Listeners can filter on this property name; it is the name passed with each change fired by
     * OK.
     */
    private String PROP_SAMPLE_PROPERTY = "routingAndRepeats";

    /** Creates new form RoutingAndRepeats */
    public RoutingAndRepeats() {
        propertySupport = new PropertyChangeSupport(this);
        initComponents();
        setIconImage(Toolkit.getDefaultToolkit().getImage("Smallkeene.gif"));
        // The gaps are the three that sortIRCode puts after Sony codes.
        jComboBox2.addItem("3000");
        jComboBox2.addItem("3A00");
        jComboBox2.addItem("4800");
        // Repeat counts 1 to 9, so the suffix always ends in one digit.
        for (int x = 1; x < 10; x++) {
            jComboBox3.addItem(Integer.toString(x));
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertySupport.addPropertyChangeListener(l);
    }

    /**
     * Showing the window refills the routing choices with one entry per IR output of the current
     * module.
     */
    @Override
    public void setVisible(boolean b) {
        if (b) {
            // Module capabilities are refreshed before Globals.numLogicalOutputs is read, so the
            // list follows the current module.
            CheckData.setModuleCapabilities();
            // Clearing first keeps reopening from adding the outputs twice and puts the selection
            // back on the first output.
            jComboBox1.removeAllItems();
            for (int x = 1; x <= Globals.numLogicalOutputs; x++) {
                jComboBox1.addItem("IR output " + x);
            }
        }
        // The window is shown only after the list is rebuilt, so it never opens with the previous
        // module's outputs.
        super.setVisible(b);
    }

    private void initComponents() {
        jLabel1 = new javax.swing.JLabel();
        jComboBox1 = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        jComboBox2 = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        jComboBox3 = new javax.swing.JComboBox();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // Hiding rather than disposing keeps the chosen gap and repeat count for the next showing.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Routing + Repeats");
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel1.setText("Routing");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

        jComboBox1.setFont(new java.awt.Font("SansSerif", 0, 12));
        getContentPane().add(jComboBox1, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 15, 130, -1));

        jLabel2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel2.setText("Gap (hex)");
        getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 55, -1, -1));

        jComboBox2.setFont(new java.awt.Font("SansSerif", 0, 12));
        getContentPane().add(jComboBox2, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 50, 130, -1));

        jLabel3.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel3.setText("Repeats");
        getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        jComboBox3.setFont(new java.awt.Font("SansSerif", 0, 12));
        getContentPane().add(jComboBox3, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 85, 130, -1));

        jButton1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton1.setText("OK");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 130, 80, -1));

        jButton2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton2.setText("Cancel");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 130, 80, -1));

        // Sizes the frame to fit the fixed positions given above.
        pack();
    }

    /**
     * Routing is the 0-based output number as two hex digits, then the gap, then the repeat count.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // For example, the second output (index 1) with gap 3A00 and 2 repeats gives " 01 3A00 2";
        // the leading space lets it follow the code's "2000" directly.
        Globals.routingAndRepeats = " " + Utilities.Integer2HexString(jComboBox1.getSelectedIndex(), 2)
                + " " + jComboBox2.getSelectedItem() + " " + jComboBox3.getSelectedItem();
        setVisible(false);
        // Old and new values differ, so the event always fires; it comes after the window is
        // hidden.
        propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "routing", "update");
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        // Cancel leaves Globals.routingAndRepeats as it was and fires nothing.
        setVisible(false);
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    /**
     * jComboBox1 holds the outputs, jComboBox2 the gaps and jComboBox3 the repeat counts; only the
     * outputs change after construction.
     */
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JComboBox jComboBox2;
    private javax.swing.JComboBox jComboBox3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
}

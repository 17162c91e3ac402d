/*
 * Edits Globals.codeShadow in place. Selecting a tree row sets location, and each builder button
 * fills CheckData's fields, calls validateAllData and, only if it passes, writes an entry at that
 * index through store, which rebuilds the tree. Loading and saving first set
 * Globals.fullShadowPath and shadowFileName, then call Globals.loadShadow or saveShadow, and
 * fileChanged renames the tree root and notifies listeners. Upload progress from Globals.codeUp
 * arrives as a location number in text, or "End", and drives a progress bar whose maximum is 170.
 * CheckData is reached through its class, so its fields are set right before each validateAllData
 * call.
 */
package KIRA;

import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;

/**
 * Editor of the shadow file, Globals.codeShadow: a tree of the 170 locations, the selected
 * location's entry, putting the main window's code in with a name, RS232 and macro builders,
 * clearing, load and save of the shadow file, and upload of all locations through Globals.codeUp.
 * Loading or saving fires a property change whose new value is Globals.shadowFileName.
 */
public class shadowEditor extends javax.swing.JFrame {

    /**
     * Overrides the frame's own method, so listeners added here get only the events fired through
     * propertySupport, not the frame's bound-property changes.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertySupport.addPropertyChangeListener(l);
    }

    private PropertyChangeSupport propertySupport;
    private String PROP_SAMPLE_PROPERTY = "shadowFile";
    private MessageBox MyMsg = new MessageBox();
    // codeShadow index of the selected location; location number is location + 1.
    private int location = 0;

    /**
     * Creates new form shadowEditor
     */
    public shadowEditor() {
        // Assigned before anything else in the constructor, because addPropertyChangeListener and
        // fileChanged both use it.
        propertySupport = new PropertyChangeSupport(this);
        initComponents();
        setIconImage(Toolkit.getDefaultToolkit().getImage("Smallkeene.gif"));
        // Locations 1-170, the ones codeUpdate sends.
        dynamicTree1.setMaxSize(170);
        // For example, selecting row 5 sets location to 4, shows "Location 5" and puts
        // codeShadow.get(4) in the read-only area.
        dynamicTree1.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // The new value is the selected row; row n shows entry n-1.
                location = (Integer) evt.getNewValue() - 1;
                jLabel1.setText("Location " + (location + 1));
                jTextArea2.setText((String) Globals.codeShadow.get(location));
            }
        });
        // Each status is either "End" or a location number as text; any other text makes
        // Integer.parseInt throw.
        Globals.codeUp.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String status = (String) evt.getNewValue();
                if (status.equals("End")) {
                    jLabel6.setText("Upload complete");
                } else {
                    // The number maps straight onto the bar, whose maximum is 170, so "85" fills
                    // it halfway.
                    jProgressBar1.setValue(Integer.parseInt(status));
                    jLabel6.setText("Uploading location " + status);
                }
            }
        });
    }

    /**
     * Shows the code that reached the main window, ready to be put into a location.
     */
    public void updateWindow(String data) {
        // The area stays editable, so the code can be changed before "Put code in location" reads
        // it.
        jTextArea1.setText(data);
    }

    /**
     * Rebuilds the tree from Globals.codeShadow as it is now.
     */
    public void reset() {
        // The root takes the shadow file name; the progress bar and status line are cleared before
        // the tree is rebuilt.
        dynamicTree1.setRootName(Globals.shadowFileName);
        jProgressBar1.setValue(0);
        jLabel6.setText("");
        rebuild();
    }

    private void rebuild() {
        // Passes the row number location + 1, since row 0 is the root, and does so before
        // buildTree.
        dynamicTree1.jumptoNode(location + 1);
        dynamicTree1.buildTree();
    }

    private void store(String entry) {
        // Replaces the entry in place, so the list keeps its size and every other location keeps
        // its index.
        Globals.codeShadow.set(location, entry);
        rebuild();
    }

    /**
     * One MessageBox is reused for every message; its text and title are set before it is shown.
     */
    private void showMsg(String msg) {
        MyMsg.setBoxMsg(msg);
        MyMsg.setBoxTitle("Shadow file editor");
        MyMsg.setVisible(true);
    }

    /**
     * Fires with the fixed old value "shadowEdit" and the file name as the new value, after the
     * tree root is renamed.
     */
    private void fileChanged() {
        dynamicTree1.setRootName(Globals.shadowFileName);
        propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "shadowEdit", Globals.shadowFileName);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        dynamicTree1 = new DynamicTree();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextArea2 = new javax.swing.JTextArea();
        jLabel2 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jLabel3 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jButton2 = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        jTextField3 = new javax.swing.JTextField();
        jButton3 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        jButton6 = new javax.swing.JButton();
        jButton7 = new javax.swing.JButton();
        jProgressBar1 = new javax.swing.JProgressBar();
        jLabel6 = new javax.swing.JLabel();

        setTitle("Shadow file editor with Rs232 builder and Macro builder");
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());
        getContentPane().add(dynamicTree1, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 220, 440));

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jLabel1.setText("Location");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 10, 380, -1));

        jTextArea2.setEditable(false);
        jTextArea2.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jTextArea2.setLineWrap(true);
        jScrollPane2.setViewportView(jTextArea2);
        getContentPane().add(jScrollPane2, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 30, 380, 60));

        jLabel2.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jLabel2.setText("Code from the main window");
        getContentPane().add(jLabel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 100, 380, -1));

        jTextArea1.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jTextArea1.setLineWrap(true);
        jScrollPane1.setViewportView(jTextArea1);
        getContentPane().add(jScrollPane1, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 120, 380, 80));

        jLabel3.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jLabel3.setText("Name");
        getContentPane().add(jLabel3, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 212, -1, -1));

        jTextField1.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        getContentPane().add(jTextField1, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 210, 150, -1));

        jButton1.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton1.setText("Put code in location");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(450, 208, 170, -1));

        jLabel4.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jLabel4.setText("RS232 text, %XX for a control character, %% for %");
        getContentPane().add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 245, 380, -1));

        jTextField2.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        getContentPane().add(jTextField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 265, 250, -1));

        jButton2.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton2.setText("Make RS232");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 263, 120, -1));

        jLabel5.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jLabel5.setText("Macro (locations 151-170): locations to play, e.g. 1 5 12");
        getContentPane().add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 300, 380, -1));

        jTextField3.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        getContentPane().add(jTextField3, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 320, 250, -1));

        jButton3.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton3.setText("Make macro");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton3, new org.netbeans.lib.awtextra.AbsoluteConstraints(500, 318, 120, -1));

        jButton4.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton4.setText("Clear location");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton4, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 360, 120, -1));

        jButton5.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton5.setText("Load...");
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton5, new org.netbeans.lib.awtextra.AbsoluteConstraints(410, 360, 100, -1));

        jButton6.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton6.setText("Save...");
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton6, new org.netbeans.lib.awtextra.AbsoluteConstraints(520, 360, 100, -1));

        jButton7.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton7.setText("Upload all");
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton7, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 400, 120, -1));

        // 170 matches the location count, so a location number from Globals.codeUp can be used
        // directly as the bar value.
        jProgressBar1.setMaximum(170);
        getContentPane().add(jProgressBar1, new org.netbeans.lib.awtextra.AbsoluteConstraints(370, 404, 250, -1));

        jLabel6.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        getContentPane().add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(240, 432, 380, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Puts the main window's code, with the typed name, into the location as "#name:code" once
     * CheckData accepts it for the current module.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // CheckData.location takes the 1-based location number, not the codeShadow index.
        CheckData.codeStr = Globals.Clean(jTextArea1.getText());
        CheckData.nameStr = jTextField1.getText().trim();
        CheckData.location = location + 1;
        // The entry is built from CheckData's fields as they are after validation, so any change
        // validateAllData makes to them goes into the stored text. For example, name "Power" and
        // code "ABC" would give "#Power:ABC". A failed check leaves the location unchanged.
        if (CheckData.validateAllData(false)) {
            store("#" + CheckData.nameStr + ":" + CheckData.codeStr);
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Makes "R " + two hex digits + the typed text. The count is the number of data bytes, as
     * parseForCTRLChar counts it when it decodes the %XX escapes, which it does here because
     * upload is set.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        String text = jTextField2.getText();
        // For example, text of 20 characters gets the hex count "14", giving "R 14" followed by
        // the text.
        CheckData.codeStr = "R " + Utilities.Integer2HexString(text.length(), 2) + text;
        CheckData.nameStr = jTextField1.getText().trim();
        CheckData.location = location + 1;
        // upload is raised only around this one validation and lowered before storing, so
        // validations from the other buttons run with it false.
        CheckData.upload = true;
        boolean ok = CheckData.validateAllData(false);
        CheckData.upload = false;
        if (ok) {
            // Stores CheckData.dataStr as built by the validation, not a "#name:code" string put
            // together here.
            store(CheckData.dataStr);
        }
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Makes "MD" followed by the typed location numbers, in a macro location.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // Indexes 150 to 169 are locations 151 to 170; for example, row 151 gives index 150 and is
        // accepted, and row 150 gives 149 and is refused.
        if (location < 150 || location > 169) {
            showMsg("Macros go in locations 151-170");
            return;
        }
        // For example, "1 5 12" typed becomes "MD 1 5 12".
        CheckData.codeStr = "MD " + jTextField3.getText().trim();
        CheckData.nameStr = jTextField1.getText().trim();
        CheckData.location = location + 1;
        if (CheckData.validateAllData(false)) {
            store("#" + CheckData.nameStr + ":" + CheckData.codeStr);
        }
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        // Clearing stores "" rather than removing the entry, so later locations keep their
        // numbers. VirtualRemote makes no button for it, since it has no "#".
        store("");
    }//GEN-LAST:event_jButton4ActionPerformed

    /**
     * Loads a shadow file. A file that does not exist yet starts a blank one; one that is not a
     * shadow list leaves the shadow file in use as it was.
     */
    private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
        File file = Utilities.getFile("xml");
        // A null file ends the load here, with nothing changed.
        if (file == null) {
            return;
        }
        // This load is used only to check the file's type. The list in use is replaced later, by
        // Globals.loadShadow.
        LoadData check = new LoadData();
        check.setFileName(file.getAbsolutePath());
        check.loadNow();
        // A missing file skips the type check; an existing file whose content is not an ArrayList
        // is refused before any global state changes.
        if (file.exists() && !(check.getObject() instanceof ArrayList)) {
            showMsg("Not a shadow file: " + file.getName());
            return;
        }
        // Path and name are set before Globals.loadShadow runs; rebuild then redraws from the new
        // list, and fileChanged passes the new name on.
        Globals.fullShadowPath = file.getAbsolutePath();
        Globals.shadowFileName = file.getName();
        Globals.loadShadow();
        rebuild();
        fileChanged();
    }//GEN-LAST:event_jButton5ActionPerformed

    private void jButton6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton6ActionPerformed
        File file = Utilities.setFile("xml");
        // A null file ends the save here, with nothing changed.
        if (file == null) {
            return;
        }
        // As in loading, both path fields change before Globals.saveShadow runs, so later loads
        // and saves use the chosen file.
        Globals.fullShadowPath = file.getAbsolutePath();
        Globals.shadowFileName = file.getName();
        Globals.saveShadow();
        fileChanged();
    }//GEN-LAST:event_jButton6ActionPerformed

    /**
     * Sends every location to the current module; progress comes back from Globals.codeUp.
     */
    private void jButton7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton7ActionPerformed
        // As for a single upload, a module must have answered first.
        if (!Globals.moduleFound) {
            // Nothing is sent and the progress bar is left as it was.
            showMsg("no module found error");
            return;
        }
        // The bar is cleared first, because codeUp reports only the location numbers it reaches.
        jProgressBar1.setValue(0);
        jLabel6.setText("Uploading");
        Globals.codeUp.updateNow(true);
    }//GEN-LAST:event_jButton7ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private DynamicTree dynamicTree1;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton7;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JTextArea jTextArea2;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField jTextField2;
    private javax.swing.JTextField jTextField3;
    // End of variables declaration//GEN-END:variables
}

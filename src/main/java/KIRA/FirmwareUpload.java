/*
 * Swing window that uploads a firmware .hex file to a networked module and manages the list of
 * module IP addresses and the IR port. Discovery replies from Globals.DoDiscovery, the module type
 * picked in mChoose, and upload progress from sendFile all reach the inner Listen class, which
 * routes each event by its source to addToIPList, setType or the status label. An upload needs a
 * valid IP selected in the combo box and a file picked with the browse button.
 * jButton1ActionPerformed then starts the sendFile thread once, lets normalUpload confirm and
 * convert the file, and hands mChoose's file to sendFile with sendingFile raised. State is shared
 * with the rest of the program through static Globals fields such as currentIP, currentMAC,
 * moduleType, programType, sendPort and moduleFound.
 */
package KIRA;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * The frame is hidden rather than disposed by the Done button, so one instance keeps its combo
 * contents, flags and upload thread between showings.
 */
public class FirmwareUpload extends javax.swing.JFrame {

    /**
     * One-shot timer: when it fires, timer2OnTime sets Globals.moduleFound and stops it again.
     */
    private KTimer timer2;
    /**
     * Upload thread. It is started on the first upload click, and its property events are received
     * by listen.
     */
    private TFTPUpload sendFile = new TFTPUpload();
    /**
     * Shared message box for most prompts. It is replaced by a fresh instance in the port and
     * add-address error paths, and showMessage recreates it if it is null.
     */
    private MessageBox MyMsg = new MessageBox();
    /**
     * Chooser that converts the firmware file (convertFile, getFile) and reports a chosen module
     * type as a string property value, handled in Listen.propertyChange.
     */
    private final MACChooser mChoose = new MACChooser();
    /**
     * One listener is registered with sendFile, mChoose and Globals.DoDiscovery, and it tells them
     * apart by comparing the event source.
     */
    private final Listen listen = new Listen();
    private final byte LF = 0x0A;
    /**
     * Carriage-return byte used as the line separator when splitting discovery replies. indexOf
     * receives it widened to character code 13.
     */
    private final byte CR = 0x0D;
    /**
     * Fires PROP_SAMPLE_PROPERTY to outside listeners when the selected IP changes. It is assigned
     * in the constructor after sendFile already has its listener.
     */
    private final PropertyChangeSupport propertySupport;
    /**
     * Property name for the IP-change event. The old value passed is the literal "IPAddress" and
     * the new value is Globals.currentIP.
     */
    private final String PROP_SAMPLE_PROPERTY = "OptionsData";
    private final String myModule = "";
    /**
     * Holds the browsed file at first. At upload it is replaced by mChoose.getFile(), which is the
     * file actually sent.
     */
    private File tmpFile = null;
    /**
     * Set true once a module type has been chosen through mChoose. This makes normalUpload skip
     * the IP confirmation and the filename checks. It is reset by a right-click on browse and
     * after an upload that passes normalUpload.
     */
    private boolean ignoreErrors = false;

    /**
     * Outside listeners added here get the IP-change events fired from the combo handler and from
     * a module-type choice in mChoose.
     */
    public void addPropertyChangeListener(java.beans.PropertyChangeListener pTlistener) {
        propertySupport.addPropertyChangeListener(pTlistener);
    }

    public void removePropertyChangeListener(java.beans.PropertyChangeListener pTlistener) {
        propertySupport.removePropertyChangeListener(pTlistener);
    }

    /** Creates new form */
    public FirmwareUpload() {

        // Must run first, because every widget field used below is created inside initComponents.
        initComponents();

        Dimension btnDimension = new Dimension(40, 20);



        // Toolkit.getImage(String) treats the name as a file path, so the icon is looked up
        // relative to the working directory.
        this.setIconImage(Toolkit.getDefaultToolkit().getImage("Smallkeene.gif"));
        
        jLabel8.setText(Globals.currentMAC);
        
        // The app-port field is filled and then cleared a few lines below. Both port fields stay
        // disabled and are refilled from a parsed discovery reply or after a port change.
        jTextField7.setText(Integer.toString(Globals.sendPort));
        jTextField7.setEnabled(false);
        jTextField2.setEnabled(false);
        jTextField2.setText("");
        jTextField7.setText("");
        jTextField1.setText("");
        // Grouping the three mode buttons lets at most one of them be selected at a time.
        buttonGroup1.add(jRadioButton1);
        buttonGroup1.add(jRadioButton2);
        buttonGroup1.add(jRadioButton3);
        // The change-type box stays disabled until addToIPList parses a module type that permits
        // changing.
        jCheckBox1.setEnabled(false);

        jLabel11.setText("");

        // Mode buttons are enabled only while the change-type box is ticked (see
        // jCheckBox1ActionPerformed).
        jRadioButton1.setEnabled(false);
        jRadioButton2.setEnabled(false);
        jRadioButton3.setEnabled(false);

        
        // The mode panel is hidden until updateDisplay or setType decides the detected type allows
        // a mode choice.
        jPanel2.setVisible(false);
        jLabel3.setText("No module detected");
        

        // The one-shot setting below means a start fires timer2OnTime just once.
        timer2 = new KTimer();
        timer2.setDelay(3L);
        timer2.stop();
        // timer will run once
        timer2.setOnceOnly(true);
        // The callback runs timer2OnTime, which marks the module as found.
        timer2.addTimerListener(new TimerListener() {

            public void onTime(ActionEvent evt) {
                timer2OnTime(evt);
            }
        });

        sendFile.addPropertyChangeListener(listen);
        // Created here rather than at declaration. It is in place before any combo selection or
        // mChoose event can fire through it.
        this.propertySupport = new java.beans.PropertyChangeSupport(this);
        
        mChoose.setVisible(false);
        mChoose.addPropertyChangeListener(listen);
        // Discovery replies arrive as property events whose new value is the reply text, and
        // Listen passes that text to addToIPList.
        Globals.DoDiscovery.addPropertyChangeListener(listen);
        // A false value lets setType pick the mode button from the detected type.
        Globals.overrideType = false;
        // Removes the placeholder items that initComponents put in the model before the saved
        // address list is loaded.
        jComboBox1.removeAllItems();
        
        // With a null list the combo stays empty, and the first valid discovery reply or Add click
        // fills it.
        if (Globals.IPList != null) {
            int L;
            L = Globals.IPList.size();
            for (int c = 0; c < L; c++) {
                jComboBox1.addItem(Globals.IPList.get(c));
            }
        }        
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">

    private void initComponents() {
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jButton2 = new javax.swing.JButton();
        jTextField1 = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jRadioButton3 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        jRadioButton1 = new javax.swing.JRadioButton();
        jCheckBox1 = new javax.swing.JCheckBox();
        jLabel11 = new javax.swing.JLabel();
        jPanel11 = new javax.swing.JPanel();
        jTextField7 = new javax.swing.JTextField();
        jButton10 = new javax.swing.JButton();
        jComboBox1 = new javax.swing.JComboBox<>();
        jButton9 = new javax.swing.JButton();
        jButton7 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jButton4 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jSplitPane1 = new javax.swing.JSplitPane();
        jLabel2 = new javax.swing.JLabel();
        jSplitPane2 = new javax.swing.JSplitPane();
        jLabel3 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jMenuBar1 = new javax.swing.JMenuBar();

        setTitle("Utilities");
        setMinimumSize(new java.awt.Dimension(550, 450));
        setResizable(false);
        // A null layout is used, so every component below is placed by its own setBounds call.
        getContentPane().setLayout(null);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Firmware upload", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 14)));
        jPanel1.setLayout(null);

        jButton2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton2.setText("browse..");
        jButton2.setToolTipText("Browse for firmware file");
        // A mouse listener is used instead of an action listener so the handler can tell the left
        // button (pick file) from the right button (open the module-type chooser).
        jButton2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButton2MouseClicked(evt);
            }
        });
        jPanel1.add(jButton2);
        jButton2.setBounds(10, 110, 90, 25);

        jTextField1.setFont(new java.awt.Font("SansSerif", 0, 10));
        jTextField1.setText("jTextField1");
        jTextField1.setToolTipText("Firmware file name");
        jPanel1.add(jTextField1);
        jTextField1.setBounds(110, 110, 280, 20);

        jButton1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton1.setText("Upload");
        jButton1.setToolTipText("Send firmware file to module");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton1);
        jButton1.setBounds(400, 110, 90, 25);

        jLabel5.setFont(new java.awt.Font("SansSerif", 1, 12));
        jLabel5.setText("Connected module type");
        jPanel1.add(jLabel5);
        jLabel5.setBounds(20, 20, 150, 20);

        jLabel9.setFont(new java.awt.Font("SansSerif", 1, 10));
        jLabel9.setText("Firmware (.hex) file");
        jPanel1.add(jLabel9);
        jLabel9.setBounds(20, 80, 130, 20);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "On upload re-configure module default mode  as..", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 0, 12)));
        jPanel2.setLayout(null);

        jRadioButton3.setFont(new java.awt.Font("SansSerif", 0, 12));
        jRadioButton3.setText("Target");
        jRadioButton3.setActionCommand("Target\n\n");
        jRadioButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton3ActionPerformed(evt);
            }
        });
        jPanel2.add(jRadioButton3);
        jRadioButton3.setBounds(10, 20, 120, 25);

        jRadioButton2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jRadioButton2.setText("StandAlone");
        jRadioButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });
        jPanel2.add(jRadioButton2);
        jRadioButton2.setBounds(160, 20, 89, 20);

        jRadioButton1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jRadioButton1.setText("Receiver");
        jRadioButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton1ActionPerformed(evt);
            }
        });
        jPanel2.add(jRadioButton1);
        jRadioButton1.setBounds(10, 40, 73, 25);

        jCheckBox1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jCheckBox1.setText("change type");
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        jPanel2.add(jCheckBox1);
        jCheckBox1.setBounds(160, 40, 130, 23);

        jPanel1.add(jPanel2);
        jPanel2.setBounds(180, 20, 310, 70);

        jLabel11.setFont(new java.awt.Font("SansSerif", 1, 12));
        jLabel11.setText("jLabel11");
        jPanel1.add(jLabel11);
        jLabel11.setBounds(20, 50, 160, 16);

        getContentPane().add(jPanel1);
        jPanel1.setBounds(10, 10, 510, 150);

        jPanel11.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Manually set IP address and set port", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 14)));
        jPanel11.setLayout(null);

        jTextField7.setFont(new java.awt.Font("SansSerif", 0, 12));
        jTextField7.setText("jTextField7");
        jTextField7.setToolTipText("Current IR port");
        jPanel11.add(jTextField7);
        jTextField7.setBounds(280, 50, 60, 20);

        jButton10.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton10.setText("Set port");
        jButton10.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton10ActionPerformed(evt);
            }
        });
        jPanel11.add(jButton10);
        jButton10.setBounds(280, 110, 140, 25);

        jComboBox1.setFont(new java.awt.Font("SansSerif", 0, 12));
        // These placeholder items are removed in the constructor.
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox1.setToolTipText("<html> Please select a target IP address before <br> uploading a firmware file or testing IR codes</html>"
        );
        
        // Swing also fires this listener for selections made in code, such as addItem into an
        // empty model or setSelectedIndex in checkCombo and jButton7ActionPerformed.
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });
        jPanel11.add(jComboBox1);
        jComboBox1.setBounds(30, 80, 160, 22);

        jButton9.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton9.setText("Delete");
        jButton9.setToolTipText("Delete selected IP address");
        jButton9.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton9ActionPerformed(evt);
            }
        });
        jPanel11.add(jButton9);
        jButton9.setBounds(110, 50, 80, 25);

        jButton7.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton7.setText("Add\n");
        jButton7.setToolTipText("Add new IP address");
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });
        jPanel11.add(jButton7);
        jButton7.setBounds(30, 50, 80, 25);

        jLabel1.setFont(new java.awt.Font("SansSerif", 1, 12));
        jLabel1.setText("IP Addresses");
        jPanel11.add(jLabel1);
        jLabel1.setBounds(80, 30, 90, 20);

        jTextField2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jTextField2.setText("jTextField2");
        jPanel11.add(jTextField2);
        jTextField2.setBounds(360, 50, 60, 22);

        jLabel4.setFont(new java.awt.Font("SansSerif", 1, 12));
        jLabel4.setText("Module port");
        jPanel11.add(jLabel4);
        jLabel4.setBounds(360, 30, 80, 20);

        jLabel7.setFont(new java.awt.Font("SansSerif", 1, 12));
        jLabel7.setText("App port");
        jPanel11.add(jLabel7);
        jLabel7.setBounds(280, 30, 60, 20);

        jButton4.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton4.setText("Refresh port");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        jPanel11.add(jButton4);
        jButton4.setBounds(280, 80, 140, 25);

        getContentPane().add(jPanel11);
        jPanel11.setBounds(10, 170, 510, 150);

        jButton3.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton3.setText("Done");
        jButton3.setToolTipText("Hide this page");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton3);
        jButton3.setBounds(420, 350, 100, 25);

        jSplitPane1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        // The bottom status bar is built from two split panes: static text, then the module
        // information label jLabel3, then the MAC label jLabel8.
        jSplitPane1.setDividerLocation(120);

        jLabel2.setFont(new java.awt.Font("SansSerif", 1, 10));
        jLabel2.setText("status ...  ");
        jSplitPane1.setLeftComponent(jLabel2);

        jSplitPane2.setDividerLocation(200);

        jLabel3.setFont(new java.awt.Font("SansSerif", 0, 10));
        jLabel3.setText("Firmware upload information");
        jSplitPane2.setLeftComponent(jLabel3);

        jLabel8.setFont(new java.awt.Font("SansSerif", 0, 10));
        jLabel8.setText("Module MAC address");
        jSplitPane2.setRightComponent(jLabel8);

        jSplitPane1.setRightComponent(jSplitPane2);

        getContentPane().add(jSplitPane1);
        jSplitPane1.setBounds(10, 380, 510, 25);

        jLabel10.setFont(new java.awt.Font("SansSerif", 1, 12));
        jLabel10.setText("Current  firmware version =  ");
        getContentPane().add(jLabel10);
        jLabel10.setBounds(20, 350, 240, 20);

        setJMenuBar(jMenuBar1);

        pack();
    }// </editor-fold>

    /**
     * Button 1 and button 3 are the MouseEvent constants for the primary and secondary mouse
     * buttons.
     */
    private void jButton2MouseClicked(java.awt.event.MouseEvent evt) {
        
        if (evt.getButton() == java.awt.event.MouseEvent.BUTTON1) {
            jTextField1.setText("");
            // Clearing sourceFile first means a cancelled chooser leaves it null, so normalUpload
            // refuses to upload instead of reusing an older file.
            Globals.sourceFile = null;
            Globals.sourceFile = getFile();
            tmpFile = Globals.sourceFile;
        } else if (evt.getButton() == java.awt.event.MouseEvent.BUTTON3) {
            // open an existing Hex file for choice of module type
            ignoreErrors = false;
            // The chooser's selection is preset only when a module type is already known.
            if (Globals.moduleType != Globals.isUnknown) {
                mChoose.setCombo();
            }
            mChoose.setVisible(true);
            jLabel11.setText(Globals.myModule.getModuleTypeAsString());
        }
    }

    /**
     * Validates the selected IP, starts the upload thread if needed, works out programType, runs
     * normalUpload, and only then gives the converted file to sendFile.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            String tmpAddress = (String) jComboBox1.getSelectedItem();
            if (!Globals.checkIP(tmpAddress)) {
                MyMsg.setBoxMsg("Error in IP address");
                MyMsg.setBoxAlertType(5);
                MyMsg.setVisible(true);
                return;
            }
        } catch (Exception e) {
            MyMsg.setBoxMsg("Error in IP address");
            MyMsg.setBoxAlertType(5);
            MyMsg.setVisible(true);
            return;
        }

        // The target is set on every click, before the thread starts, so the thread has it from
        // its first run.
        sendFile.targetAddress = (String) jComboBox1.getSelectedItem();

        // A Thread can be started once; calling start again would throw
        // IllegalThreadStateException. Later clicks therefore reuse the running thread.
        if (sendFile.getState() == Thread.State.NEW) {
            sendFile.start();
        }
        // By default the module is reprogrammed as its detected type. Only a ticked change-type
        // box lets setProgramType replace it with the mode chosen by radio button.
        Globals.programType = Globals.moduleType;
        if (this.jCheckBox1.isSelected()) {
            setProgramType();
        }

        // When normalUpload returns false, this generic message follows any specific message it
        // already showed.
        if (!normalUpload()) {
            MyMsg.setBoxMsg("Firmware did not upload");
            MyMsg.setBoxAlertType(5);
            MyMsg.setVisible(true);
            return;
        }


        // The file comes from mChoose rather than from the browse result. hexFile is assigned
        // before sendingFile is raised, so the flag never goes up without a file in place.
        if (Globals.moduleFound) {
            tmpFile = mChoose.getFile();
            if (tmpFile != null) {
                System.out.println(tmpFile.getName());
                sendFile.hexFile = tmpFile;
                sendFile.sendingFile = true;
            }
        }
        Globals.checkUploadFile = true;
        ignoreErrors = false;
    }

    /**
     * Returns true only when a file is chosen, the user has not answered No to the IP
     * confirmation, the filename fits the detected module type, and mChoose converts the file.
     */
    private boolean normalUpload() {
        if (Globals.sourceFile == null) {
            return false;
        }
        String testStr;

        if (!ignoreErrors) {
            // showMessage returns 0 only for No. Yes (1) and a box closed without a button (2)
            // both let the upload continue.
            if (showMessage("If " + Globals.currentIP + " is the IP address of the "
                    + "" + " module \n\r that you are trying to update press 'YES'" +
                    " - if not press 'NO'", 4) == 0) {
                Globals.moduleFound = false;
                return false;
            }

            // Upper-casing makes the name checks case-insensitive, for example a file named
            // kira47_v2.hex becomes KIRA47_V2.HEX and passes the KIRA47 check.
            testStr = Globals.sourceFile.getName().toUpperCase();

            // Names containing TESTFIRMWARE or PRODUCTION pass for any type. Types not listed
            // below, such as 4, 15 or 16, have no name check either.
            if (testStr.indexOf("TESTFIRMWARE") != -1 || testStr.indexOf("PRODUCTION") != -1) {
                // test and production firmware skip the file name check
            } else if ((Globals.moduleType == 0 || Globals.moduleType == 2 || Globals.moduleType == 1)) {
                if ((testStr.indexOf("KIRA") == -1) && (testStr.indexOf("IR_ANYWHERE") == -1) && testStr.indexOf("IRANYWHERE") == -1) {
                    MyMsg.setBoxMsg("Filename does not contain Kira, please select correct file");
                    MyMsg.setBoxAlertType(5);
                    MyMsg.setVisible(true);
                    return false;
                }
            } else if ((Globals.moduleType == 5||Globals.moduleType == 7||Globals.moduleType == 6)) {
                if ((testStr.indexOf("KIRA128") == -1) && (testStr.indexOf("KIRA47") == -1)) {
                    MyMsg.setBoxMsg("Filename does not contain Kira128 or Kira47, please select correct file");
                    MyMsg.setBoxAlertType(5);
                    MyMsg.setVisible(true);
                    return false;
                }
            } else if (Globals.moduleType == 11 || Globals.moduleType == 13 || Globals.moduleType == 12) {
                // For types 11 to 13, a plain Kira128 file is rejected: KIRA128.HEX contains
                // neither KIRA128RS232 nor KIRA128_RS232.
                if ((testStr.indexOf("KIRA128RS232") == -1) && (testStr.indexOf("KIRA128_RS232") == -1)) {
                    MyMsg.setBoxMsg("Filename does not contain Kira128Rs232, please select correct file");
                    MyMsg.setBoxAlertType(5);
                    MyMsg.setVisible(true);
                    return false;
                }
            } else if (Globals.moduleType == 14) {
                if ((testStr.indexOf("KIRACC") == -1)) {
                    MyMsg.setBoxMsg("Filename does not contain KirCC_, please select correct file");
                    MyMsg.setBoxAlertType(5);
                    MyMsg.setVisible(true);
                    return false;
                }
            } else if (Globals.moduleType == 3) {
                if ((testStr.indexOf("MATRIX") == -1)) {
                    MyMsg.setBoxMsg("Filename does not contain Matrix, please select correct file");
                    MyMsg.setBoxAlertType(5);
                    MyMsg.setVisible(true);
                    return false;
                }
            }

        } else {
            // With a type already confirmed through mChoose, all prompts and name checks are
            // skipped and the module counts as found.
            Globals.moduleFound = true;
        }

        InetAddress MyAddress = null;
        InetAddress destAddress = null;

        try {
            MyAddress = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress());
            destAddress = InetAddress.getByName(Globals.currentIP);
        } catch (final java.net.UnknownHostException e) {
            System.out.println("Error in IP addresses" + e.getMessage());
        }

        try {
            final byte[] MyBytes = MyAddress.getAddress();
            final byte[] destBytes = destAddress.getAddress();
        } catch (final Exception e) {
            byte[] MyBytes = null, destBytes = null;
        }

        // Conversion by mChoose must succeed, because the file later sent is the one
        // mChoose.getFile() returns.
        if (!mChoose.convertFile()) {
            MyMsg.setBoxMsg("firmware hex file error");
            MyMsg.setBoxAlertType(5);
            MyMsg.show();
            return false;
        }
        // now have program type and hex file

        Globals.moduleFound = true; // set to assert that module type was ok
        jLabel8.setText(Globals.currentMAC);

        return true;
    }

    /**
     * Refreshes the status labels from Globals. Types 14, 15 and 16 hide the mode panel so their
     * mode cannot be changed; every other value shows it.
     */
    public void updateDisplay() {
        jLabel3.setText(Globals.currentIP);
    
        jLabel8.setText(Globals.currentMAC);



        // prevent user from changing the module type by removing the option
        if ((Globals.moduleType == 14) || (Globals.moduleType == 15) || (Globals.moduleType == 16)) {
            this.jPanel2.setVisible(false);
        } else {
            jPanel2.setVisible(true);
        }
    }

    /**
     * Stopping here as well as using once-only mode keeps the timer idle until something restarts
     * it.
     */
    private void timer2OnTime(java.awt.event.ActionEvent evt) {
        Globals.moduleFound = true;
        timer2.stop();
    }

    // returns 1 for Yes, 0 for No and 2 otherwise
    private int showMessage(String msg, int type) {
        // Starts at 2 so a box closed without pressing Yes or No reports neither. Example:
        // pressing No returns 0, which normalUpload takes as an abort.
        int test = 2;
        if (MyMsg==null){
            MyMsg = new MessageBox();
        }
        MyMsg.setBoxMsg(msg);
        MyMsg.setBoxAlertType(type);
        MyMsg.setBoxTitle("Kira system Message");
        Object[] ButtonOptions = {"Yes", "No"};
        // The Yes/No options are set on every call because the same box is reused for messages
        // that set no options.
        MyMsg.setBoxButtonOptions(ButtonOptions);
        MyMsg.show();

        if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Yes")) {
            test = 1;
        } else if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("No")) {
            test = 0;
        }
        return test;
    }

    /**
     * Updates the mode buttons and status text for a module type. The buttons are chosen from
     * Globals.moduleType, while the type argument is what gets stored in Globals.myModule. Values
     * outside 0 to 255 are ignored.
     */
    private void setType(int type) {
        if (type < 0 || type > 255) {
            return;
        }

        jRadioButton1.setSelected(false);
        jRadioButton2.setSelected(false);
        jRadioButton3.setSelected(false);

        // prevent user from changing the module type by removing the option
        if (Globals.moduleType == 3 || Globals.moduleType == 4 || Globals.moduleType == 14
            || Globals.moduleType == 16) {
            jCheckBox1.setSelected(false);
            Globals.myModule.setModuleType(Globals.moduleType);
            jLabel3.setText("Module type = " + Globals.myModule.getModuleTypeAsString());
            jLabel8.setText(Globals.currentMAC);
            return;
        }

        // While override is active, the user's radio choice is left untouched. Otherwise, for
        // example, a detected type of 6 selects Target and a type of 13 selects StandAlone.
        if (Globals.overrideType == false) {
            switch (Globals.moduleType) {
                case 0:
                case 5:
                case 11:
                    jPanel2.setVisible(true);
                    jRadioButton1.setSelected(true);
                    break;
                case 1:
                case 6:
                case 12:
                    jPanel2.setVisible(true);
                    jRadioButton3.setSelected(true);
                    break;
                case 2:
                case 7:
                case 13:
                    jPanel2.setVisible(true);
                    jRadioButton2.setSelected(true);
                    break;
                case 3:
                case 4:
                case 14:
                    jCheckBox1.setSelected(false);
                    jPanel2.setVisible(false);
                    break;
            }
        }

        // Stores the argument, which can differ from Globals.moduleType when the value comes from
        // mChoose.
        Globals.myModule.setModuleType(type);
        jLabel3.setText("Module type = " + Globals.myModule.getModuleTypeAsString());
        jLabel8.setText(Globals.currentMAC);
        
        return;
    }

    /**
     * Maps the ticked mode button onto the type number within the detected module's family.
     * Example: detected type 6 with StandAlone ticked gives programType 0x07. Types 4, 14, 15 and
     * 16 keep their own number.
     */
    private void setProgramType() {

        // With override ticked but no mode chosen, a warning is shown and programType keeps the
        // detected type the caller already set.
        if (jCheckBox1.isSelected() && (!this.jRadioButton1.isSelected()) && (!this.jRadioButton2.isSelected()) && (!this.jRadioButton3.isSelected())) {
            MyMsg.setBoxMsg("Override module is selected but new type not selected");
            MyMsg.setBoxAlertType(5);
            MyMsg.setVisible(true);
            return;
        }

        if (Globals.moduleType >= 0 && Globals.moduleType <= 2) {

            if (jRadioButton1.isSelected()) {
                Globals.programType = 0x00;
            } else if (jRadioButton2.isSelected()) {
                Globals.programType = 0x02;
            } else if (jRadioButton3.isSelected()) {
                Globals.programType = 0x01;
            }
        } else if ((Globals.moduleType >= 5) && (Globals.moduleType <= 7)) {

            if (jRadioButton1.isSelected()) {
                Globals.programType = 0x05;
            } else if (jRadioButton2.isSelected()) {
                Globals.programType = 0x07;
            } else if (jRadioButton3.isSelected()) {
                Globals.programType = 0x06;
            }
        } else if ((Globals.moduleType >= 11) && (Globals.moduleType <= 13)) {

            if (jRadioButton1.isSelected()) {
                Globals.programType = 0x0B;
            } else if (jRadioButton2.isSelected()) {
                Globals.programType = 0x0D;
            } else if (jRadioButton3.isSelected()) {
                Globals.programType = 0x0C;
            }
        } else if (Globals.moduleType == 14) {
            Globals.programType = 14;
        } else if (Globals.moduleType == 4) {
            Globals.programType = 4;
        } else if (Globals.moduleType == 15) {
            Globals.programType = 15;
        } else if (Globals.moduleType == 16) {
            Globals.programType = 16;
        }
    }

    /**
     * Parses a discovery reply split at carriage returns. TESTBOARD replies set type, MAC and IP.
     * Echoed "disR" text is ignored. Replies containing Discovery or Boot also set the firmware
     * version, the port fields and the mode controls.
     */
    private void addToIPList(String tmpStr) {
        String mHost, mIP, mMAC, mMode, mPort, mFWare;
        String state;
        ArrayList<String> lines;
        String myString;
        int CR_inst;
        int L, y = 0;
        int thisModule;

        if (tmpStr.indexOf("TESTBOARD") != -1) {
            CR_inst = tmpStr.indexOf(CR);
            jLabel10.setText("not found");
            lines = new ArrayList<>();
            // Each CR ends one trimmed line, and trimming removes the LF that follows it. Example:
            // "A\r\nB\r\nC" gives lines A, B and C, with the last fragment added when no CR
            // remains.
            while (CR_inst != -1) {
                myString = tmpStr.substring(0, CR_inst).trim();
                lines.add(myString);
                tmpStr = tmpStr.substring(CR_inst + 1).trim();
                CR_inst = tmpStr.indexOf(CR);
                if (CR_inst == -1) {
                    lines.add(tmpStr.trim());
                    break;
                }

            }
            try {


                mHost = lines.get(0);
                mIP = lines.get(1);
                mMAC = lines.get(2);
                mMode = lines.get(3);
                mFWare = lines.get(17);

                // The first two characters of the mode line hold the type number. Example: "05
                // Receiver" gives "05" and then 5; "7 x" gives "7 " trimmed to 7.
                state = mMode.substring(0, 2).trim();
                thisModule = Integer.parseInt(state);
                jLabel11.setText(mMode);
                Globals.moduleType = thisModule;


                // MAC and host name are taken only from a MAC that passes checkMAC, and the
                // address only from an IP that passes checkIP.
                if (Globals.checkMAC(mMAC)) {
                    Globals.currentMAC = mMAC;
                    Globals.moduleFound = true;
                    Globals.hostName = mHost;
                }
                if (Globals.checkIP(mIP)) {
                    checkCombo(mIP);
                    Globals.currentIP = (String) jComboBox1.getSelectedItem();
                    jLabel8.setText("MAC address: " + mMAC);
                }
            } catch (final NumberFormatException e) {
                System.out.println("addto IP :" + e.getMessage());
            }

            return;
        } else if (tmpStr.contains("disR")) {
            // this is the echoed string from module
            return;
        } else if ((tmpStr.indexOf("Discovery") != -1) || (tmpStr.indexOf("Boot") != -1)) {
            // load ArrayList here as we don't know the size of the  discovery data yet
            CR_inst = tmpStr.indexOf(CR);
            lines = new ArrayList<>();
            while (CR_inst != -1) {
                // get the lines
                myString = tmpStr.substring(0, CR_inst).trim();
                // add new data to list
                lines.add(myString);
                // remove item from input
                tmpStr = tmpStr.substring(CR_inst + 1).trim();
                // are there more CR's ?
                CR_inst = tmpStr.indexOf(CR);
                if (CR_inst == -1) {
                    // no more CRs so add the last fragment as an item.
                    lines.add(tmpStr.trim());
                    break;
                }
            }// while CR_inst

            // now parse the discovery data
            mHost = lines.get(0);
            mIP = lines.get(1);
            mMAC = lines.get(2);
            mMode = lines.get(3);
            mPort = lines.get(4);
            mFWare = lines.get(14);

            // if its a test board it might not have an MAC
            if (!Globals.checkMAC(mMAC)) {
                return;
            }
            Globals.currentMAC = mMAC;
            Globals.moduleFound = true;
            Globals.hostName = mHost;



            state = mMode.substring(0, 2).trim();
            thisModule = Integer.parseInt(state);
            jLabel11.setText(mMode);
            Globals.moduleType = thisModule;

            // these module types cannot have their type changed
            switch (thisModule) {
                case 0x03:
                case 0x04:
                case 0x17:
                case 0xFF:
                    jCheckBox1.setEnabled(false);
                    break;
                default: //other modules
                    jCheckBox1.setEnabled(true);
                    mFWare = lines.get(14);
            }

            setType(thisModule);
            jLabel10.setText("Current firmware version = " + mFWare);
            // The combo is rebuilt from Globals.IPList. Adding into the empty model selects index
            // 0, which jComboBox1ActionPerformed ignores.
            jComboBox1.removeAllItems();
            if (Globals.IPList != null) {
                L = Globals.IPList.size();
                for (int c = 0; c < L; c++) {
                    jComboBox1.addItem(Globals.IPList.get(c));
                }
            }
            // The port line may be prefixed by "IR port", which is seven characters long. Example:
            // "IR port 12345" gives " 12345" and then 12345 after trimming.
            if (mPort.contains("IR port")) {
                mPort = mPort.substring(7);
            }
            mPort = mPort.trim();
            final long L1 = Long.parseLong(mPort);
            // Only 1 to 65535 is accepted. Outside that range the port fields and Globals.sendPort
            // keep their old values.
            if ((L1 > 0) && (L1 < 65536)) {
                jTextField2.setText(mPort);
                Globals.sendPort = (int) L1;
                jTextField7.setText(new Integer(Globals.sendPort).toString());
            }


            // Makes sure the reported address is in the list and selected, then takes currentIP
            // from the selection.
            if (Globals.checkIP(mIP)) {
                checkCombo(mIP);
                Globals.currentIP = (String) jComboBox1.getSelectedItem();
                jLabel8.setText("MAC address: " + mMAC);
            }
        }
    }

    /**
     * Selects the combo entry equal to the given address, appending it to both the combo and
     * Globals.IPList when it is absent. Example: with one entry A and address B, B is appended at
     * index 1 and selected.
     */
    private void checkCombo(String Emitter) {
        int x = 0;
        int y = 0;
        String tstStr = "";
        boolean matched = false;
        int pointer = 0;



        Emitter = Emitter.trim();
        // Cleared here; it is set true again only by a validated selection in
        // jComboBox1ActionPerformed.
        Globals.IpIsSelected = false;
        x = jComboBox1.getItemCount();
        if (x > 0) {
            for (y = 0; y < x; y++) {
                tstStr = (String) jComboBox1.getItemAt(y);
                tstStr = tstStr.trim();
                // String.matches treats the address as a regular expression that must match the
                // whole entry. When several entries match, the last one is selected.
                if (tstStr.matches(Emitter)) {
                    matched = true;
                    pointer = y;
                }
            }
        }
        if (!matched) {
            jComboBox1.addItem(Emitter);
            Globals.IPList.add(Emitter);
            pointer = jComboBox1.getItemCount() - 1;
        }
        // Selecting the entry in code also fires jComboBox1ActionPerformed, which updates
        // currentIP and notifies listeners.
        jComboBox1.setSelectedIndex(pointer);
        jComboBox1.repaint();
    }

    /**
     * Shows the hex-file chooser from Utilities. A selected file's path goes into the text field
     * and re-enables Upload; a cancel returns null and leaves the field empty.
     */
    private File getFile() {
        File selFile = null;

        Utilities.setDescription("Kira firmware file *.hex");
        selFile = Utilities.getFile("hex");
        if (selFile != null) {
            jTextField1.setText(selFile.getAbsolutePath());
            jButton1.setEnabled(true);
        }
        return selFile;
    }

    /**
     * Changes the IR port. The module is told the new port on its old port, Globals.sendPort is
     * switched, and a discovery request then confirms the module answers on the new port.
     */
    private void jButton10ActionPerformed(java.awt.event.ActionEvent evt) {
        int newport, modulePort, javaPort;
        boolean test = true;
        String response;

        newport = Globals.sendPort;
        // Both port fields are parsed before the dialog opens, so they need numeric text from an
        // earlier discovery reply or port change.
        modulePort = Integer.parseInt(jTextField2.getText());
        javaPort = Integer.parseInt(jTextField7.getText());

        response = JOptionPane.showInputDialog(null,
                "Please enter IR port to use and \r\n Allow about 4 seconds", "a number between 10000 and 65535", JOptionPane.QUESTION_MESSAGE);
        try {
            if (response == null) {
                return;
            }
            newport = Integer.parseInt(response);
            // Accepts 10000 to 65535 except 30303. Example: 12000 passes, while 9999, 70000 or
            // non-numeric text show "Error in port number".
            if ((newport < 10000) || (newport > 65535) || (newport == 30303)) {
                test = false;
            }
        } catch (final Exception e) {
            test = false;
        }

        if (test) {
            // Nothing is sent only when the module port, app port and requested port are all
            // equal.
            if ((modulePort != javaPort) || (modulePort != newport)) {
                Globals.sendPort = modulePort;
                try {
                    // The three one-second pauses run on the Swing event thread for this button,
                    // so the window is unresponsive for about three seconds while the module
                    // switches ports.
                    Thread.sleep(1000);
                } catch (final Exception e) {
                }
                // The command is sent while Globals.sendPort still holds the module's old port, so
                // it reaches a module that is still listening there.
                Globals.DoIRData.sendCode("cmdP" + response.trim(), Globals.currentIP);
                try {
                    Thread.sleep(1000);
                } catch (final Exception e) {
                }
                Globals.sendPort = newport;
                try {
                    Thread.sleep(1000);
                } catch (final Exception e) {
                }
                Globals.DoDiscovery.sendCode("disD\r\n", Globals.currentIP);
            }
        } else {
            MyMsg = new MessageBox();
            MyMsg.setBoxMsg("Error in port number");
            MyMsg.show();
        }
        // Runs whether or not a change was sent: the app-port field shows the port now in use, the
        // module label is reset, and a fresh discovery request is sent.
        jTextField7.setText(Integer.toString(Globals.sendPort));
        jLabel3.setText("No module detected");
        Globals.DoDiscovery.sendCode("disD\r\n", Globals.currentIP);
    }

    /**
     * Makes a valid selected address current and notifies listeners. Index 0 is skipped, so
     * choosing the first entry changes nothing.
     */
    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {
        String response;

        if (jComboBox1.getSelectedIndex() != 0) {
            response = (String) jComboBox1.getSelectedItem();
            if (response == null) {
                return;
            }
            try {
                if (Globals.checkIP(response)) {
                    Globals.currentIP = response;
                    Globals.IpIsSelected = true;
                    jLabel3.setText("IP Address: " + Globals.currentIP);
                    propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY,"IPAddress",Globals.currentIP);

                    // Discovery is re-sent only when the event's modifiers equal BUTTON1_MASK
                    // exactly, so selections without that exact modifier value just switch the
                    // address.
                    if (evt.getModifiers() == java.awt.event.InputEvent.BUTTON1_MASK) {

                        Globals.DoDiscovery.sendCode("disD\r\n", Globals.currentIP);
                        jLabel11.setText("Unknown");
                    }
                }
            } catch (final Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * Removes the selected address from Globals.IPList (first trimmed match only) and from the
     * combo, then saves. The first entry cannot be deleted because index 0 is excluded.
     */
    private void jButton9ActionPerformed(java.awt.event.ActionEvent evt) {
        int x;
        String tmpIP, testStr;

        if (jComboBox1.getSelectedIndex() > 0) {
            tmpIP = (String) jComboBox1.getSelectedItem();
            tmpIP = tmpIP.trim();

            // is it in the list of emitters
            x = 0;
            while (x < Globals.IPList.size()) {
                testStr = (String) Globals.IPList.get(x);
                testStr = testStr.trim();
                if (testStr.matches(tmpIP)) {
                    Globals.IPList.remove(x);
                    break;
                }
                x++;
            }
            jComboBox1.removeItem(jComboBox1.getSelectedItem());
        }
        // Saving runs even when nothing was deleted.
        Globals.saveNow();
    }

    /**
     * Adds a typed address after checkIP and InetAddress.getByName both accept it, selects it, and
     * saves the list. An address already listed is appended again.
     */
    private void jButton7ActionPerformed(java.awt.event.ActionEvent evt) {
        boolean test = true;
        String response;

        response = JOptionPane.showInputDialog(null, "Please enter new Emitter address", "Enter a list of dot separated values", JOptionPane.QUESTION_MESSAGE);
        if (response != null) {
            response = response.trim();
            if (!Globals.checkIP(response)) {
                test = false;
            }
            try {
                // getByName throws for a name it cannot resolve, which marks the input invalid;
                // the returned object itself is not kept.
                final InetAddress test2 = InetAddress.getByName(response);
            } catch (final Exception e) {
                test = false;
            }


            if (test) {
                jComboBox1.addItem(response);
                // Selecting the new entry fires the combo handler, so it becomes Globals.currentIP
                // at once.
                jComboBox1.setSelectedIndex(jComboBox1.getItemCount() - 1);
                Globals.IPList.add(response);
                Globals.saveNow();
            } else {
                MyMsg = new MessageBox();
                MyMsg.setBoxMsg("error in IP address");
                MyMsg.show();
            }
        }
    }

    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
        // Only hides the window; the upload thread and listeners stay registered.
        this.setVisible(false);

    }

    private void jRadioButton1ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jRadioButton2ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jRadioButton3ActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Ticking enables the mode buttons and sets Globals.overrideType, so setType stops choosing a
     * button from the detected type. Unticking disables them and restores automatic selection.
     */
    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {
        if (this.jCheckBox1.isSelected()) {
            Globals.overrideType = true;
            jRadioButton1.setEnabled(true);
            jRadioButton2.setEnabled(true);
            jRadioButton3.setEnabled(true);
        } else {
            Globals.overrideType = false;
            jRadioButton1.setEnabled(false);
            jRadioButton2.setEnabled(false);
            jRadioButton3.setEnabled(false);
            jRadioButton1.setSelected(false);
            jRadioButton2.setSelected(false);
            jRadioButton3.setSelected(false);
        }

    }

    /**
     * Asks the current module to re-announce itself. The reply comes back through listen to
     * addToIPList, which refreshes the port fields.
     */
    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {
        Globals.DoDiscovery.sendCode("disD\r\n", Globals.currentIP);
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton10;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton7;
    private javax.swing.JButton jButton9;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JRadioButton jRadioButton3;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JSplitPane jSplitPane2;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JTextField jTextField2;
    private javax.swing.JTextField jTextField7;
    // End of variables declaration//GEN-END:variables

    class Listen implements java.beans.PropertyChangeListener {

        /**
         * Shows sendFile's status text for "TFTPUpload" events. Any sendFile event seen while
         * sendingFile is false clears Globals.moduleFound.
         */
        public void DoTasksPropertyChanged(java.beans.PropertyChangeEvent evt) {

            String pName = evt.getPropertyName();
            if (pName.equalsIgnoreCase("TFTPUpload")) {
                jLabel3.setText(sendFile.status);
            }

            if (sendFile.sendingFile == false) {
                // in here when the TFTP upload had completed
                Globals.moduleFound = false;
            }
        }

        
       @Override
        
        public void propertyChange(final java.beans.PropertyChangeEvent evt) {
            String type;
            int t; 
            
            
            Object source = evt.getSource();
            if (source == sendFile) {
                DoTasksPropertyChanged(evt);
            }
            // The new value is the chosen type as a decimal string, e.g. "6" becomes 6. Override
            // is cleared so setType selects the matching mode button, and ignoreErrors lets the
            // next upload skip the prompts.
            if (source == mChoose){
                type = (String)evt.getNewValue();
                t = Integer.parseInt(type);
                Globals.overrideType = false;
                jCheckBox1.setSelected(false);
                setType(t);
                ignoreErrors = true;
                jLabel11.setText(Globals.myModule.getModuleTypeAsString());
                // Listeners are notified because choosing a type in mChoose counts as confirming
                // the current address.
                propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY,"IPAddress",Globals.currentIP);
            }
            if (source == Globals.DoDiscovery){
                // The new value is the raw reply text, which addToIPList splits and parses.
                addToIPList((String)evt.getNewValue());
            }
        }
    }
}

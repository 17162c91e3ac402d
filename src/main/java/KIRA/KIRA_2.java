/*
 * Main window of a desktop tool that finds IR modules on the local network, learns IR codes
 * through them, and names, tidies, saves, loads and uploads those codes to numbered module
 * locations. The constructor loads settings, picks a network adaptor, creates the discovery and
 * IR-data comms objects, registers one Listen instance on them and on the helper dialogs, and then
 * broadcasts a discovery packet. Replies return through Listen. Discovery lines build per-module
 * name lists in allCodes, which fillCodeBox copies into the location box when timer1 fires. IR
 * lines are either concatenated or averaged into the code window. Most buttons first end learning
 * through learnButtonPressed, and shared state sits mainly in Globals and CheckData.
 */
package KIRA;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.layout.GroupLayout;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class KIRA_2 extends javax.swing.JFrame {

    /**
     * Shared network and firmware dialog. Listen matches on this exact instance to handle its
     * "IPAddress" and "testResult" events, so replacing it without re-registering listen would
     * silence those events.
     */
    public static FirmwareUpload myOptions;
    private Commands myCommands;
    /**
     * One message box reused for every alert and choice in the window. Callers set the alert type,
     * text, title and button options, call show, and then read getBoxButtonPressed. Several
     * handlers set the alert type back to 1 or 5 afterwards, so a later plain message does not
     * keep the choice buttons.
     */
    private MessageBox MyMsg = new MessageBox();
    CTXGen MyCtx;
    private KTimer timer1;
    private char MyCr = (char) 0x0d;
    private char MyLf = (char) 0x0a;
    /**
     * Built from MyCr and MyLf, which works only because instance field initializers run in
     * textual order and both are declared above.
     */
    private char[] MyCrLf = {MyCr, MyLf};
    /**
     * One listener object shared by every comms class and dialog. propertyChange tells the senders
     * apart by comparing evt.getSource() with each field.
     */
    private Listen listen = new Listen();
    private hyperlinkListen linkListen = new hyperlinkListen();
    private java.awt.Toolkit MyTools;
    private TextTransfer textTransfer = new TextTransfer();
    /**
     * Accumulates the text of successive IR lines when averaging is off. A new line starting with
     * 'K' resets it, and it is shown once a line containing "2000" arrives.
     */
    private String CodeString = "";
    private String receivedData = "";
    /**
     * Working directory of the program. Guide pages, help files and createImage paths are resolved
     * against it.
     */
    private String MyDir = System.getProperty("user.dir");
    private String FileSep = System.getProperty("file.separator");
    /**
     * Latest discovery reply. Listen stores it here and populateBox reads it from this field
     * instead of receiving it as a parameter.
     */
    private String list = "";
    private char MyK = 'K';
    private boolean K_received = false;
    private int codeCount = 0;
    /**
     * Number of IR lines longer than 12 characters collected toward averaging. Listen averages
     * once it reaches ave_num + 6.
     */
    private int captureCount = 0;
    /**
     * Count of captures averaged by AverageCode. With 16, Listen waits for 22 long captures and
     * then averages the first 16 that share the most common length.
     */
    private int ave_num = 16;
    private JPopupMenu jPop;
    /**
     * Chosen by the two save menu items just before saveString runs. When true, the code is stored
     * with a "#name:" prefix; when false, any such prefix is stripped.
     */
    private boolean saveWithName = false;
    /**
     * True while learning is waiting for a code. In averaging mode it is cleared once an averaged
     * code is shown, so later captures in the same session are ignored.
     */
    private boolean codeRequired = false;
    /**
     * True while learning is running. Handlers that must stop learning set it to true and call
     * learnButtonPressed, which then takes its stop branch and clears it.
     */
    private boolean getting_IR = false;
    /**
     * Raw 'K' lines waiting to be averaged. It is the same list that Listen passes to AverageCode,
     * which clears it.
     */
    private ArrayList sendArray = new ArrayList();
    private shadowEditor shadowEdit;
    /**
     * Zero-based location index last uploaded to. fillCodeBox reselects this index after the list
     * is refreshed, and refreshLocations resets it to 0.
     */
    private int sentInt = 0;
    private TCP_bridge TCP_test;
    private RoutingAndRepeats RandR = new RoutingAndRepeats();
    public convertFromPronto frmPronto = new convertFromPronto();
    /**
     * Flat pairs in discovery order: IP address, then module type string. Module box item i maps
     * to entries 2i and 2i+1, so the second module uses entries 2 and 3.
     */
    private ArrayList ip_array = new ArrayList();
    private InetAddress MyAddress = null;
    /**
     * populateBox appends decoded name lines to fullList only while this is true.
     */
    private boolean logCodesToFile = false;
    private String fullList = "";
    private ClientHttpRequest postIt;
    private String userName = "admin";
    private String mySubnet;
    private String appVersion = "Kira Utility V 2.8.6";
    /**
     * One ArrayList per module. Element 0 is the module IP and the later elements are "n name"
     * strings built by populateBox, for example "10 TV Power".
     */
    private ArrayList allCodes = new ArrayList();
    private java.awt.Font myFont = new java.awt.Font("SansSerif", 1, 12);
    /**
     * When true, jEditorPane1 shows guide pages and the Clear and Refresh actions return early.
     * When false, the pane shows plain activity text.
     */
    private boolean helpMode = true;
    /**
     * Zero-based guide page index. setEditorPage maps 0 to 9 onto guidePage1.htm to
     * guidePage10.htm and resets any other value to 0.
     */
    private int helpNo = 0;
    /**
     * Network prefix length of the adaptor in use, handed to matchSubnets when a module is
     * selected.
     */
    private int sublen = 0;
    private String guideFileName;
    private String guideDirectory = "DefaultGuide";
    private String rss_link = "";
    /**
     * Adaptor chooser shared statically. The constructor reads noOfNetworks from it to decide
     * whether to show it, and its "isDone" event makes Listen call restoreState.
     */
    public static NetChooser MyChoice = new NetChooser();


    /**
     * Creates new form MainUi
     */
    public KIRA_2() {

        // The send port is set before any comms object is created below.
        Globals.sendPort = 65432;

        // Uses the platform look and feel. If that fails, the exception is ignored and the default
        // Swing look stays.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e1) {

        }

        // Must run before any widget field is touched below, because the widget fields are null
        // until initComponents assigns them.
        initComponents();
        setIconImage(Toolkit.getDefaultToolkit().getImage("Smallkeene.gif"));
        String OS;
        // The OS name is upper-cased and trimmed, then matched by substring, so "Mac OS X" becomes
        // "MAC OS X" and selects isMAC. Names matching none of the three become isOsUnknown.
        OS = System.getProperty("os.name");
        OS = OS.toUpperCase();
        OS = OS.trim();
        if (OS.contains("WINDOWS")) {
            Globals.osTYPE = Globals.isWINDOWS;
        } else if (OS.contains("MAC")) {
            Globals.osTYPE = Globals.isMAC;
        } else if (OS.contains("LINUX")) {
            Globals.osTYPE = Globals.isLINUX;
        } else {
            Globals.osTYPE = Globals.isOsUnknown;
        }
        if (Globals.osTYPE == Globals.isWINDOWS) {
            FileSep = "/";
        }
        // The bridge test window is created here but only started from the Test menu.
        TCP_test = new TCP_bridge();
        // create new instance for DO_IR class and add listeners
        Globals.DoIRData = null;
        // A fresh IR-data comms object. Listen identifies its events by comparing against
        // Globals.DoIRData, so later code must re-register listen whenever this object is
        // replaced, as restoreState does.
        Globals.DoIRData = new CommIRData();
        Globals.activity.addPropertyChangeListener(listen);
        frmPronto.addPropertyChangeListener(listen);

        Globals.DoIRData.addPropertyChangeListener(listen);
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        /**
         * load program settings from .ini file
         */
        boolean result = Globals.loadNow();
        // Commands window, kept hidden until the Test menu opens it. timer1OnTime and Listen push
        // the current IP and port into it.
        myCommands = new Commands();
        // Resets module state to "none found", with a placeholder IP and the default MAC, until a
        // discovery reply sets real values.
        Globals.moduleFound = false;
        Globals.currentIP = "192.168.255.255";
        Globals.currentMAC = Globals.defaultMAC;
        MyMsg.setVisible(false);
        sentInt = 0;
        // The chooser reports "isDone" through listen once an adaptor is picked, which rebuilds
        // the comms objects on that adaptor.
        MyChoice.addPropertyChangeListener(listen);

        /**
         * Find and check if multiple ethernets are present and select relevant
         * one
         */
        ListNets netLister = new ListNets();

        result = netLister.listAll();

        // get and store current filesep 
        if (Globals.osTYPE == Globals.isWINDOWS) {
            FileSep = "/";

        }

        /**
         * create new instance for discovery class and add listeners
         */
        Globals.DoDiscovery = null;
        // Discovery comms object. Its replies reach Listen and are parsed by populateBox, while
        // option-dialog events report found modules.
        Globals.DoDiscovery = new CommDiscovery();
        Globals.DoDiscovery.addPropertyChangeListener(listen);
        int netNum = MyChoice.noOfNetworks;
        // With no adaptor the program shows a modal message and exits. With one, the chooser stays
        // hidden. With several, the chooser is shown centred and the main window is iconified at
        // the end of the constructor.
        if (netNum == 0) {
            MyMsg.setBoxMsg("Sorry, java is unable to find a suitable Ethernet network adaptor");
            MyMsg.setBoxAlertType(5);
            MyMsg.setBoxModal(true);
            MyMsg.show();
            System.exit(0);
        } else if (netNum == 1) {
            MyChoice.setVisible(false);
        } else if (netNum > 1) {
            MyChoice.setVisible(true);
            center(MyChoice);
        }
        /**
         * find current subnet and local ip address and set subnet variable
         */
        try {
            MyAddress = Globals.MyInetAddress;
            String localAddress = MyAddress.getHostAddress();
            int y = localAddress.lastIndexOf('.');
            localAddress = localAddress.substring(0, y);
            mySubnet = localAddress;

            // The prefix length is taken from the first address bound to the interface. Only
            // SocketException is caught here.
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(Globals.MyInetAddress);
            sublen = networkInterface.getInterfaceAddresses().get(0).getNetworkPrefixLength();
        } catch (java.net.SocketException ex) {
            java.util.logging.Logger.getLogger(KIRA_2.class.getName()).log(Level.SEVERE, null, ex);
        }

        /**
         * get users default directory from .ini
         */
        try {
            // A saved directory that no longer exists is cleared to "", so the next save prompts
            // for a directory through getDirectory.
            File test = new File(Globals.DirInUse);
            if (test.isDirectory() == false) {
                Globals.DirInUse = "";
            }
            Utilities.setDir(Globals.DirInUse);
        } catch (Exception e) {
            Globals.DirInUse = "";
        }

        /**
         * some useful general inits
         */
        jLabel9.setText(Globals.DirInUse);

        /**
         * setup generic 'guide' editor window
         *
         */
        jEditorPane1.setEditable(false);
        // The editor pane serves as both the guide viewer (HTML with hyperlinks) and the activity
        // log (plain text). The content type is switched whenever the mode changes.
        jEditorPane1.setText("");
        jEditorPane1.setDisabledTextColor(java.awt.Color.BLACK);
        jEditorPane1.setContentType("text/html");
        jEditorPane1.addHyperlinkListener(linkListen);
        jSplitPane4.setDividerLocation(200);

        /**
         * setup Message/Activity window
         */
        jTextArea3.setEditable(false);
        // Read-only message area used by most actions for status text.
        jTextArea3.setText("");
        jTextArea3.setDisabledTextColor(java.awt.Color.BLACK);

        /**
         * label code entry/display box - and enter in it.
         *
         * Add right click copy/paste functionality at the same time
         *
         */
        String s = "<html>Code string display area<br>You can right click for copy or paste here</html>";
        jTextArea1.setToolTipText(s);
        // The name field starts disabled with a placeholder name, and Globals.IRCodeShortName is
        // set to the same text.
        jTextField2.setText("IR code name");
        Globals.IRCodeShortName = "IR code name";
        jTextField2.setEnabled(false);

        /**
         * change label depending on which version of the program is being run.
         */
        jLabel2.setText(appVersion);
        jLabel3.setText("");
        jLabel3.setText("looking for module");
        // Full path of the shadow file, built from the directory in use and the file name loaded
        // with the settings.
        Globals.fullShadowPath = Globals.DirInUse + FileSep + Globals.shadowFileName;

        /**
         * initialise and add listener to timer1/discovery/get IP
         */
        timer1 = new KTimer();
        // One-shot timer with a delay of 4 in KTimer's units. It is stopped here and started only
        // by upload and list refresh, and each firing runs timer1OnTime.
        timer1.setDelay(4L);
        timer1.stop();
        timer1.setOnceOnly(true);
        timer1.addTimerListener(new TimerListener() {

            public void onTime(ActionEvent evt) {
                timer1OnTime(evt);
            }
        });

        // The content pane background is matched to the main panel so the absolutely placed
        // widgets share one colour.
        getContentPane().setBackground(jPanel8.getBackground());
        getContentPane().setFont(myFont);

        center();
        MyTools = Toolkit.getDefaultToolkit();
        MyTools.beep();
        // create new options class and add listener
        myOptions = new FirmwareUpload();
        myOptions.addPropertyChangeListener(listen);

        RandR.addPropertyChangeListener(listen);

        // Copy and paste entries for the right-click menu on the code window. Their actions are
        // attached near the end of the constructor.
        JMenuItem menuCopy = new JMenuItem("copy");
        JMenuItem menuPaste = new JMenuItem("paste");
        jPop = new JPopupMenu("Menu");
        jPop.add(menuCopy);
        jPop.add(menuPaste);

        /**
         * get shadow file data
         */
        result = Globals.loadShadow();
        // The shadow editor reports changes through listen, which refreshes the shadow file label.
        shadowEdit = new shadowEditor();
        shadowEdit.addPropertyChangeListener(listen);

        jLabel7.setText(Globals.shadowFileName);
        jLabel9.setText(Globals.DirInUse);
        // Placeholder shown until the options dialog reports a module. Listen removes it when the
        // first module is added.
        jComboBox4.removeAllItems();
        String noMod = "No module detected";
        jComboBox4.addItem(noMod);
        jComboBox4.setFont(myFont);

        /**
         * initial 'help page' setup
         */
        try {
            // Default guide page. If the file is missing, the exception is ignored and the pane
            // stays empty.
            jEditorPane1.setPage("file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage4.htm");
        } catch (Exception e1) {

        }

        /**
         * check if show guide is required
         */
        if (Globals.showGuide == false) {
            // Later overridden by the branch below, which sets helpMode from the Show Guide menu
            // item.
            helpMode = false;
        }

        /**
         * set various menu items in sync with user prefs
         */
        jCheckBoxMenuItem1.setSelected(Globals.oneCode);
        // Menu check boxes are brought in line with the loaded settings. Their handlers copy any
        // change back into Globals.
        jCheckBoxMenuItem2.setSelected(Globals.showAllActivity);
        jCheckBoxMenuItem3.setSelected(Globals.useCodeLogging);
        jCheckBoxMenuItem4.setSelected(Globals.showGuide);
        jCheckBoxMenuItem5.setSelected(Globals.useCodeAverageing);
        jCheckBoxMenuItem7.setSelected(Globals.useAdvancedTidy);
        jCheckBoxMenuItem6.setSelected(Globals.useTidyForPronto);

        /**
         * finally setup help window and edit buttons
         */
        if (jCheckBoxMenuItem4.isSelected()) {
            // Guide view: the navigation buttons are shown and the button text offers "Discovery"
            // as the way out.
            helpMode = true;
            jButton12.setVisible(true);
            jButton10.setVisible(true);
            jButton11.setVisible(true);
            jButton12.setText("Discovery");
            jEditorPane1.setContentType("text/html");
            jSplitPane4.setDividerLocation(200);
            setEditorPage();
            jButton10.setEnabled(true);
            jButton11.setEnabled(true);
        } else {
            // Discovery view: navigation is hidden, the pane switches to plain text and refreshDis
            // starts a discovery broadcast.
            helpMode = false;
            jButton10.setVisible(false);
            jButton11.setVisible(false);
            jButton12.setVisible(false);

            jButton12.setText("Guide");
            jEditorPane1.setFont(new java.awt.Font("SansSerif", 0, 12));
            jEditorPane1.setContentType("text/plain");
            jSplitPane4.setDividerLocation(400);
            jEditorPane1.setText("");
            refreshDis();
            jButton10.setEnabled(false);
            jButton11.setEnabled(false);
        }

        // Three placeholder entries. jButton6ActionPerformed treats a box of five items or fewer
        // as not yet loaded and requests a list instead.
        jComboBox3.removeAllItems();
        String MyStr = "";
        MyStr = "No module ";
        jComboBox3.addItem(MyStr);
        MyStr = "Please refresh";
        jComboBox3.addItem(MyStr);
        MyStr = "Locations";
        jComboBox3.addItem(MyStr);

        /**
         * finally set popup menu actions
         */
        // Handle popup menu events
        MouseListener popupListener;
        // The popup opens only over the code window.
        popupListener = new PopupListener();
        jTextArea1.addMouseListener(popupListener);
        menuCopy.addActionListener(new ActionListener() {

            // If the name field holds more than one character, the clipboard gets "#name:code".
            // For example, name "TV" and code "K 2601 ..." give "#TV:K 2601 ...". Otherwise only
            // the code is copied.
            public void actionPerformed(ActionEvent e) {
                String txt = jTextArea1.getText();
                if (!(jTextField2.getText().length() <= 1)) {
                    txt = "#" + jTextField2.getText() + ":" + jTextArea1.getText();
                }
                textTransfer.setClipboardContents(txt);
            }
        });

        menuPaste.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // The raw clipboard text is shown first. It is then cleaned, and texts shorter
                // than 4 characters stay exactly as pasted.
                jTextArea1.setText(textTransfer.getClipboardContents());
                String txt = jTextArea1.getText();
                txt = Globals.Clean(txt);
                if (txt.length() > 3) {
                    // A pasted "#name:code" is split by validateAllData(true). upload is false, so
                    // the call only validates. On failure the name field is cleared and the
                    // cleaned text stays in the window.
                    if (txt.startsWith("#") == true) {
                        /**
                         * transfer clipboard to data checker
                         */
                        CheckData.dataStr = txt;

                        CheckData.setModuleCapabilities();

                        // The checker gets a one-based location, so combo index 0 is location 1.
                        CheckData.location = jComboBox3.getSelectedIndex() + 1;
                        if (!CheckData.validateAllData(true)) {
                            CheckData.upload = false;

                            jTextField2.setText("");
                            jTextArea1.setText(txt);
                            return;
                        } else {
                            CheckData.upload = false;
                            jTextField2.setText(CheckData.nameStr);
                            jTextArea1.setText(CheckData.codeStr);
                            return;
                        }

                    } else {
                        // A plain code with a name already in the field is validated with that
                        // name. The result is not tested, and whatever name and code the checker
                        // leaves are shown.
                        String txt2 = jTextField2.getText();
                        if (!txt2.isEmpty()) {
                            CheckData.nameStr = txt2;
                            CheckData.codeStr = txt;
                            CheckData.location = jComboBox3.getSelectedIndex() + 1;
                            CheckData.validateAllData(false);
                            jTextField2.setText(CheckData.nameStr);
                            jTextArea1.setText(CheckData.codeStr);
                        } else {
                            // With no name, the cleaned text is shown and the name field is
                            // cleared.
                            jTextField2.setText("");
                            jTextArea1.setText(txt);

                        }
                    }
                }

            }
        });

        // Exit saves settings through ByeBye before the JVM stops.
        jMenuItem1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                ByeBye();
            }
        });

        // First discovery broadcast. Replies reach Listen asynchronously once the constructor has
        // returned.
        if (Globals.moduleFound == false) {
            Globals.DoDiscovery.sendCode("disD Discovery packet for the Kira system", Globals.broadcast);
        }

        // With several adaptors, the chooser is brought forward and the main window is minimised
        // until restoreState returns it to normal.
        if (netNum > 1) {
            MyChoice.toFront();
            MyChoice.repaint();
            setState(ICONIFIED);
        }

    }

    /**
     * Runs when the adaptor chooser reports "isDone". Both comms objects are rebuilt and listen is
     * re-registered, the subnet and prefix length are recomputed from Globals.MyInetAddress, and
     * the window is restored from its minimised state. Discovery is not re-sent here.
     */
    public void restoreState() {
        /**
         * setup / instantiate classes
         */
        Globals.DoDiscovery = null;
        Globals.DoDiscovery = new CommDiscovery();
        Globals.DoDiscovery.addPropertyChangeListener(listen);

        /**
         * set up DO_IR data comms class and add listeners
         */
        Globals.DoIRData = null;
        Globals.DoIRData = new CommIRData();
        Globals.DoIRData.addPropertyChangeListener(listen);

        /**
         * find current subnet and local ip address and set subnet variable
         */
        try {
            MyAddress = Globals.MyInetAddress;
            String localAddress = MyAddress.getHostAddress();
            int y = localAddress.lastIndexOf('.');
            localAddress = localAddress.substring(0, y);
            mySubnet = localAddress;

            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(Globals.MyInetAddress);
            sublen = networkInterface.getInterfaceAddresses().get(0).getNetworkPrefixLength();
        } catch (java.net.SocketException ex) {
            java.util.logging.Logger.getLogger(KIRA_2.class.getName()).log(Level.SEVERE, null, ex);
        }

        setState(KIRA_2.NORMAL);
    }

    void hideMe() {
        // Hides the main window without disposing of it.
        setVisible(false);
    }

    private void center() {
        CentreFrm cf;
        // The CentreFrm constructor positions the frame. The object itself is not kept.
        cf = new CentreFrm(this);
    }

    private void center(Window w) {
        CentreFrm cf;
        cf = new CentreFrm(w);
    }

    /**
     * Shows an incoming or loaded code and mirrors it to the shadow editor and
     * Globals.IRWindowData. In first-code-only mode, a code is accepted only while the window is
     * empty, so later codes are dropped until the window is cleared. Otherwise, each call replaces
     * the window contents. The check button is enabled in both modes.
     */
    private void setIRCode(String data) {

        if (Globals.oneCode == true) {
            jButton9.setEnabled(true);
            if (jTextArea1.getText().matches("")) {
                Globals.IRWindowData = data;
                jTextArea1.setText(data);
                shadowEdit.updateWindow(data);
            }
        } else {
            jButton9.setEnabled(true);
            jTextArea1.setText(data);
            shadowEdit.updateWindow(data);
            Globals.IRWindowData = data;
        }

    }

    /**
     * helper method for loading an image from the working directory
     */
    protected static Image createImage(String path, String description) {
        // Resolves the path against the working directory rather than the classpath. A missing
        // file produces an ImageIcon with no usable image instead of an exception.
        String MyDir = System.getProperty("user.dir");
        String FileSep = System.getProperty("file.separator");
        ImageIcon icon = new ImageIcon((MyDir + FileSep + path), description);
        return icon.getImage();
    }

    /**
     * Checks run in a fixed order: the window must not be empty, then the name must be non-empty
     * and at most 15 characters, then the start character must suit the save mode, then the
     * directory must be valid, and finally the first character is checked again. Any failure shows
     * a message and nothing is written.
     */
    private void saveString() {
        String localStr;
        String localCode;
        String startChr;
        localStr = Globals.IRCodeShortName.trim();
        localCode = jTextArea1.getText();
        if (jTextArea1.getText().equalsIgnoreCase("")) {
            MyMsg.setBoxMsg("No code to save");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }

        if (localStr.equalsIgnoreCase("")) {
            MyMsg.setBoxMsg("Please choose a name, this is used \r\n"
                    + "as the filename and if 'save with name' \r\n"
                    + "was selected, the code name");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        if (localStr.length() > 15) {
            MyMsg.setBoxMsg("Please choose a shorter name");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        // Safe because an empty window was rejected above.
        startChr = localCode.substring(0, 1);
        // With a name, codes starting K, R, M or P get a "#name:" prefix and the window is
        // updated. Codes already starting with '#' are saved unchanged.
        if (saveWithName == true) {//save with name
            if (startChr.matches("K") || startChr.matches("R") || startChr.matches("M") || startChr.matches("P")) {
                localCode = "#" + localStr + ":" + localCode;
                setIRCode(localCode);
            } else if (!startChr.matches("#")) {
                MyMsg.setBoxMsg("Incorrect start character Please check data and try again");
                MyMsg.setBoxTitle("Error");
                MyMsg.setVisible(true);
                return;
            }
        } else {//save without name
            // Without a name, the prefix up to the first ':' is dropped. For example, "#TV:K 2601"
            // gives indexOf(':') = 3 and keeps "K 2601".
            if (startChr.matches("#")) {
                int i;
                i = localCode.indexOf(":");
                String theRest;
                theRest = localCode.substring(i + 1);
                localCode = theRest;
                setIRCode(theRest);

            } else if (startChr.matches("K") || startChr.matches("R") || startChr.matches("P") || startChr.matches("M")) {
                //just save it then
            } else {
                MyMsg.setBoxMsg("Incorrect start character Please check data and try again");
                MyMsg.setBoxTitle("Error");
                MyMsg.setVisible(true);
                return;
            }
        }
        // An empty directory makes the user pick one now. getDirectory also updates the label.
        if (Globals.DirInUse.matches("")) {
            getDirectory();
        }
        jLabel9.setText(Globals.DirInUse);
        try {
            File test = new File(Globals.DirInUse);
            if (test.isDirectory() == false) {
                MyMsg.setBoxMsg("Default directory is not valid,\r\n please select a valid directory and try again");
                MyMsg.setBoxTitle("Error");
                MyMsg.setVisible(true);
                Globals.DirInUse = "";
                jLabel9.setText("Current Directory");
                return;
            }
        } catch (Exception e) {
            MyMsg.setBoxMsg("Default directory is not valid,\r\n please select a valid directory and try again");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            Globals.DirInUse = "";
            jLabel9.setText("Current Directory");
            return;
        }
        // This catches text whose name prefix was stripped but whose remainder does not start with
        // K, P, M or R, for example "#TV:X1".
        if (localCode.substring(0, 1).matches("K") == false && localCode.substring(0, 1).matches("#") == false && localCode.substring(0, 1).matches("P") == false && localCode.substring(0, 1).matches("M") == false && localCode.substring(0, 1).matches("R") == false) {
            MyMsg.setBoxMsg("Error with code it should start with a # or K or R or M");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
        } else {
            saveData(localCode);
            jLabel9.setText(Globals.DirInUse);//displays default directory label
        }
    }

    /**
     * Writes saveStr as bytes in the platform default charset to DirInUse/IRCodeShortName.txt,
     * replacing any existing file, then reports the path. The name field is set back to the short
     * name in every case.
     */
    private void saveData(String saveStr) {
        File selFile = new File(Globals.DirInUse + FileSep + Globals.IRCodeShortName + ".txt");
        if (selFile != null) {
            // try-with-resources closes the stream on both success and failure. A write error
            // shows a message and returns before the name field is reset.
            try (DataOutputStream s = new DataOutputStream(new FileOutputStream(selFile))) {
                s.write(saveStr.getBytes());
                s.flush();
            } catch (Exception e) {
                MyMsg.setBoxMsg("save error - File was not saved");
                MyMsg.setBoxAlertType(5);
                MyMsg.setVisible(true);
                return;
            }
            MyMsg.setBoxMsg("File saved as: " + Globals.DirInUse + FileSep + Globals.IRCodeShortName + ".txt");
            MyMsg.setBoxAlertType(5);
            MyMsg.setVisible(true);
        } else {
            MyMsg.setBoxMsg("error saving file Please check directory or filename");
            MyMsg.setBoxAlertType(5);
            MyMsg.setVisible(true);
        }
        jTextField2.setText(Globals.IRCodeShortName);
    }

    /**
     * Asks for a .txt file in the current directory and passes its whole content to setIRCode. The
     * file's folder becomes the directory in use, and its full path and file name are stored in
     * Globals.
     */
    private void loadData() {
        byte[] tmp;
        File selFile = null;
        Utilities.setDescription("text data file *.txt");
        Utilities.setDir(Globals.DirInUse);
        selFile = Utilities.getFile("txt");
        if (selFile != null) {
            try (DataInputStream s = new DataInputStream(new FileInputStream(selFile))) {
                // The buffer is sized from File.length(), and the bytes are decoded with the
                // platform default charset.
                tmp = new byte[(int) selFile.length()];
                s.read(tmp);
                setIRCode(new String(tmp));
                // The chosen file's folder replaces the directory in use, so later saves and loads
                // start there.
                Globals.DirInUse = "";
                Globals.DirInUse = selFile.getParent();
                jLabel9.setText(Globals.DirInUse);//displays default directory label
            } catch (Exception e) {
                MyMsg.setBoxMsg("load error - File was not loaded");
                MyMsg.setBoxAlertType(5);
                MyMsg.setVisible(true);
                return;
            }
            // The short name includes the extension, e.g. "TV.txt". jMenuItem11ActionPerformed
            // replaces it with the embedded name when the content starts with '#'.
            Globals.IRCodeFileName = selFile.getAbsolutePath();
            Globals.IRCodeShortName = selFile.getName();
            jTextField2.setText(Globals.IRCodeShortName);

        }
    }

    /**
     * Builds every widget with fixed sizes and absolute positions and wires each one to its
     * handler through an anonymous listener. It must run before any widget field is read.
     */
    private void initComponents() {

        jPanel2 = new JPanel();
        jSplitPane1 = new JSplitPane();
        jSplitPane2 = new JSplitPane();
        jLabel3 = new JLabel();
        jSplitPane3 = new JSplitPane();
        jLabel7 = new JLabel();
        jLabel9 = new JLabel();
        jLabel2 = new JLabel();
        jPanel8 = new JPanel();
        jSplitPane4 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jScrollPane2 = new JScrollPane();
        jEditorPane1 = new JEditorPane();
        jButton4 = new JButton();
        jButton2 = new JButton();
        jTextField2 = new JTextField();
        jButton7 = new JButton();
        jButton6 = new JButton();
        jComboBox3 = new JComboBox<>();
        jButton1 = new JButton();
        jButton21 = new JButton();
        jButton8 = new JButton();
        jButton9 = new JButton();
        jButton14 = new JButton();
        jScrollPane3 = new JScrollPane();
        jTextArea3 = new JTextArea();
        jLabel5 = new JLabel();
        jButton3 = new JButton();
        jButton5 = new JButton();
        jComboBox4 = new JComboBox<>();
        jLabel1 = new JLabel();
        jLabel4 = new JLabel();
        jLabel6 = new JLabel();
        jButton10 = new JButton();
        jButton11 = new JButton();
        jButton12 = new JButton();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItem13 = new JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        jMenuItem11 = new JMenuItem();
        jMenuItem9 = new JMenuItem();
        jMenuItem10 = new JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        jMenuItem1 = new JMenuItem();
        jMenu5 = new JMenu();
        jMenuItem4 = new JMenuItem();
        jMenuItem17 = new JMenuItem();
        jMenuItem5 = new JMenuItem();
        jMenu3 = new JMenu();
        jMenuItem3 = new JMenuItem();
        jMenuItem7 = new JMenuItem();
        jMenu6 = new JMenu();
        jMenuItem14 = new JMenuItem();
        jMenuItem15 = new JMenuItem();
        jMenuItem16 = new JMenuItem();
        jSeparator11 = new javax.swing.JPopupMenu.Separator();
        jMenuItem8 = new JMenuItem();
        jMenu7 = new JMenu();
        jMenuItem19 = new JMenuItem();
        jSeparator7 = new javax.swing.JPopupMenu.Separator();
        jMenuItem21 = new JMenuItem();
        jSeparator8 = new javax.swing.JPopupMenu.Separator();
        jMenuItem22 = new JMenuItem();
        jSeparator9 = new javax.swing.JPopupMenu.Separator();
        jMenuItem23 = new JMenuItem();
        jSeparator10 = new javax.swing.JPopupMenu.Separator();
        jMenuItem12 = new JMenuItem();
        jMenu8 = new JMenu();
        jMenuItem6 = new JMenuItem();
        jMenu4 = new JMenu();
        jMenuItem2 = new JMenuItem();
        jMenu2 = new JMenu();
        jCheckBoxMenuItem2 = new JCheckBoxMenuItem();
        jCheckBoxMenuItem4 = new JCheckBoxMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        jCheckBoxMenuItem1 = new JCheckBoxMenuItem();
        jCheckBoxMenuItem3 = new JCheckBoxMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        jCheckBoxMenuItem7 = new JCheckBoxMenuItem();
        jCheckBoxMenuItem6 = new JCheckBoxMenuItem();
        jSeparator5 = new javax.swing.JPopupMenu.Separator();
        jCheckBoxMenuItem5 = new JCheckBoxMenuItem();
        jSeparator6 = new javax.swing.JPopupMenu.Separator();

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 399, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 32, Short.MAX_VALUE)
        );

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Northwind \'Kira\' Utility                                                                                                                                          (C)Northwind Devices 1988 - 2018");
        setFont(new java.awt.Font("SansSerif", 1, 14)); // NOI18N
        setForeground(new java.awt.Color(0, 0, 0));
        // The frame has a fixed 900 by 520 size and cannot be resized, because every child below
        // is placed at absolute coordinates that assume this size.
        setMinimumSize(new java.awt.Dimension(900, 520));
        setPreferredSize(new java.awt.Dimension(900, 520));
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        jSplitPane1.setDividerLocation(120);

        jSplitPane2.setDividerLocation(240);

        jLabel3.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel3.setText("jLabel3");
        jSplitPane2.setLeftComponent(jLabel3);

        jSplitPane3.setDividerLocation(170);

        jLabel7.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel7.setText("Shadow file");
        jSplitPane3.setLeftComponent(jLabel7);

        jLabel9.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel9.setText("Current Directory");
        jSplitPane3.setRightComponent(jLabel9);

        jSplitPane2.setRightComponent(jSplitPane3);

        jSplitPane1.setRightComponent(jSplitPane2);

        jLabel2.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jLabel2.setText("status");
        jLabel2.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jSplitPane1.setLeftComponent(jLabel2);

        // The status strip along the bottom shows the version, module status, shadow file and
        // directory, split by nested split panes.
        getContentPane().add(jSplitPane1, new AbsoluteConstraints(10, 420, 870, 30));

        jPanel8.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Actions ---------------------------------- InfraRed Code learning and upload / edit ---------------------------------- Module discovery / info", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("SansSerif", 1, 12))); // NOI18N
        jPanel8.setFont(new java.awt.Font("SansSerif", 1, 14)); // NOI18N
        // A null layout means each child's setBounds call decides its position.
        jPanel8.setLayout(null);

        jSplitPane4.setDividerLocation(400);

        jTextArea1.setColumns(20);
        jTextArea1.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setToolTipText("The received IR code is displayed in this window.");
        jScrollPane1.setViewportView(jTextArea1);

        jSplitPane4.setLeftComponent(jScrollPane1);

        jScrollPane2.setViewportView(jEditorPane1);

        jSplitPane4.setRightComponent(jScrollPane2);

        jPanel8.add(jSplitPane4);
        // The left side holds the code window and the right side the guide or activity pane. The
        // constructor moves the divider to 200 or 400 depending on the mode.
        jSplitPane4.setBounds(200, 20, 660, 300);

        jButton4.setBackground(new java.awt.Color(0, 102, 255));
        jButton4.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jButton4.setText("<html>Learn</html>");
        jButton4.setToolTipText("Click to receive / learn IR codes");
        jButton4.setMinimumSize(new java.awt.Dimension(140, 23));
        jButton4.setPreferredSize(new java.awt.Dimension(140, 23));
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton4);
        jButton4.setBounds(20, 20, 140, 23);

        jButton2.setBackground(new java.awt.Color(0, 102, 255));
        jButton2.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jButton2.setText("<html>Name</html>");
        jButton2.setToolTipText("<html>Click to enter a name for the stored code<br>Maximum size is 15 Chars</html>");
        jButton2.setMinimumSize(new java.awt.Dimension(140, 23));
        jButton2.setPreferredSize(new java.awt.Dimension(140, 23));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton2);
        jButton2.setBounds(20, 110, 140, 23);

        jTextField2.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jTextField2.setText("name");
        jTextField2.setToolTipText("Code name box");
        jTextField2.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new java.awt.Color(102, 153, 0)));
        jTextField2.setMaximumSize(new java.awt.Dimension(2147483647, 22));
        jTextField2.setMinimumSize(new java.awt.Dimension(140, 23));
        jTextField2.setPreferredSize(new java.awt.Dimension(140, 23));
        jPanel8.add(jTextField2);
        jTextField2.setBounds(20, 140, 140, 23);

        jButton7.setBackground(new java.awt.Color(102, 153, 0));
        jButton7.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jButton7.setText("<html>Test</html>");
        jButton7.setToolTipText("Optional -> Click to test code in window");
        jButton7.setMinimumSize(new java.awt.Dimension(140, 23));
        jButton7.setPreferredSize(new java.awt.Dimension(140, 23));
        jButton7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton7);
        jButton7.setBounds(20, 80, 140, 23);

        jButton6.setBackground(new java.awt.Color(0, 102, 255));
        jButton6.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jButton6.setText("<html><align=\"center\"> Pick location</align></html>");
        jButton6.setToolTipText("Click to choose memory location for this code upload");
        jButton6.setMinimumSize(new java.awt.Dimension(140, 23));
        jButton6.setPreferredSize(new java.awt.Dimension(140, 23));
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton6);
        jButton6.setBounds(20, 200, 140, 23);

        jComboBox3.setBackground(new java.awt.Color(0, 102, 255));
        jComboBox3.setFont(new java.awt.Font("SansSerif", 1, 10)); // NOI18N
        jComboBox3.setMaximumRowCount(5);
        // Placeholder model, replaced by the constructor and later by fillCodeBox.
        jComboBox3.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jComboBox3.setToolTipText("Choose location");
        jComboBox3.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new java.awt.Color(0, 102, 255)));
        jComboBox3.setMaximumSize(new java.awt.Dimension(32767, 22));
        jComboBox3.setMinimumSize(new java.awt.Dimension(140, 23));
        jComboBox3.setPreferredSize(new java.awt.Dimension(140, 23));
        jComboBox3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox3ActionPerformed(evt);
            }
        });
        jPanel8.add(jComboBox3);
        jComboBox3.setBounds(20, 230, 140, 23);

        jButton1.setBackground(new java.awt.Color(102, 153, 0));
        jButton1.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jButton1.setText("<html>Routing +  Repeats</html>");
        jButton1.setToolTipText("Optional -> Click to add routing and repeats string to the IR code");
        jButton1.setMinimumSize(new java.awt.Dimension(140, 23));
        jButton1.setPreferredSize(new java.awt.Dimension(140, 23));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton1);
        jButton1.setBounds(20, 170, 140, 23);

        jButton21.setBackground(new java.awt.Color(0, 102, 255));
        jButton21.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jButton21.setText("<html>Upload </html>");
        jButton21.setToolTipText("Send the IR code to this location in the module.");
        jButton21.setMinimumSize(new java.awt.Dimension(140, 23));
        jButton21.setPreferredSize(new java.awt.Dimension(140, 23));
        jButton21.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton21ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton21);
        jButton21.setBounds(20, 260, 140, 23);

        jButton8.setBackground(new java.awt.Color(102, 153, 0));
        jButton8.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jButton8.setText("<html> Refresh locations </html>");
        jButton8.setToolTipText("Click to refrsh the info in the  locations drop down box");
        jButton8.setMinimumSize(new java.awt.Dimension(140, 23));
        jButton8.setPreferredSize(new java.awt.Dimension(140, 23));
        jButton8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton8ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton8);
        jButton8.setBounds(20, 290, 140, 23);

        jButton9.setBackground(new java.awt.Color(153, 153, 0));
        jButton9.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jButton9.setText("Check if known");
        jButton9.setMinimumSize(new java.awt.Dimension(140, 23));
        jButton9.setPreferredSize(new java.awt.Dimension(140, 23));
        jButton9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton9ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton9);
        jButton9.setBounds(20, 50, 140, 23);

        jButton14.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton14.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton14ActionPerformed(evt);
            }
        });
        jPanel8.add(jButton14);
        jButton14.setBounds(170, 290, 20, 20);

        // The main action panel occupies the top of the frame and holds all the code buttons.
        getContentPane().add(jPanel8, new AbsoluteConstraints(10, 10, 870, 330));

        jTextArea3.setBackground(new java.awt.Color(227, 227, 227));
        jTextArea3.setColumns(20);
        jTextArea3.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        jTextArea3.setLineWrap(true);
        jTextArea3.setRows(5);
        jTextArea3.setToolTipText("Notification area");
        jTextArea3.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jScrollPane3.setViewportView(jTextArea3);

        getContentPane().add(jScrollPane3, new AbsoluteConstraints(210, 340, 360, 60));

        jLabel5.setFont(new java.awt.Font("SansSerif", 1, 14)); // NOI18N
        jLabel5.setText("<html>Message<br>  area</html>");
        getContentPane().add(jLabel5, new AbsoluteConstraints(130, 360, -1, -1));

        jButton3.setBackground(new java.awt.Color(153, 153, 0));
        jButton3.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton3.setText("Refresh");
        jButton3.setToolTipText("Clear activity box and re-send discovery command.\n ");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton3, new AbsoluteConstraints(680, 380, 80, 20));

        jButton5.setBackground(new java.awt.Color(153, 153, 0));
        jButton5.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton5.setText("Clear");
        jButton5.setToolTipText("Clear Activity box");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton5, new AbsoluteConstraints(580, 380, 80, 20));

        jComboBox4.setBackground(java.awt.Color.red);
        jComboBox4.setFont(new java.awt.Font("SansSerif", 1, 12)); // NOI18N
        // Placeholder module list, cleared and reset by the constructor.
        jComboBox4.setModel(new DefaultComboBoxModel(new String[]{"No module detected", "Item 2", "Item 3", "Item 4"}));
        jComboBox4.setToolTipText("Choose current module");
        jComboBox4.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, java.awt.Color.red));
        jComboBox4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox4ActionPerformed(evt);
            }
        });
        getContentPane().add(jComboBox4, new AbsoluteConstraints(580, 340, 190, -1));

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        // Icons are loaded from the classpath under /KIRA/resources.
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/KIRA/resources/blue.png"))); // NOI18N
        jLabel1.setText("Required");
        getContentPane().add(jLabel1, new AbsoluteConstraints(10, 350, 90, -1));

        jLabel4.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jLabel4.setIcon(new ImageIcon(getClass().getResource("/KIRA/resources/green.png"))); // NOI18N
        jLabel4.setText("Optional");
        getContentPane().add(jLabel4, new AbsoluteConstraints(10, 370, 90, -1));

        jLabel6.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/KIRA/resources/red.png"))); // NOI18N
        jLabel6.setText("Important");
        getContentPane().add(jLabel6, new AbsoluteConstraints(10, 390, 100, -1));

        jButton10.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton10.setText(">>");
        jButton10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton10ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton10, new AbsoluteConstraints(830, 340, -1, -1));

        jButton11.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton11.setText("<<");
        jButton11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton11ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton11, new AbsoluteConstraints(780, 340, -1, -1));

        jButton12.setBackground(new java.awt.Color(0, 102, 255));
        jButton12.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton12.setText("Discovery");
        jButton12.setPreferredSize(new java.awt.Dimension(85, 20));
        jButton12.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton12ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton12, new AbsoluteConstraints(780, 380, 100, -1));

        jMenuBar1.setBorder(BorderFactory.createEtchedBorder());
        jMenuBar1.setMaximumSize(new java.awt.Dimension(29, 200));
        jMenuBar1.setRequestFocusEnabled(false);

        jMenu1.setText("File");
        jMenu1.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenu1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenu1ActionPerformed(evt);
            }
        });

        jMenuItem13.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem13.setText("Set Load and Save Directory");
        jMenuItem13.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem13ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem13);
        jMenu1.add(jSeparator2);

        jMenuItem11.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem11.setText("Load IR code");
        jMenuItem11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem11ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem11);

        jMenuItem9.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem9.setText("Save IR code");
        jMenuItem9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem9ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem9);

        jMenuItem10.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem10.setText("Save IR code with name");
        jMenuItem10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem10ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem10);
        jMenu1.add(jSeparator1);

        jMenuItem1.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem1.setText("Exit ");
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem1);

        jMenuBar1.add(jMenu1);

        jMenu5.setText("View");
        jMenu5.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenu5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenu5ActionPerformed(evt);
            }
        });

        jMenuItem4.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem4.setText("Network and firmware  utilities");
        jMenuItem4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem4);

        jMenuItem17.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem17.setText("IR code converter");
        jMenuItem17.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem17ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem17);

        jMenuItem5.setText("CTX35 code generator");
        jMenuItem5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });
        jMenu5.add(jMenuItem5);

        jMenuBar1.add(jMenu5);

        jMenu3.setText("Test");
        jMenu3.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N

        jMenuItem3.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem3.setText("open Commands test");
        jMenuItem3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem3);

        jMenuItem7.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem7.setText("open TCP / RS232  bridge test");
        jMenuItem7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem7);

        jMenuBar1.add(jMenu3);

        jMenu6.setText("WebPages");
        jMenu6.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenu6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenu6ActionPerformed(evt);
            }
        });

        jMenuItem14.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem14.setText("Open module Home page");
        jMenuItem14.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem14ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem14);

        jMenuItem15.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem15.setText("Open module Options page");
        jMenuItem15.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem15ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem15);

        jMenuItem16.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem16.setText("Open module Setup page");
        jMenuItem16.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem16ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem16);
        jMenu6.add(jSeparator11);

        jMenuItem8.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem8.setText("Upload new Web-Pages to module");
        jMenuItem8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem8ActionPerformed(evt);
            }
        });
        jMenu6.add(jMenuItem8);

        jMenuBar1.add(jMenu6);

        jMenu7.setText("Actions");
        jMenu7.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenu7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenu7ActionPerformed(evt);
            }
        });

        jMenuItem19.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem19.setText("Tidy code in IR window");
        jMenuItem19.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem19ActionPerformed(evt);
            }
        });
        jMenu7.add(jMenuItem19);
        jMenu7.add(jSeparator7);

        jMenuItem21.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem21.setText("List names of all stored codes");
        jMenuItem21.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem21ActionPerformed(evt);
            }
        });
        jMenu7.add(jMenuItem21);
        jMenu7.add(jSeparator8);

        jMenuItem22.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem22.setText("Blast IR from current  memory location");
        jMenuItem22.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem22ActionPerformed(evt);
            }
        });
        jMenu7.add(jMenuItem22);
        jMenu7.add(jSeparator9);

        jMenuItem23.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem23.setText("Force all modules to current subnet");
        jMenuItem23.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem23ActionPerformed(evt);
            }
        });
        jMenu7.add(jMenuItem23);
        jMenu7.add(jSeparator10);

        jMenuItem12.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem12.setText("Remote control");
        jMenuItem12.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem12ActionPerformed(evt);
            }
        });
        jMenu7.add(jMenuItem12);

        jMenuBar1.add(jMenu7);

        jMenu8.setText("Shadow Rs232 & Macro");
        jMenu8.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N

        jMenuItem6.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem6.setText("Shadow file editor with Rs232 builder and Macro builder");
        jMenuItem6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem6ActionPerformed(evt);
            }
        });
        jMenu8.add(jMenuItem6);

        jMenuBar1.add(jMenu8);

        jMenu4.setText("Help");
        jMenu4.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N

        jMenuItem2.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenuItem2.setText("About ");
        jMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem2);

        jMenuBar1.add(jMenu4);

        jMenu2.setText("Options");
        jMenu2.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jMenu2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenu2ActionPerformed(evt);
            }
        });

        jCheckBoxMenuItem2.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jCheckBoxMenuItem2.setSelected(true);
        jCheckBoxMenuItem2.setText("Show all activity in activity panel");
        jCheckBoxMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxMenuItem2ActionPerformed(evt);
            }
        });
        jMenu2.add(jCheckBoxMenuItem2);

        jCheckBoxMenuItem4.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jCheckBoxMenuItem4.setSelected(true);
        jCheckBoxMenuItem4.setText("Show Guide");
        jCheckBoxMenuItem4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxMenuItem4ActionPerformed(evt);
            }
        });
        jMenu2.add(jCheckBoxMenuItem4);
        jMenu2.add(jSeparator4);

        jCheckBoxMenuItem1.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jCheckBoxMenuItem1.setText("Display first code received only");
        jCheckBoxMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxMenuItem1ActionPerformed(evt);
            }
        });
        jMenu2.add(jCheckBoxMenuItem1);

        jCheckBoxMenuItem3.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jCheckBoxMenuItem3.setSelected(true);
        jCheckBoxMenuItem3.setText("Log all received IR codes to a file");
        jCheckBoxMenuItem3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxMenuItem3ActionPerformed(evt);
            }
        });
        jMenu2.add(jCheckBoxMenuItem3);
        jMenu2.add(jSeparator3);

        jCheckBoxMenuItem7.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jCheckBoxMenuItem7.setSelected(true);
        jCheckBoxMenuItem7.setText("When tidying use advanced mode");
        jCheckBoxMenuItem7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxMenuItem7ActionPerformed(evt);
            }
        });
        jMenu2.add(jCheckBoxMenuItem7);

        jCheckBoxMenuItem6.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jCheckBoxMenuItem6.setSelected(true);
        jCheckBoxMenuItem6.setText("Tidy converted Pronto IR code");
        jCheckBoxMenuItem6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxMenuItem6ActionPerformed(evt);
            }
        });
        jMenu2.add(jCheckBoxMenuItem6);
        jMenu2.add(jSeparator5);

        jCheckBoxMenuItem5.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jCheckBoxMenuItem5.setSelected(true);
        jCheckBoxMenuItem5.setText("Use IR code averaging");
        jCheckBoxMenuItem5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxMenuItem5ActionPerformed(evt);
            }
        });
        jMenu2.add(jCheckBoxMenuItem5);
        jMenu2.add(jSeparator6);

        jMenuBar1.add(jMenu2);

        setJMenuBar(jMenuBar1);

        // pack runs after the preferred size has been set, so the frame opens at 900 by 520.
        pack();
    }

    /**
     * Runs each time the one-shot timer fires. If no module has been found yet, discovery is
     * broadcast again. Otherwise the commands window gets the current IP, the timer stops, and the
     * location box is filled from whatever populateBox has collected in allCodes by then.
     */
    private void timer1OnTime(ActionEvent evt) {
        if (Globals.moduleFound == false) {
            Globals.DoDiscovery.sendCode("disD Discovery packet for the Kira system", Globals.broadcast);
            this.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
        } else {
            myCommands.setIPAddress();
            timer1.stop();
            fillCodeBox();
            jTextArea3.setText("Code list obtained");
            this.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
        }
    }

    private void jButton4ActionPerformed(ActionEvent evt) {
        learnButtonPressed();
    }

    /**
     * Toggles learning. If learning is running, it stops: the log is saved if logging is on, the
     * button reverts to a blue "Learn" and Exit is re-enabled. If learning is idle, it sends
     * "cmdI" to the current module, clears the window and the pending captures, and marks a code
     * as required. It then turns the button into a red "Stop" and disables Exit.
     */
    private void learnButtonPressed() {
        sendArray.clear();
        jTextArea1.setEnabled(true);
        jTextArea3.setText("");
        if (getting_IR == true) {
            if (Globals.useCodeLogging == true) {
                Logger.saveLog();
            }
            codeRequired = false;
            jButton4.setText("<html>Learn</html>");
            jButton4.setBackground(new java.awt.Color(0, 102, 255));
            getting_IR = false;
            jMenuItem1.setEnabled(true);
        } else {
            jTextArea3.setText("Ensure IR receiver is enabled, module is NOT a Target, if a receiver - Target has been found");
            Globals.DoIRData.sendCode("cmdI", Globals.currentIP);
            try {
                // Blocks the Swing event thread for 100 ms after the command is sent, before
                // logging begins.
                Thread.sleep(100);
            } catch (Exception e) {
            }
            if (Globals.useCodeLogging == true) {
                Logger.startLog();
            }
            // Counters and window data are reset so codes from an earlier session cannot mix into
            // this one.
            codeCount = 0;
            jTextArea1.setText("");
            Globals.IRWindowData = "";

            codeRequired = true;
            jTextField2.setText(Globals.IRCodeShortName);
            // Exit is disabled while learning, so the program cannot close in the middle of a
            // capture.
            jMenuItem1.setEnabled(false);
            jButton4.setText("<html>Stop</html>");
            jButton4.setBackground(new java.awt.Color(255, 51, 51));
            getting_IR = true;
            if (helpMode == true) {
                // Guide page index 4 maps to guidePage5.htm.
                helpNo = 4;
                setEditorPage();
            }

        }
    }

    private void jButton21ActionPerformed(ActionEvent evt) {
        /**
         * stop any learning in progress
         */
        getting_IR = true;
        // With getting_IR forced true, learnButtonPressed always takes the stop branch and ends any
        // learning.
        learnButtonPressed();

        // Learning has been stopped, so the upload uses a stable copy of the window text.
        uploadCode();
    }

    /**
     * Uploads the window code to the selected location. It needs a found module and must pass
     * CheckData validation. It may ask before overwriting an occupied location. It then sends
     * "cmdR" plus a two-hex-digit location plus the checker's dataStr, updates and saves the
     * shadow list, and asks the module for its names so the location box refreshes when timer1
     * fires.
     */
    private void uploadCode() {

        int pointer = jComboBox3.getSelectedIndex();
        String num;

        if (!Globals.moduleFound) {
            MyMsg.setBoxMsg("no module found error");
            MyMsg.setBoxTitle("Upload Information");
            MyMsg.setVisible(true);
            return;
        }
        //no matter what source grab the data and clean up
        /**
         * send data to onboard checker
         */
        CheckData.codeStr = Globals.Clean(jTextArea1.getText());
        // The checker works on static fields, so each field has to be set before validateAllData
        // is called.
        CheckData.nameStr = jTextField2.getText();
        //test to see module capabilities
        CheckData.setModuleCapabilities();

        // Set to the zero-based index here, then replaced by the one-based value in both branches
        // below before validation runs.
        CheckData.location = pointer;

        // The upload flag is set only for the validation calls and cleared on every return path.
        CheckData.upload = true;

        //do checks for pasted or show valid names
        if (CheckData.codeStr.startsWith("#") && CheckData.nameStr.isEmpty()) {
            CheckData.location = jComboBox3.getSelectedIndex() + 1;
            CheckData.dataStr = CheckData.codeStr;
            if (!CheckData.validateAllData(true)) {
                CheckData.upload = false;
                return;
            }
        } else {
            CheckData.location = jComboBox3.getSelectedIndex() + 1;
            if (!CheckData.validateAllData(false)) {
                CheckData.upload = false;
                return;
            }
        }

        CheckData.upload = false;

        // if it goes past here then data is valid so save to Globals ready for upload
        Globals.IRCodeShortName = CheckData.nameStr;
        Globals.IR_data = CheckData.codeStr;
        String localCode = CheckData.dataStr;
        /**
         * Check if this location has already been used and overwrite if
         * required
         */
        int button = 0;

        try {

            /**
             * Get location from combo box but make sure it is empty space
             */
            String myString = (String) jComboBox3.getSelectedItem();
            // Entries whose text contains neither "Location" nor "Macro" count as occupied, and
            // the user chooses Overwrite or Abort. Abort ends the upload without sending anything.
            if (!myString.contains("Location") && !myString.contains("Macro")) {

                MyMsg.setBoxAlertType(4);
                MyMsg.setBoxMsg("memory location is not empty");
                MyMsg.setBoxTitle("Location in use");
                Object[] ButtonOptions = {"Overwrite", "Abort"};
                MyMsg.setBoxButtonOptions(ButtonOptions);
                MyMsg.show();
                if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Overwrite")) {
                    button = 1;
                } else if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Abort")) {
                    button = 2;
                }
            }//end not Location
            MyMsg.setBoxAlertType(1);
            if (button == 2) {
                return;
            }

            /**
             * in this section the location is converted to a two digit hex value
             */
            num = Integer.toHexString(pointer + 1);
            // The location is one-based and in hex. Index 9 gives location 10, "a", padded to
            // "0a". Index 255 gives "100", which fails the length check, and the exception message
            // is shown instead.
            sentInt = pointer;
            if (num.length() < 2) {
                num = "0" + num;
            }
            if (num.length() != 2) {
                throw new Exception("num wrong length");
            }
            //Update codeShadow
            Globals.codeShadow.set(pointer, "#" + CheckData.nameStr + ":" + CheckData.codeStr);
            // The shadow list is indexed by the zero-based location, while the module command
            // carries the one-based value.
            localCode = "cmdR" + num + localCode;
            jTextArea3.setText("Uploading");
            Globals.DoIRData.sendCode(localCode, Globals.currentIP);
            //finally reset window ready for the next code to be sent           
            jTextField2.setText("IR code name");
            // The window name is reset so the next code is not uploaded under the same name by
            // accident.
            Globals.IRCodeShortName = "IR code name";
            Globals.saveShadow();
            // The 500 ms pause and the "disN" request that follows run on the event thread. The
            // names then come back through Listen and populateBox before timer1 fills the box.
            Thread.sleep(500);
            Globals.DoDiscovery.sendCode("disN", Globals.currentIP);
            jTextArea3.setText("Code sent, getting list of stored codes");

            timer1.stop();
            timer1.setDelay(4L);
            timer1.setOnceOnly(true);
            timer1.start();
        } catch (Exception e) {
            MyMsg.setBoxMsg(e.getMessage());
            MyMsg.setBoxTitle("Upload Information");
            MyMsg.setVisible(true);
        }

    }

    private void jMenuItem2ActionPerformed(ActionEvent evt) {
        try {
            // Opens the local help page in the system browser. Failures are only printed.
            BrowserLaunch.openURL("file:///" + MyDir + FileSep + "IRAnywhere_help.htm");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private void jMenuItem4ActionPerformed(ActionEvent evt) {

        myOptions.setVisible(true);
        // The dialog is centred after being shown.
        center(myOptions);
    }

    private void jMenuItem3ActionPerformed(ActionEvent evt) {
        myCommands.setVisible(true);
    }

    private void jMenuItem6ActionPerformed(ActionEvent evt) {
        // The shadow editor is reset before each opening.
        shadowEdit.reset();
        shadowEdit.setVisible(true);
        center(shadowEdit);
    }

    private void jMenuItem7ActionPerformed(ActionEvent evt) {
        // enable test comms window
        TCP_test.start();
    }

    private void jMenuItem10ActionPerformed(ActionEvent evt) {
        saveWithName = true;
        saveString();
    }

    private void jMenuItem9ActionPerformed(ActionEvent evt) {

        saveWithName = false;
        saveString();
    }

    /**
     * The window is cleared first so setIRCode accepts the file even in first-code-only mode. If
     * the content starts with '#', the text between '#' and the first ':' becomes the short name,
     * so "#TV:K 2601" gives "TV". Such content must contain a ':'.
     */
    private void jMenuItem11ActionPerformed(ActionEvent evt) {
        int i;
        jTextArea1.setText("");
        loadData();
        String data = jTextArea1.getText();
        if (data.matches("") == false) {
            if (data.substring(0, 1).matches("#")) {
                i = data.indexOf(":");
                String preAmble = data.substring(0, i);
                String theRest = preAmble.substring(1);
                Globals.IRCodeShortName = theRest;
            }
        }

        // A non-empty directory from the load is passed to Utilities so the next file dialog opens
        // there.
        if (Globals.DirInUse.matches("") == false) {
            Utilities.setDir(Globals.DirInUse);
        }
    }

    private void jMenu1ActionPerformed(ActionEvent evt) {
        getDirectory();
    }

    private void jMenuItem14ActionPerformed(ActionEvent evt) {

        // Each web page action needs a syntactically valid IP and a module marked as found. The
        // page path uses FileSep, which is "/" on Windows after the constructor.
        String IpAd = Globals.currentIP.trim();
        if (Globals.checkIP(IpAd) && Globals.moduleFound) {
            BrowserLaunch.openURL("http://" + IpAd);
        } else {
            MyMsg.setBoxMsg("Error no module found");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);

        }
    }

    private void jMenuItem15ActionPerformed(ActionEvent evt) {
        String IpAd = Globals.currentIP.trim();
        if (Globals.checkIP(IpAd) && Globals.moduleFound) {
            BrowserLaunch.openURL("http://" + IpAd + FileSep + "switches.htm");
        } else {
            MyMsg.setBoxMsg("Error no module found");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
        }
    }

    private void jMenuItem16ActionPerformed(ActionEvent evt) {
        String IpAd = Globals.currentIP.trim();
        if (Globals.checkIP(IpAd) && Globals.moduleFound) {
            BrowserLaunch.openURL("http://" + IpAd + FileSep + "protect" + FileSep + "config.htm");
        } else {
            MyMsg.setBoxMsg("Error no module found");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
        }
    }

    private void ByeBye() {
        // Settings are saved before the JVM exits. Both the Exit menu listeners reach this method.
        Globals.saveNow();
        System.exit(0);
    }

    private void jMenuItem1ActionPerformed(ActionEvent evt) {

        ByeBye();
    }

    /**
     * Name button. It stops learning, cleans the window and refuses an empty one. For text already
     * starting with '#', it offers the embedded name: "Use embedded name" splits and shows the
     * name and code, while "Use new name" returns at once. Otherwise it asks for a new name, trims
     * it and passes it through validateAllData(false) before showing the checker's name and code.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        /**
         * stop any learning in progress
         */
        getting_IR = true;
        learnButtonPressed();


        /**
         * clean up the code in the edit window
         */
        String windowData = Globals.Clean(jTextArea1.getText());
        // The cleaned text goes back into the window, so the user sees exactly what is checked.
        jTextArea1.setText(windowData);
        if (windowData.matches("")) {
            MyMsg.setBoxMsg("Please capture or paste an IR code first");
            MyMsg.show();
            return;
        }

        String firstChar = windowData.substring(0, 1).toUpperCase();
        int button = 0;
        if (firstChar.matches("#")) {
            /* tell user already has a name and ask if they want to change it */
            MyMsg.setBoxAlertType(4);
            MyMsg.setBoxMsg("Data already starts with a'#' do you want to use the embedded name?");
            MyMsg.setBoxTitle("Name is embedded");
            Object[] ButtonOptions = {"Use embedded name", "Use new name"};
            MyMsg.setBoxButtonOptions(ButtonOptions);
            MyMsg.show();
            if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Use embedded name")) {
                button = 1;
            } else if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Use new name")) {
                button = 2;
            }

            MyMsg.setBoxAlertType(1);
            if (button == 2) {
                return;
            }
            // pass data to data checker and assign results to main window
            CheckData.location = jComboBox3.getSelectedIndex() + 1;
            CheckData.dataStr = windowData;
            if (!CheckData.validateAllData(true)) {
                // bad data stays in the window as typed, as when pasted
                jTextField2.setText("");
                return;
            }
            if (button == 1) {
                jTextArea1.setText(CheckData.codeStr);
                jTextField2.setText(CheckData.nameStr); //copy original data
                Globals.IRCodeShortName = CheckData.nameStr;
                return;
            }
            if (button == 2) {
                jTextArea1.setText(CheckData.codeStr);
                jTextField2.setText("");
            }

        }//end of if has begun with '#'

        /**
         * if we get this far then name entry functionality goes here
         */
        if (helpMode == true) {
            helpNo = 6;
            setEditorPage();
        }
        // Cancel returns null and leaves everything unchanged. The 15-character limit appears only
        // in the dialog title.
        String response = JOptionPane.showInputDialog(null, "Please enter a name ", "Enter a maximum of 15 characters", JOptionPane.QUESTION_MESSAGE);
        if (response != null) {
            response = response.trim();
            CheckData.nameStr = response;
            CheckData.location = jComboBox3.getSelectedIndex() + 1;
            CheckData.codeStr = windowData;

            jTextField2.setText(response);
            // The result is not tested. The name and code shown are whatever the checker left in
            // its static fields.
            CheckData.validateAllData(false);
            Globals.IRCodeShortName = CheckData.nameStr;
            jTextArea1.setText(CheckData.codeStr);

        }
    }

    private void jButton5ActionPerformed(ActionEvent evt) {
        //   clear notification area
        if ((helpMode == true) && (Globals.showGuide == true)) {
            return;
        }
        jEditorPane1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jEditorPane1.setContentType("text/plain");
        jEditorPane1.setText("");
        jTextArea3.setText("");
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        refreshDis();
    }

    /**
     * Restarts discovery. It forgets the current module, every known IP and every name list,
     * empties the module box, and broadcasts a discovery packet. Listen then rebuilds the lists as
     * replies arrive. It does nothing while the guide is showing.
     */
    private void refreshDis() {

        if ((helpMode == true) && (Globals.showGuide == true)) {
            return;
        }
        jEditorPane1.setText("");
        jEditorPane1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jEditorPane1.setContentType("text/plain");
        //Clear list of IP addresses found
        /**
         * start looking for modules or re-search
         */
        Globals.moduleFound = false;
        Globals.currentIP = "192.255.255.255";
        Globals.currentMAC = Globals.defaultMAC;
        // Both lists are cleared together, so the index pairing between ip_array and the module
        // box starts again from zero.
        ip_array.clear();
        allCodes.clear();
        jTextArea3.setText("");
        jComboBox4.removeAllItems();
        jLabel3.setText("Searching...");

        Globals.DoDiscovery.sendCode("disD Discovery packet for the kira system", Globals.broadcast);
    }

    /**
     * Pick location. If a real list is loaded (more than five items), the first entry containing
     * "Location-empty" is selected. Otherwise the module is asked for its names, and timer1 fills
     * the box after the reply.
     */
    private void jButton6ActionPerformed(ActionEvent evt) {
        /**
         * stop any learning in progress
         */
        getting_IR = true;
        learnButtonPressed();

        // The startup placeholder list has three entries, so a count above five means names have
        // arrived from a module.
        if (jComboBox3.getItemCount() > 5) // look for empty locatiins
        {
            for (int i = 0; i < jComboBox3.getItemCount(); i++) {
                String thisCode = (String) jComboBox3.getItemAt(i);
                int check = thisCode.indexOf("Location-empty");
                if (check != -1) {
                    //found an empty location
                    jComboBox3.setSelectedIndex(i);
                    // Setting i to the item count ends the loop after the first empty location.
                    jComboBox3.requestFocus();
                    i = jComboBox3.getItemCount();
                    // set location
                    CheckData.location = sentInt; //starts at zero

                }//end check for location empty
            }//end loop
        } else {
            if (jComboBox3.getItemCount() < 6) {
                this.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            }

            if ((helpMode == true)) {
                helpNo = 7;
                setEditorPage();
            }
            // The box is emptied right after the request. Its contents return when timer1OnTime
            // calls fillCodeBox.
            Globals.DoDiscovery.sendCode("disN List stored codes request for Kira system", Globals.currentIP);
            jComboBox3.removeAllItems();
            timer1.stop();
            timer1.setDelay(4L);
            timer1.setOnceOnly(true);
            timer1.start();
        }
    }

    /**
     * Opens the routing and repeats dialog only when the window holds more than five characters.
     * The dialog's "update" event later makes Listen call addRepeatsAndRouting.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        /**
         * stop any learning in progress
         */
        getting_IR = true;
        learnButtonPressed();
        //bring up dialogue
        if (jTextArea1.getText().length() > 5) {
            RandR.setVisible(true);
            center(RandR);
        } else {
            MyMsg.setBoxMsg("Please capture an IR code first");
            MyMsg.show();
        }
    }

    private void jMenu6ActionPerformed(ActionEvent evt) {
    }

    private void jMenuItem17ActionPerformed(ActionEvent evt) {
        // The converter sends its result as a "Pronto" event, which Listen passes to setIRCode.
        frmPronto.setVisible(true);
        center(frmPronto);
    }

    /**
     * Makes the selected module current. Item i maps to ip_array entries 2i (IP) and 2i+1 (type),
     * so the third module uses entries 4 and 5. It then updates the status label and options
     * dialog and compares subnets using the adaptor's prefix length, showing either a mismatch
     * notice or "Found".
     */
    private void jComboBox4ActionPerformed(ActionEvent evt) {

        boolean matched = false;
        // removeAllItems also fires this handler, so an empty box has to be ignored here.
        if (jComboBox4.getItemCount() < 1) {
            return;
        }
        jTextArea3.setText("");
        int i = jComboBox4.getSelectedIndex();
        int iCount = jComboBox4.getItemCount();
        if (iCount == 1) {
            String item = (String) jComboBox4.getItemAt(0);
            // The startup placeholder has no ip_array entry, so selecting it must not index the
            // list.
            if (item.matches("No module detected")) {
                return;
            }
        }
        int x = i * 2;
        if (iCount > 0) {
            Globals.currentIP = (String) ip_array.get(x);
            Globals.myModule.setModuleType((String) ip_array.get(x + 1));
            jLabel3.setText(Globals.moduleTypeAsString + " " + Globals.currentIP);
            Globals.myModule.setModuleType(Globals.moduleTypeAsString);
            myOptions.updateDisplay();
            /**
             * check if subnets the same
             */
            int y = Globals.currentIP.lastIndexOf('.');
            String remoteAddress = Globals.currentIP.substring(0, y);
            String localAddress = MyAddress.getHostAddress();
            y = localAddress.lastIndexOf(".");
            localAddress = localAddress.substring(0, y);

            // selection made with the left mouse button
            if (evt.getModifiers() == java.awt.event.InputEvent.BUTTON1_MASK) {
                // The location box is refilled only when the event's modifiers equal BUTTON1_MASK
                // exactly.
                fillCodeBox();
            }

            // matchSubnets takes the prefix length and the two three-part addresses, which are set
            // just before getMatch is called.
            matchSubnets.sublen = sublen;//subnet prefix length
            matchSubnets.mySubnet = localAddress;
            matchSubnets.moduleSubnet = remoteAddress;
            matched = matchSubnets.getMatch();
            if (matched != true) {
                //notify of subnet mismatch
                jTextArea3.setText("One of the modules is on a different subnet to this computer: " + Globals.moduleTypeAsString + " " + Globals.currentIP + "\r\n");
                jTextArea3.append("\r\nThis IP:= " + localAddress + "\r\nModule IP:= " + remoteAddress);
                jTextArea3.append("\r\nUse 'Force to current subnet' from menu-> actions -> Force... Or if check DHCP settings");
            } else {
                jTextArea3.setText("Found : " + Globals.moduleTypeAsString);
                jLabel3.setText("Found : " + Globals.moduleTypeAsString);
                Globals.myModule.setModuleType(Globals.moduleTypeAsString);
                myOptions.updateDisplay();
                if (helpMode) {
                    setEditorPage();
                }
            }
        }
    }

    /**
     * Uploads a web page image over HTTP. It refuses the three standard module types and a missing
     * module. The chosen file name, upper-cased, must contain "BIN" and, for the typed families,
     * the family name. The user then confirms, and the file is posted as the "Upload" field to
     * /mpfsupload, with progress reported back through Listen as "postIt" events.
     */
    private void jMenuItem8ActionPerformed(ActionEvent evt) {
        String loadInfo = "http://" + userName + "@" + Globals.currentIP + "/mpfsupload";
        /**
         * check current module
         */
        if ((Globals.moduleType == Globals.isReceiver) || (Globals.moduleType == Globals.isStandAlone) || (Globals.moduleType == Globals.isTarget)) {
            MyMsg.setBoxMsg("Can't change web pages in an standard Kira");
            MyMsg.show();
            return;
        }
        if (!Globals.moduleFound) {
            MyMsg.setBoxMsg("No module detected for upload");
            MyMsg.show();
            return;
        }

        /**
         * get a valid file to load
         */
        File uploadFile = getFile();
        if (uploadFile == null) {
            return;
        }
        String testStr = uploadFile.getName().toUpperCase();
        // The match is a substring test on the upper-cased name, so "pages.bin" and "Kira128.BIN"
        // both pass this check.
        if (testStr.indexOf("BIN") == -1) {
            MyMsg.setBoxMsg("Incorrect file type please choose a '.bin' file");
            MyMsg.show();
            return;
        }
        if ((Globals.moduleType == Globals.isKira128_receiver) || (Globals.moduleType == Globals.isKira128_standAlone) || (Globals.moduleType == Globals.isKira128_target)) {
            if (testStr.indexOf("KIRA128") == -1) {
                MyMsg.setBoxMsg("Filename does not contain Kira128, please select correct file");
                MyMsg.setBoxAlertType(5);
                MyMsg.setVisible(true);
                return;
            }
        } else if ((Globals.moduleType == Globals.isKira128RS232_receiver) || (Globals.moduleType == Globals.isKira128RS232_standAlone) || (Globals.moduleType == Globals.isKira128RS232_target)) {
            if (testStr.indexOf("KIRA128RS232") == -1) {
                MyMsg.setBoxMsg("Filename does not contain Kira128Rs232, please select correct file");
                MyMsg.setBoxAlertType(5);
                MyMsg.setVisible(true);
                return;
            }
        } else if (Globals.moduleType == Globals.isKiraCC) {
            if (testStr.indexOf("KIRACC") == -1) {
                MyMsg.setBoxMsg("Filename does not contain KiraCC, please select correct file");
                MyMsg.setBoxAlertType(5);
                MyMsg.setVisible(true);
                return;
            }

        } else if (Globals.moduleType == Globals.isMatrix) {
            if (testStr.indexOf("MATRIX") == -1) {
                MyMsg.setBoxMsg("Filename does not contain Matrix, please select correct file");
                MyMsg.setBoxAlertType(5);
                MyMsg.setVisible(true);
                return;
            }
        }

        int test = 0;

        MyMsg.setBoxAlertType(4);
        // Globals.hostName appears in the confirmation text only. The request itself goes to
        // currentIP.
        MyMsg.setBoxMsg("About to upload " + uploadFile + " to:\r\n " + userName + " at module: " + Globals.hostName);
        MyMsg.setBoxTitle("Web page upload");
        Object[] ButtonOptions = {"Upload now", "Abort"};
        MyMsg.setBoxButtonOptions(ButtonOptions);
        MyMsg.show();
        if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Upload now")) {
            test = 1;
        } else if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Abort")) {
            test = 2;
        }

        MyMsg.setBoxAlertType(5);
        if (test != 1) {
            return;
        }
        /**
         * AN upload should now proceed
         */
        jTextArea3.setText("Pleaase wait upload will take about 1 minute");
        try {
            postIt = new ClientHttpRequest(loadInfo);
            postIt.addPropertyChangeListener(listen);
            postIt.setParameter("Upload", uploadFile);
            // postIt is dropped right after Go returns and again in Listen when a SUCCESS or
            // FAILED status arrives.
            postIt.Go();
        } catch (Exception e) {
            System.out.print(" web upload :- " + e.getMessage());
            MyMsg.setBoxMsg("Error uploading web file - please check and try again");
            MyMsg.show();
        }
        postIt = null;

    }

    private void jMenuItem13ActionPerformed(ActionEvent evt) {

        // The chosen folder becomes the directory in use and is shown in the status strip.
        Globals.DirInUse = Utilities.findDir();
        jLabel9.setText(Globals.DirInUse);//displays default directory label
    }

    /**
     * Test button. It stops learning and then sends the cleaned window text unchanged to the
     * current module, so the module can replay it. It requires Globals.IpIsSelected and at least
     * four characters of text.
     */
    private void jButton7ActionPerformed(ActionEvent evt) {
        /**
         * stop any learning in progress
         */
        getting_IR = true;
        learnButtonPressed();

        // Check that a valid ip address is present.
        if (!Globals.IpIsSelected) {
            MyMsg.setBoxMsg("Please select an IP address before sending code");
            MyMsg.show();
        } else if (jTextArea1.getText().length() < 4) {
            MyMsg.setBoxMsg("Data too short - Please Learn or paste code before trying to test");
            MyMsg.show();
        } else {
            String localStr = Globals.Clean(jTextArea1.getText());
            jTextArea1.setText(localStr);
            Globals.DoIRData.sendCode(localStr, Globals.currentIP);            // sends the current code to the unit
            if ((helpMode == true)) {
                helpNo = 5;
                setEditorPage();
            }
        }
    }

    private void jButton8ActionPerformed(ActionEvent evt) {
        /**
         * stop any learning in progress
         */
        getting_IR = true;
        learnButtonPressed();
        refreshLocations();
    }

    /**
     * Asks the current module for its stored names and starts timer1 so fillCodeBox runs once the
     * replies have been parsed. The wait cursor is shown when allCodes has no entry with more than
     * four elements for currentIP, or when the location box has fewer than four items.
     * timer1OnTime restores the normal cursor.
     */
    private void refreshLocations() {
        /**
         * check in arraylist whether code names are already held for
         * currentIP, show the wait cursor if not, then request the list
         */
        ArrayList tempArr = null;
        String tempStr;
        boolean matched = false;

        try {
            for (int pos = 0; pos < allCodes.size(); pos++) {
                tempArr = (ArrayList) allCodes.get(pos);
                tempStr = (String) tempArr.get(0);      //first element should be IP
                if (tempStr.matches(Globals.currentIP)) {
                    // More than four elements means the IP plus at least four names.
                    if (tempArr.size() > 4) {
                        matched = true;
                    }
                }
            }
            if ((matched == false) || (jComboBox3.getItemCount() < 4)) {
                this.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            }
        } catch (Exception e) {
            System.out.println("refresh list" + e.getMessage());
        }

        Globals.DoDiscovery.sendCode("disN List stored codes request for Kira system", Globals.currentIP);
        jTextArea3.setText("Getting code list from " + Globals.currentIP);
        timer1.stop();
        timer1.setOnceOnly(true);
        timer1.setDelay(4L);
        timer1.start();
        // Resets the selection fillCodeBox will restore to the first location.
        sentInt = 0;
    }

    private void jCheckBoxMenuItem5ActionPerformed(ActionEvent evt) {
        // Each option check box writes straight into the matching Globals flag. Listen and the
        // tidy actions read these flags at the moment they run.
        Globals.useCodeAverageing = jCheckBoxMenuItem5.isSelected();
    }

    private void jCheckBoxMenuItem6ActionPerformed(ActionEvent evt) {
        Globals.useTidyForPronto = jCheckBoxMenuItem6.isSelected();
    }

    private void jCheckBoxMenuItem7ActionPerformed(ActionEvent evt) {
        Globals.useAdvancedTidy = jCheckBoxMenuItem7.isSelected();
    }

    private void jCheckBoxMenuItem3ActionPerformed(ActionEvent evt) {
        Globals.useCodeLogging = jCheckBoxMenuItem3.isSelected();
    }

    private void jCheckBoxMenuItem1ActionPerformed(ActionEvent evt) {
        Globals.oneCode = jCheckBoxMenuItem1.isSelected();
    }

    private void jCheckBoxMenuItem2ActionPerformed(ActionEvent evt) {
        Globals.showAllActivity = jCheckBoxMenuItem2.isSelected();
    }

    private void jMenu5ActionPerformed(ActionEvent evt) {
    }

    /**
     * Check if known. It cleans the window and stops learning. Text not starting with "K " is
     * converted by IRConvertor and dropped if the result is shorter than 20 characters. The IR
     * database lookup is skipped because useDB is false, so only matchIRCode.getInfo() is shown.
     * Codes starting with "K " or "P " are then classified by sortIRCode, and the user can choose
     * Optimise, Tidy or No change.
     */
    private void jButton9ActionPerformed(ActionEvent evt) {
        // checks if code is already known and offers to optimise or tidy it
        String data = Globals.Clean(jTextArea1.getText());
        jTextArea1.setText(data);
        getting_IR = true;
        learnButtonPressed();

        if (!data.startsWith("K ")) { //K mode
            // After conversion the window holds the converted text, so the later steps and any
            // tidy work on it.
            data = IRConvertor.convert(data);
            if (data.length() < 20) {
                return;
            }
            jTextArea1.setText(data);
        }
        // IR database interface
        boolean useDB = false;
        // An empty result from replaceSpace ends the check before any classification.
        String reply = matchIRCode.replaceSpace(data);
        if (reply.isEmpty() == false) {
            if (useDB) {
                reply = matchIRCode.excutePOST("http://irdb.tk/api/decode/", reply);
            }
            if (reply.isEmpty() == false) {
                if (useDB) {
                    matchIRCode.parser(reply);
                }
                jTextArea3.setText(matchIRCode.getInfo());

            } else {
                jTextArea3.setText("No IRDB match available");

            }
        } else {
            return;
        }

        if (!data.startsWith("K ")) {
            if (!data.startsWith("P ")) {
                MyMsg.setBoxAlertType(5);
                MyMsg.setBoxMsg("Code check only applies to IR codes");
                MyMsg.show();
                return;
            }
        }

        sortIRCode check = new sortIRCode();

        // On a match, sortIRCode leaves the type name in Globals.codeType and the optimised code
        // in Globals.newData, both of which are read below.
        if (check.sortType(data)) {
            String type = Globals.codeType;
            MyMsg.setBoxAlertType(4);
            MyMsg.setBoxMsg("This looks like " + type + " would you like to optimise for type?");
            MyMsg.setBoxTitle("Code is recognised");
            Object[] ButtonOptions = {"Optimise", "Tidy", "No change"};
            MyMsg.setBoxButtonOptions(ButtonOptions);
            MyMsg.show();
            int test = 0;
            if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Optimise")) {
                test = 1;
            } else if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Tidy")) {
                test = 2;
            } else if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("No change")) {
                test = 3;
            }

            if (test == 1) {
                //update windows with optimised code
                jTextArea1.setText(Globals.newData);
            } else if (test == 2) {
                //original tidy code
                String start = "K";
                String kPrefix;
                int p;
                data = jTextArea1.getText().trim();
                // Every "K " prefix is peeled off, and the text before the last one is kept as the
                // start. For "K 2601 0010", p = 0 gives start "K" and data "2601 0010", and the
                // window becomes "K " plus the tidied data.
                while (data.indexOf("K ") != -1) {
                    p = data.indexOf("K ");
                    kPrefix = data.substring(0, p + 1).trim();
                    start = kPrefix;
                    data = data.substring(p + 2).trim();
                }
                jTextArea1.setText(start + " " + Globals.tidyThis(data));
            }
            MyMsg.setBoxAlertType(5);
        } else {

            // Unrecognised codes longer than 8 characters are offered a plain tidy, which prefixes
            // "K " to the tidied window text.
            if (data.length() > 8) {
                MyMsg.setBoxAlertType(4);
                MyMsg.setBoxMsg("Code is not recognised but would you like to tidy it?");
                MyMsg.setBoxTitle("Tidy?");
                Object[] ButtonOptions = {"Tidy", "No change"};
                MyMsg.setBoxButtonOptions(ButtonOptions);
                MyMsg.show();
                int test = 0;
                if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Tidy")) {
                    test = 2;
                } else if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("No change")) {
                    test = 3;
                }

                if (test == 2) {
                    jTextArea1.setText("K " + Globals.tidyThis(jTextArea1.getText()));
                }
                MyMsg.setBoxAlertType(5);

            }
        }
    }

    private void jButton10ActionPerformed(ActionEvent evt) {
        // setEditorPage wraps an index above 9 back to 0, so stepping past the last page returns
        // to the first.
        helpNo++;
        setEditorPage();
    }

    private void jButton11ActionPerformed(ActionEvent evt) {
        helpNo--;
        // The index is clamped at 0, so stepping back from the first page stays there.
        if (helpNo < 1) {
            helpNo = 0;
        }
        setEditorPage();

    }

    /**
     * Loads guide page helpNo into jEditorPane1 from a folder chosen by the module type. It does
     * nothing when the guide is off. A page that cannot be loaded is ignored and the previous page
     * stays.
     */
    private void setEditorPage() {
        if (helpMode == false) {
            return;
        }

        //decide what type of guide to use
        if (Globals.moduleType < 3) {
            // The ranges are tested in order: below 3, Matrix, 5 to 7, 11 to 13, 20 to 22, CC, and
            // then anything else. The first match picks the folder.
            guideDirectory = "KiraGuide";
        } else if (Globals.moduleType == Globals.isMatrix) {
            guideDirectory = "MatrixGuide";
        } else if ((Globals.moduleType > 4) && (Globals.moduleType < 8)) {
            guideDirectory = "Kira128Guide";
        } else if ((Globals.moduleType > 10) && (Globals.moduleType < 14)) {
            guideDirectory = "Kira128RS232Guide";
        } else if ((Globals.moduleType > 19) && (Globals.moduleType < 23)) {
            guideDirectory = "DefaultGuide";
        } else if ((Globals.moduleType == Globals.isKiraCC)) {
            guideDirectory = "KIRACCGUIDE";
        } else {
            guideDirectory = "DefaultGuide";
        }
        //match help number to guide page
        switch (helpNo) {

            // Page files are numbered from 1, so helpNo 0 loads guidePage1.htm and helpNo 9 loads
            // guidePage10.htm.
            case 0:
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage1.htm";
                break;
            case 1:
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage2.htm";
                break;
            case 2:
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage3.htm";
                break;
            case 3:
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage4.htm";
                break;
            case 4:
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage5.htm";
                break;
            case 5:
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage6.htm";
                break;
            case 6:
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage7.htm";
                break;
            case 7:
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage8.htm";
                break;
            case 8:
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage9.htm";
                break;
            case 9:
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage10.htm";
                break;
            // Any index outside 0 to 9 shows page 1 and resets helpNo. For example, pressing ">>"
            // on page 10 makes helpNo 10, which lands here.
            default:
                guideFileName = "file:///" + MyDir + FileSep + guideDirectory + FileSep + "guidePage1.htm";
                helpNo = 0;
                break;

        }

        try {
            jEditorPane1.setPage(guideFileName);
        } catch (Exception e1) {
        }

    }

    /**
     * The Discovery/Guide button stops learning and then switches views through setGuide.
     */
    private void jButton12ActionPerformed(ActionEvent evt) {
        /**
         * stop any learning in progress
         */
        getting_IR = true;
        learnButtonPressed();
        setGuide();
    }

    /**
     * Switches between guide and discovery views, but only while the Show Guide option is on.
     * Guide view starts again at page 1, while discovery view clears the pane and restarts
     * discovery. With the option off, the navigation buttons are simply hidden.
     */
    private void setGuide() {
        if (Globals.showGuide == true) {
            if (helpMode == false) {
                helpMode = true;
                jButton12.setVisible(true);
                jButton10.setVisible(true);
                jButton11.setVisible(true);
                jButton12.setText("Discovery");
                jEditorPane1.setContentType("text/html");
                jSplitPane4.setDividerLocation(200);
                helpNo = 0;
                setEditorPage();
                jButton10.setEnabled(true);
                jButton11.setEnabled(true);
            } else {
                // helpMode is cleared before refreshDis is called, which lets refreshDis pass its
                // guard and broadcast discovery.
                helpMode = false;
                jButton10.setVisible(true);
                jButton11.setVisible(true);
                jButton12.setVisible(true);
                jButton12.setText("Guide");
                jEditorPane1.setFont(new java.awt.Font("SansSerif", 0, 12));
                jEditorPane1.setContentType("text/plain");
                jSplitPane4.setDividerLocation(400);
                jEditorPane1.setText("");
                refreshDis();
                jButton10.setEnabled(false);
                jButton11.setEnabled(false);
            }
        } else {
            jButton10.setVisible(false);
            jButton11.setVisible(false);
            jButton12.setVisible(false);
            jEditorPane1.setText("");
            jButton12.setText("Guide");
            jEditorPane1.setFont(new java.awt.Font("SansSerif", 0, 12));
            jEditorPane1.setContentType("text/plain");
            jSplitPane4.setDividerLocation(400);
            jEditorPane1.setText("");
        }

    }

    /**
     * Turning Show Guide on or off also updates Globals.showGuide, so the choice is stored with
     * the other settings. Turning it off switches to the activity view and restarts discovery
     * through refreshDis.
     */
    private void jCheckBoxMenuItem4ActionPerformed(ActionEvent evt) {
        if (jCheckBoxMenuItem4.isSelected()) {
            Globals.showGuide = true;
            helpMode = true;
            jButton12.setVisible(true);
            jButton10.setVisible(true);
            jButton11.setVisible(true);
            jButton12.setText("Discovery");
            jEditorPane1.setContentType("text/html");
            jSplitPane4.setDividerLocation(200);
            setEditorPage();
            jButton10.setEnabled(true);
            jButton11.setEnabled(true);
        } else {
            Globals.showGuide = false;
            helpMode = false;
            jButton10.setVisible(false);
            jButton11.setVisible(false);
            jButton12.setVisible(false);
            jButton12.setText("Guide");
            jEditorPane1.setFont(new java.awt.Font("SansSerif", 0, 12));
            jEditorPane1.setContentType("text/plain");
            jSplitPane4.setDividerLocation(400);
            jEditorPane1.setText("");
            refreshDis();
            jButton10.setEnabled(false);
            jButton11.setEnabled(false);
        }
    }

    private void jMenu2ActionPerformed(ActionEvent evt) {
        return;
    }

    private void jMenu7ActionPerformed(ActionEvent evt) {
        return;
    }

    /**
     * After confirmation, it forgets the current module, clears the MAC and broadcasts "disC", so
     * modules reply and appear again through the usual discovery path.
     */
    private void jMenuItem23ActionPerformed(ActionEvent evt) {
        /**
         * check if ok to proceed
         */

        MyMsg.setBoxAlertType(4);
        MyMsg.setBoxMsg("The first 3 bytes of the module's IP address will be set to your current network.\r\n Please make sure that this will not clash with anything else");
        MyMsg.setBoxTitle("Force to current subnet");
        Object[] ButtonOptions = {"Continue", "Abort"};
        MyMsg.setBoxButtonOptions(ButtonOptions);
        MyMsg.show();
        if (MyMsg.getBoxButtonPressed().equalsIgnoreCase("Continue")) {
            Globals.moduleFound = false;
            Globals.currentIP = "192.168.255.255";
            Globals.currentMAC = "";
            Globals.DoDiscovery.sendCode("disC Discovery and configuration packet for the kira system", Globals.broadcast);
        }

    }

    /**
     * Blast from location. The one-based location is sent as three decimal digits: index 4 gives
     * "005", index 41 gives "042", and "123" is kept as is. The command is "cmdT" plus those
     * digits. Unlike upload, which uses two hex digits, this encoding is decimal. Four-digit
     * numbers return without sending.
     */
    private void jMenuItem22ActionPerformed(ActionEvent evt) {
        try {
            int pointer = jComboBox3.getSelectedIndex();
            String num;
            num = Integer.toString(pointer + 1);
            if (num.length() < 2) {
                num = "00" + num;
            }
            if (num.length() == 2) {
                num = "0" + num;
            }
            if (num.length() != 3) {
                return;
            }
            /**
             * build string and send to unit
             */
            if (Globals.currentIP != null) {
                String localStr = "cmdT" + num;
                Globals.DoIRData.sendCode(localStr, Globals.currentIP);
            } else {
                MyMsg.setBoxMsg("Nothing sent as IP address is null");
                MyMsg.show();
            }
        } catch (Exception e) {

            System.out.println(e.getMessage());
        }
    }

    /**
     * get list of all names from all modules on current subnet
     *
     *
     * @param evt
     */
    private void jMenuItem21ActionPerformed(ActionEvent evt) {
        // The names request goes to the subnet broadcast, but the text shown comes from allCodes
        // as it is now. Replies to this request are parsed only after the method returns, so they
        // appear the next time the action is used.
        Globals.DoDiscovery.sendCode("disN List stored codes request for Kira system", mySubnet + ".255");
        ArrayList tempArr = null;
        String codeArr = "";
        int c, t;

        /**
         * stop any learning in progress
         */
        getting_IR = true;
        learnButtonPressed();

        //get codes
        fullList = "";
        // An empty allCodes means no module has been added since the last discovery reset.
        if (allCodes.size() < 1) {
            MyMsg.setBoxMsg("Please use the refresh button to load code names for each module first");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        for (c = 0; c < allCodes.size(); c++) {
            tempArr = (ArrayList) allCodes.get(c);
            if (tempArr != null) {
                // Every module block prints its own element 0, which is the IP, under the "IP
                // Address :" line. A list holding only the IP gets a note asking the user to
                // select that module and refresh.
                fullList += "Module " + Integer.toString(c) + "\r\nIP Address : " + "\r\n";
                for (t = 0; t < tempArr.size(); t++) {
                    codeArr = (String) tempArr.get(t);
                    fullList += (codeArr + "\r\n");
                    if (tempArr.size() < 2) {
                        fullList += " No further info for this module\r\n Please select this module and click \r\nrefresh";
                    }
                }
                fullList += "\r\n\r\n";
            }
        }
        jTextArea3.setText(fullList);
    }

    /**
     * Tidy. It stops learning and tidies the window code with Globals.tidyThis. For "K" codes the
     * result is prefixed with "K ". For "#name:" codes the text up to two characters past the
     * first ':' is kept, so "#TV:K 2601" keeps "#TV:K " and tidies "K 2601". Other non-empty text
     * shows a message and is left alone.
     */
    private void jMenuItem19ActionPerformed(ActionEvent evt) {
        String localCode = jTextArea1.getText();

        /**
         * stop any learning in progress
         */
        getting_IR = true;
        learnButtonPressed();

        if (!localCode.isEmpty() && localCode.substring(0, 1).matches("K") == false) {
            MyMsg.setBoxMsg("Tidy only applies to IR codes");
            MyMsg.show();
        }
        if (localCode.equalsIgnoreCase("")) {

        } else if (localCode.substring(0, 1).matches("K")) {
            localCode = "K " + Globals.tidyThis(localCode);
            jTextArea1.setText(localCode);
            Globals.IRWindowData = localCode;
        } else if (localCode.substring(0, 1).matches("#")) {
            int i;
            i = localCode.indexOf(":");
            // i + 3 keeps the ':' plus the two characters after it, which are "K " in a named IR
            // code.
            String preAmble = localCode.substring(0, i + 3);
            String theRest = localCode.substring(i + 1);
            theRest = Globals.tidyThis(theRest);
            localCode = preAmble + theRest;

            jTextArea1.setText(localCode);
            Globals.IRWindowData = localCode;
        }
    }

    private void jMenuItem5ActionPerformed(ActionEvent evt) {

        //set main code generator
        try {
            // On the first call MyCtx is null. The NullPointerException from setVisible is caught
            // and the generator is created and shown. Later calls reuse the same window.
            MyCtx.setVisible(true);
        } catch (Exception e) {
            MyCtx = new CTXGen();
            MyCtx.setVisible(true);
        }
    }

    private void jComboBox3ActionPerformed(ActionEvent evt) {
    }

    private void jMenuItem12ActionPerformed(ActionEvent evt) {
        // Each call creates a new remote window. Earlier ones stay open independently.
        VirtualRemote VR = new VirtualRemote();
        VR.setVisible(true);

    }

    private void jButton14ActionPerformed(ActionEvent evt) {
        // The small button beside the location box only empties the code window.
        jTextArea1.setText("");

    }

    private File getFile() {
        File selFile = null;

        Utilities.setDescription("Kira web page files *.bin");
        // Returns the chosen .bin file, or null if the dialog returns nothing, in which case the
        // caller aborts.
        selFile = Utilities.getFile("bin");
        if (selFile != null) {
            return selFile;
        } else {
            return null;
        }
    }

    private void getDirectory() {
        // An empty result leaves the Utilities directory unchanged, but the label is still updated
        // to show it.
        Globals.DirInUse = Utilities.findDir();
        if (Globals.DirInUse.matches("") == false) {
            Utilities.setDir(Globals.DirInUse);
        }
        jLabel9.setText(Globals.DirInUse);//displays default directory label

    }

    /**
     * Averages repeated captures of one IR code. It first finds the most common string length,
     * then takes the first ave_num strings of that length. It averages the two-hex-digit carrier
     * and pair-count fields, then each four-hex-digit timing value, and returns "K " followed by
     * upper-case hex in the same layout as the input. It returns "" when too few strings share
     * that length or when parsing fails. Both lists and captureCount are cleared in every case.
     */
    private String AverageCode(ArrayList codeList) {
        String rtn = "";
        int frequency = 0;
        int pairCount = 0;
        int d, i, c = 0;
        int count;
        boolean error = true;
        int size_1;
        int size_2;
        int size_count1 = 0;
        int size_count2 = 0;

        try {
            // An empty list throws here, and the catch block shows an error.
            String tmpStr = (String) codeList.get(0);
            size_1 = tmpStr.length();
            for (i = 0; i < codeList.size(); i++) {
                tmpStr = (String) codeList.get(i);
                size_2 = tmpStr.length();
                size_count2 = 0;
                // Counting starts at i, so only the first string of each length sees its full
                // count. Ties keep the length found earlier. Lengths 40, 42, 40 give size_1 = 40
                // with a count of 2.
                for (d = i; d < codeList.size(); d++) {
                    tmpStr = (String) codeList.get(d);
                    int sLen = tmpStr.length();
                    if (sLen == size_2) {
                        size_count2++;
                    }
                    if (size_count2 > size_count1) {
                        size_1 = size_2;
                        size_count1 = size_count2;
                    }

                }

            }
            /**
             * now look for codes of this length starting from beginning of
             * codelist this sets the length of the array to make the check we
             * then populate
             */
            String[] goodCode = new String[size_count1];
            // goodCode holds exactly size_count1 entries, filled in arrival order.
            int goodCount = 0;
            for (i = 0; i < codeList.size(); i++) {
                tmpStr = (String) codeList.get(i);
                if (tmpStr.length() == size_1) {
                    goodCode[goodCount] = tmpStr;
                    goodCount++;
                }

            }
            /**
             * find carrier frequency first
             */
            if (goodCount >= ave_num) {

                for (d = 0; d < ave_num; d++) {
                    // The expected layout is "K FFPP AAAA BBBB AAAA BBBB ...": characters 2 to 3
                    // are the carrier, 4 to 5 the pair count, and each pair takes 10 characters
                    // starting at index 7.
                    tmpStr = goodCode[d].substring(2, 4);    /// grab first  two bytes as frequency
                    frequency += (Integer.parseInt(tmpStr, 16));
                }
                frequency = frequency / ave_num;
                /**
                 * find pair count for average
                 */
                for (d = 0; d < ave_num; d++) {
                    tmpStr = goodCode[d].substring(4, 6);    /// grab next two bytes as pair count
                    pairCount += (Integer.parseInt(tmpStr, 16));
                }

                // Integer division truncates. For example, eight captures at 0x1A and eight at
                // 0x1B average to 0x1A.
                pairCount = pairCount / ave_num;
                String pairs = Integer.toHexString(pairCount);

                // Pads a one-digit hex value, so 10 pairs gives "a", then "0a", and finally "0A"
                // after upper-casing.
                if (pairs.length() != 2) {
                    pairs = "0" + pairs;
                }
                String freq = Integer.toHexString(frequency);

                if (freq.length() != 2) {
                    freq = "0" + freq;
                }
                rtn = freq + pairs;

                for (c = 0; c < pairCount; c++) {
                    // Pair c spans indices 7 + 10c to 11 + 10c for its first value and 12 + 10c to
                    // 16 + 10c for its second. For c = 1 these are 17 to 21 and 22 to 26.
                    int start = (c * 10) + 7;
                    int finish = (c * 10) + 11;
                    count = 0;
                    for (d = 0; d < ave_num; d++) {
                        tmpStr = goodCode[d].substring(start, finish);
                        count += (Integer.parseInt(tmpStr, 16));
                    }
                    // Each timing value is averaged over ave_num captures and then formatted by
                    // Utilities.Integer2HexString at width 4. For example, eight values of 0x0100
                    // and eight of 0x0101 sum to 4104, and 4104 / 16 = 256, which gives "0100".
                    String hexByte = Utilities.Integer2HexString(count / ave_num, 4);
                    rtn += " " + hexByte;

                    start = (c * 10) + 12;
                    finish = (c * 10) + 16;
                    count = 0;
                    for (d = 0; d < ave_num; d++) {
                        tmpStr = goodCode[d].substring(start, finish);
                        count += (Integer.parseInt(tmpStr, 16));
                    }
                    hexByte = Utilities.Integer2HexString(count / ave_num, 4);
                    rtn += " " + hexByte;
                }


            }

            // The prefix is added even when nothing was averaged. In that case the error flag
            // makes the method return "" instead.
            rtn = rtn.toUpperCase();
            rtn = "K " + rtn;
            // Fewer than ave_num captures of the commonest length average nothing.
            error = goodCount < ave_num;
        } catch (Exception e) {
            MyMsg.setBoxMsg("Error parsing code: " + e.getMessage());
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
        }

        // Clears both lists and captureCount whether or not averaging succeeded. When
        // called from Listen, codeList is sendArray itself.
        sendArray.clear();
        codeList.clear();
        captureCount = 0;
        if (error) {
            return ("");
        }
        return (rtn);
    }

    /**
     * Cuts the window code just after its first "2000" and appends Globals.routingAndRepeats. For
     * example, "K 2601 0010 2000 XY" becomes "K 2601 0010 2000" plus the routing text. A code
     * lacking either "2000" or a "K" gets an error message and stays unchanged.
     */
    private void addRepeatsAndRouting() {
        //Strip any repeats and routing from the code and reload new string
        String localString = Globals.Clean(jTextArea1.getText());
        int point = localString.indexOf("2000");
        int point2 = localString.indexOf("K");
        if (point != -1 && point2 != -1) {
            jTextArea1.setText(localString.substring(0, point) + "2000");
            String addOn = Globals.routingAndRepeats;
            jTextArea1.setText(jTextArea1.getText().trim() + addOn);
            return;
        }
        MyMsg.setBoxMsg("Invalid IR string");
        MyMsg.setBoxAlertType(5);
        MyMsg.setVisible(true);
    }

    private void populateBox() {

        // Parses one discovery reply held in list into the name list of the module whose IP equals
        // Globals.sourceIP. A "disR" reply supplies the IP that starts a new module's list. Lines
        // starting with a two-hex-digit location add "n name" entries. Replies containing
        // "Discovery" or "Boot" are ignored.
        String error = "";
        String tempStr;
        ArrayList tempArr = null;
        String listString;
        int b, i, k, pos = 0;
        boolean matched;
        boolean badLine = false;
        Integer num = 0;
        String location;
        String codeName;
        /**
         * stage one check that list is not empty
         */
        if (list.length() == 0) {
            return;
        }

        /**
         * clean up some expected errors
         */
        i = list.indexOf("Discovery");
        // Announcement replies carry no names, so they stop here.
        b = list.indexOf("Boot");
        if ((i != -1) || (b != -1)) {
            return;
        }
        try {
            tempStr = "";
            /**
             * firstly assign arraylist to a position in allCodes arraylist
             */
            matched = false;
            // After the loop, pos is the matched module's index, or allCodes.size() when no list
            // exists yet. The store at the end of the method uses this value.
            while ((pos < allCodes.size()) && (matched == false)) {
                tempArr = (ArrayList) allCodes.get(pos);
                tempStr = (String) tempArr.get(0);      //first element should be IP
                if (tempStr.matches(Globals.sourceIP)) {
                    matched = true;
                } else {
                    pos++;
                }
            }
            if (matched == false) { //no matches
                tempArr = new ArrayList();
            }
            /**
             * first check for error entry
             */
            String numTest;
            // The first two characters must be hex in the range 0 to 170. Anything else, including
            // text that is not hex, marks the line as bad and skips the name branch.
            numTest = list.substring(0, 2);
            try {
                num = Integer.parseInt(numTest, 16);
                if ((num < 0) || (num > 170)) {
                    badLine = true;
                }
            } catch (Exception e) {
                badLine = true;

            }

            if (list.indexOf("disR") != -1) {
                if (!matched) {
                    /**
                     * locate string
                     */
                    k = list.indexOf((char) 10);
                    // Only a new module takes its IP from the text after the first line feed. That
                    // IP then becomes element 0, which the final store requires.
                    list = list.substring(k);
                    list = list.trim();
                    if (Globals.checkIP(list) == true) {
                        tempArr.add(list);
                    }
                }
            } else if (!badLine) {
                list = list.trim();
                location = list.substring(0, 2).trim();
                listString = "";

                // Hex "0A" becomes location 10. With the name "TV Power", the entry is "10 TV
                // Power". Location 0 is skipped.
                num = Integer.parseInt(location, 16);
                location = num.toString();
                codeName = list.substring(2).trim();
                if (num > 0 && num < 256) {
                    listString = location + " " + codeName;
                    // add appends at the end, so an entry lands at index num only if the lines
                    // arrive in order from 1. A list already longer than num has element num
                    // replaced instead.
                    if (tempArr.size() < num + 1) {
                        tempArr.add(listString);
                    } else {
                        tempArr.set(num, listString);
                    }

                }

                if (logCodesToFile == true) {
                    fullList += listString + "\r\n";
                }
            }
        } catch (Exception e) {

            System.out.println("populate box " + error + e.getMessage());
        }
        // A list is kept only when it starts with its module's IP; a new one is started by "disR".
        if (tempArr != null && tempArr.contains(Globals.sourceIP)) {
            // The match index from the search above decides whether the list is appended or
            // replaces the existing one.
            if (allCodes.size() <= pos) {

                allCodes.add(pos, tempArr);
            } else {
                allCodes.set(pos, tempArr);
            }
        }

    }

    /**
     * Copies the name list of the module whose element 0 equals Globals.currentIP into the
     * location box, skipping the IP itself and nulls. Only entries 1 to 150 are also put into
     * Globals.codeList. The box then reselects sentInt if that index exists, and
     * CheckData.location gets the same zero-based index.
     */
    private void fillCodeBox() {

        String tempStr;
        ArrayList tempArr = null;
        int moduleIndex, pos;
        System.err.println("fillCodeBox");
        for (moduleIndex = 0; moduleIndex < allCodes.size(); moduleIndex++) {
            tempArr = (ArrayList) allCodes.get(moduleIndex);
            tempStr = (String) tempArr.get(0);
            if (tempStr.matches(Globals.currentIP)) {
                jComboBox3.removeAllItems();
                // Globals.codeList is rebuilt together with the box, so the two stay in step for
                // the current module.
                Globals.codeList.clear();
                for (pos = 1; pos < tempArr.size(); pos++) {
                    tempStr = (String) tempArr.get(pos);
                    if (tempStr != null) {
                        jComboBox3.addItem(tempStr);
                        if (pos < 151) {
                            Globals.codeList.add(tempStr);
                        } //populate code list 
                    }

                }
                // Setting moduleIndex to the size ends the loop after the first matching module.
                moduleIndex = allCodes.size();
            }

        }
        // A list shorter than sentInt + 1 leaves the selection where removeAllItems and addItem
        // put it.
        if (jComboBox3.getItemCount() > sentInt) {
            jComboBox3.setSelectedIndex(sentInt);
            jComboBox3.requestFocus();
            CheckData.location = sentInt;
        }
    }

    /**
     * listens for property changes from the module comms, dialogs and
     * helper windows
     */
    class Listen implements PropertyChangeListener {

        /**
         * Dispatches every event by its source. Each sender must pass String old and new values
         * with a non-null old value, because both are cast to String and oldValue.matches is
         * called before the source is checked.
         */
        public void propertyChange(PropertyChangeEvent evt) {

            Object source = evt.getSource();
            String oldValue = (String) evt.getOldValue();
            String newValue = (String) evt.getNewValue();

            // Web upload progress arrives with the old value "postIt" from any source. A status
            // containing SUCCESS or FAILED drops the request reference.
            if (oldValue.matches("postIt")) {
                jTextArea3.setText(newValue);
                newValue = newValue.toUpperCase();
                if ((newValue.indexOf("SUCCESS") != -1) || (newValue.indexOf("FAILED") != -1)) {
                    postIt = null;
                }
            }

            if (source == myOptions) {
                if (oldValue.matches("IPAddress")) {

                    // The current IP and type are copied before the subnet test, and the mismatch
                    // branch writes them back.
                    String ip_temp = Globals.currentIP;
                    String module_temp = Globals.moduleTypeAsString;
                    jLabel3.setText(Globals.moduleTypeAsString + " " + Globals.currentIP);
                    jTextArea3.setText("Found : " + Globals.moduleTypeAsString);
                    if (helpMode == true) {
                        setEditorPage();
                    }
                    boolean itemMatched = false;
                    // The startup placeholder is removed only while it is the sole entry.
                    if (jComboBox4.getItemCount() == 1) {
                        String item = (String) jComboBox4.getItemAt(0);
                        if (item.matches("No module detected")) {
                            jComboBox4.removeAllItems(); //removes initial 'no module detected' entry when suitable IP address returned
                        }
                    }
                    // A module counts as already listed when its "type IP" label text matches an
                    // existing item, which keeps duplicates out.
                    for (int c = 0; c < jComboBox4.getItemCount(); c++) {
                        String item = (String) jComboBox4.getItemAt(c);
                        if (item.matches(jLabel3.getText())) {
                            itemMatched = true;
                        }
                    }
                    if (itemMatched == false) {
                        /**
                         * test to see if subnets match
                         */
                        int y = Globals.currentIP.lastIndexOf('.');
                        // This test compares only the first three dotted parts as strings, whereas
                        // jComboBox4ActionPerformed uses the adaptor's prefix length.
                        String remoteAddress = Globals.currentIP.substring(0, y);
                        String localAddress = MyAddress.getHostAddress();
                        y = localAddress.lastIndexOf(".");
                        localAddress = localAddress.substring(0, y);

                        if (!remoteAddress.matches(localAddress)) {//if doesn't match report it
                            jTextArea3.setText("One of the modules is on a different subnet to this computer: " + Globals.moduleTypeAsString + " " + Globals.currentIP + "\r\n");
                            jTextArea3.setText(jTextArea3.getText() + "Use 'Force to current subnet' from menu-> actions -> Force... Or if your network supports DHCP - enable DHCP");
                            jTextArea3.setText(jTextArea3.getText() + "\r\nDHCP is enabled on the modules options page - use 'Force to current subnet' then go menu-> webpages -> options web page");
                            //set globals back as subnet didn't match
                            Globals.currentIP = ip_temp;
                            Globals.myModule.setModuleType(module_temp);       //restore the previous module type
                        } else {
                            // The ip_array pair is added before the combo item because addItem and
                            // setSelectedIndex fire jComboBox4ActionPerformed, which reads entries
                            // 2i and 2i+1 at once.
                            ip_array.add(Globals.currentIP);
                            ip_array.add(Globals.moduleTypeAsString);

                            jComboBox4.addItem(jLabel3.getText());
                            jComboBox4.setSelectedIndex(jComboBox4.getItemCount() - 1);
                            ArrayList codeList = new ArrayList();
                            codeList.add(Globals.currentIP);

                            // A new list starting with the IP lets populateBox match this module's
                            // later name replies.
                            allCodes.add(codeList);// add new ip address as first or only code entry   

                        }
                    }
                    // The commands window is updated with the IP and port whether or not a new
                    // module was listed.
                    myCommands.setIPAddress();
                    myCommands.setPort();
                } else if (oldValue.matches("testResult")) {
                    jTextArea3.setText(newValue);
                }

            } else if (source == frmPronto) {
                if (oldValue.matches("Pronto")) {
                    /**
                     * received converted IR Code
                     */
                    if (Globals.useTidyForPronto) //tidy changed IR code
                    {
                        // With tidying on, the converted code is tidied and prefixed with "K ".
                        // Otherwise it is shown as received.
                        newValue = Globals.tidyThis(newValue);
                        setIRCode("K " + newValue);
                    } else {
                        setIRCode(newValue);
                    }

                }
            } else if (source == Globals.DoDiscovery) {
                if (oldValue.matches("discovery")) {
                    String newStr = (String) evt.getNewValue(); //fills discovery listbox 
                    // With show-all on, every discovery line is logged. Otherwise only lines
                    // containing "Discovery" or "Boot" are logged. Every line is parsed by
                    // populateBox either way.
                    if (Globals.showAllActivity) {
                        Globals.activity.addText(newStr + "\r\n");
                    } else {
                        int i, b;
                        i = newStr.indexOf("Discovery");
                        b = newStr.indexOf("Boot");
                        if ((i != -1) || (b != -1)) {
                            Globals.activity.addText(newStr + "\r\n");
                        }

                    }

                    list = newStr;
                    System.out.println(list);
                    populateBox();
                }
            } else if (source == shadowEdit) {

                // Any event from the shadow editor refreshes the shadow file label.
                jLabel7.setText(Globals.shadowFileName);
            } else if (source == Globals.activity) {

                // Activity text is appended to the pane only in the discovery view, so guide pages
                // are not overwritten.
                if (helpMode == false) {
                    jEditorPane1.setText(jEditorPane1.getText() + newValue + "\r\n");
                }
            } else if (source == RandR) {
                // The dialog's new value "update" triggers rewriting the routing and repeats part
                // of the window code.
                if (newValue.matches("update")) {
                    addRepeatsAndRouting();
                }
            } else if (source == Globals.DoIRData) {
                receivedData = (String) evt.getNewValue();

                // IR data outside a learning session is ignored.
                if (getting_IR == true) {

                    // Lines starting with 'K' begin a capture, and lines starting with '$' are
                    // shown as they are. Other lines only add to an open capture.
                    if (receivedData.charAt(0) == MyK) {
                        // got a K so ready to go
                        if (Globals.useCodeAverageing) { //using code averagiing
                            if (codeRequired) {
                                // Replies of 12 characters or fewer are skipped. Only longer K
                                // lines count toward captureCount.
                                if (receivedData.length() > 12) { //don't use this code as it is probably a carrier frequency value
                                    sendArray.add(receivedData);
                                    captureCount++;
                                }
                                // 22 captures are gathered, but only the first 16 of the most
                                // common length are averaged. If averaging fails, codeRequired
                                // stays true and capture starts over.
                                if (captureCount >= (ave_num + 6)) {
                                    String newStr = AverageCode(sendArray);
                                    if (newStr.matches("") == false) {

                                        setIRCode(newStr);
                                        codeRequired = false;
                                    }
                                    // AverageCode has already cleared these, so this reset changes
                                    // nothing further.
                                    captureCount = 0;
                                    sendArray.clear();
                                }
                            }

                        } else //not using code averaging
                        {
                            // In plain mode, a 'K' line starts a new string. The block below then
                            // appends that same line.
                            CodeString = "";
                            K_received = true;
                        }
                    } else if (receivedData.charAt(0) == '$') {
                        // A '$' line is shown directly and is not added to CodeString.
                        CodeString = receivedData;
                        jTextArea1.setText(CodeString);
                    }

                    // Lines are joined with spaces until one contains "2000". For example, "K
                    // 2601", "0010 0020" and "0030 2000" become "K 2601 0010 0020 0030 2000".
                    if (K_received) {
                        CodeString = CodeString + receivedData + " ";
                        if (receivedData.contains("2000")) {
                            // got to end of IR string so should now set window data

                            setIRCode(CodeString.trim());
                            codeRequired = false;
                            K_received = false;
                        }

                    }
                }
            } else if (source == MyChoice) {
                receivedData = (String) evt.getNewValue();
                // The chooser's "isDone" rebuilds the comms objects on the chosen adaptor and
                // restores the window.
                if (receivedData.matches("isDone")) {
                    restoreState();
                }
            }
        }
    }

    class PopupListener extends MouseAdapter {

        //menu copy and paste

        public void mousePressed(MouseEvent e) {
            // Both press and release are checked, because Swing reports isPopupTrigger on press on
            // some platforms and on release on others.
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                int x = e.getX();
                int y = e.getY();

                // The menu opens at the mouse position within the code window.
                jPop.show(e.getComponent(),
                        x, y);
            }
        }

    }

    public static void main(String args[]) {
        //Create and display the form
        java.awt.EventQueue.invokeLater(new Runnable() {
            // The frame is built and shown on the event dispatch thread, as Swing requires.
            public void run() {
                new KIRA_2().setVisible(true);
            }
        });
    }
    /**
     * Widget fields are assigned in initComponents. Among them, jTextArea1 is the code window,
     * jTextField2 the name field, jComboBox3 the location box, jComboBox4 the module box,
     * jEditorPane1 the guide or activity pane, jTextArea3 the message area, and jLabel3, jLabel7
     * and jLabel9 the module, shadow file and directory labels.
     */
    private JButton jButton1;
    private JButton jButton10;
    private JButton jButton11;
    private JButton jButton12;
    private JButton jButton14;
    private JButton jButton2;
    private JButton jButton21;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JButton jButton6;
    private JButton jButton7;
    private JButton jButton8;
    private JButton jButton9;
    private JCheckBoxMenuItem jCheckBoxMenuItem1;
    private JCheckBoxMenuItem jCheckBoxMenuItem2;
    private JCheckBoxMenuItem jCheckBoxMenuItem3;
    private JCheckBoxMenuItem jCheckBoxMenuItem4;
    private JCheckBoxMenuItem jCheckBoxMenuItem5;
    private JCheckBoxMenuItem jCheckBoxMenuItem6;
    private JCheckBoxMenuItem jCheckBoxMenuItem7;
    private JComboBox jComboBox3;
    private JComboBox jComboBox4;
    private JEditorPane jEditorPane1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JMenu jMenu4;
    private JMenu jMenu5;
    private JMenu jMenu6;
    private JMenu jMenu7;
    private JMenu jMenu8;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem10;
    private JMenuItem jMenuItem11;
    private JMenuItem jMenuItem12;
    private JMenuItem jMenuItem13;
    private JMenuItem jMenuItem14;
    private JMenuItem jMenuItem15;
    private JMenuItem jMenuItem16;
    private JMenuItem jMenuItem17;
    private JMenuItem jMenuItem19;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem21;
    private JMenuItem jMenuItem22;
    private JMenuItem jMenuItem23;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;
    private JMenuItem jMenuItem7;
    private JMenuItem jMenuItem8;
    private JMenuItem jMenuItem9;
    private JPanel jPanel2;
    private JPanel jPanel8;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator10;
    private javax.swing.JPopupMenu.Separator jSeparator11;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JPopupMenu.Separator jSeparator5;
    private javax.swing.JPopupMenu.Separator jSeparator6;
    private javax.swing.JPopupMenu.Separator jSeparator7;
    private javax.swing.JPopupMenu.Separator jSeparator8;
    private javax.swing.JPopupMenu.Separator jSeparator9;
    private JSplitPane jSplitPane1;
    private JSplitPane jSplitPane2;
    private JSplitPane jSplitPane3;
    private JSplitPane jSplitPane4;
    private JTextArea jTextArea1;
    private JTextArea jTextArea3;
    private JTextField jTextField2;

    class hyperlinkListen implements HyperlinkListener {

        public void hyperlinkUpdate(HyperlinkEvent event) {
            // Only activated links are followed, and they load in the same pane. If loading fails,
            // the error is printed and the current page stays.
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                try {
                    jEditorPane1.setPage(event.getURL());
                } catch (IOException ioe) {
                    System.out.println("Can't follow link to "
                            + event.getURL().toExternalForm() + ": " + ioe);
                }
            }
        }
    }
}

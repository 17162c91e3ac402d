/*
 * Shows a window that finds devices on the network through the shared discovery link held in
 * Globals. Refresh clears the display and broadcasts a discovery text, and the Listen inner class
 * appends the text of every event from that link to the activity area. Texts that contain a reply
 * or boot marker go to addToIPList, which splits them into lines and records the device's IP and
 * MAC. The IPs fill a combo box, and a button opens the selected IP in a browser when it is a
 * valid address and a device has been recorded. Clear resets this state without sending.
 */
package FIND;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;

import KIRA.BrowserLaunch;
import KIRA.CentreFrm;
import KIRA.MessageBox;
import KIRA.Utilities;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class FindKira extends javax.swing.JFrame {
    
    private static final int isWINDOWS = 1;
    private static final int isMAC	   = 2;
    private static final int isLINUX   = 3;
    private static final int isOsUnknown = 255;
    private static final String defaultMAC = "FF:FF:FF:FF:FF:FF";
    private static final String broadcast = "255.255.255.255";
    
    private String currentMAC = "";
    private String currentIP   = "";
    private String DirInUse    = "";

    private static int    osTYPE       = 0;
    /**
     * Initialising this class reads Globals.DoDiscovery, which creates the link and starts its
     * listening thread before any window is built.
     */
    private static CommDiscovery DoDiscovery  = Globals.DoDiscovery;
    private Utilities utils      = new Utilities();
    /**
     * The only listener this class registers on the link, in the constructor.
     */
    private Listen listen        = new Listen();
    private Toolkit MyTools;
    private String MyDir     = System.getProperty("user.dir");
    private String FileSep   = System.getProperty("file.separator");
    private  byte LF = 10;
    private  byte CR = 13;
    private MessageBox MyMsg = new MessageBox();
    /**
     * Receives each recorded IP in arrival order, duplicates included; Clear and Refresh empty
     * only the combo box, not this list.
     */
    private java.util.ArrayList IPList = new java.util.ArrayList();
    private boolean   moduleFound = false;

    private InetAddress MyAddress;
    private String      mySubnet = "";
    
    public FindKira() {
        
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
        }
        String OS = System.getProperty("os.name");
        OS = OS.toUpperCase().trim();
        
        // A name that contains neither WINDOWS nor MAC, Linux included, gives isOsUnknown.
        if(OS.indexOf("WINDOWS") != -1)      osTYPE = isWINDOWS;
        else if(OS.indexOf("MAC") != -1)     osTYPE = isMAC;
        else                                 osTYPE = isOsUnknown;

        int    dotIndex = 0;
        int    pos = 0;
        String tmpStr = "";

        mySubnet = "not found";
        try {
            MyAddress   = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress());
            mySubnet = MyAddress.getHostAddress().trim();
            
            // cut the address after its last dot to keep only the subnet part
            tmpStr   = mySubnet;
            while(dotIndex != -1){
                dotIndex = tmpStr.indexOf('.');
                if(dotIndex != -1){
                    tmpStr = tmpStr.substring(dotIndex + 1);
                    pos = pos + dotIndex + 1;
                }
            }
            // pos-1 drops the last dot, so the example gives substring(0, 9) = 192.168.1; an
            // address with no dot leaves pos at 0, substring throws, and mySubnet keeps the full
            // address.
            mySubnet = mySubnet.substring(0, pos-1);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        
        initComponents();
        
        // On Windows the separator is set to a forward slash in place of the system value.
        if(osTYPE == isWINDOWS) FileSep = "/";
        // Registered after initComponents, since Listen writes to the text area that
        // initComponents creates.
        DoDiscovery.addPropertyChangeListener(listen);

        jComboBox1.setEditable(false);
        // Removes the four placeholder items set in initComponents; the box stays non-editable
        // until addToIPList adds an entry.
        jComboBox1.removeAllItems();
        
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        
        moduleFound = false;
        currentIP  = "";
        // Holds the broadcast MAC until a reply supplies a device's MAC.
        currentMAC = defaultMAC;
        
        try {
            InetAddress.getByName(InetAddress.getLocalHost().getHostAddress());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        
        DirInUse = MyDir;
        try{
            File test = new File(DirInUse);
            // If the working directory is not a directory, DirInUse becomes empty, and utils is
            // given that empty value.
            if(!test.isDirectory()) DirInUse = "";
            utils.setDir(DirInUse);
        }
        catch(Exception e){ DirInUse = "";}
        
        // Replaces the label text set in initComponents.
        jLabel14.setText("(c)Acme Devices 2017");
        
        center(this);
        
        MyTools = Toolkit.getDefaultToolkit();
        MyTools.beep();
    }
    
    void hideMe(){
        setVisible(false);
    }
    
    private void center(Window w){
        new CentreFrm(w);
    }
        
    private void initComponents() {

        jPanel1 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTextArea2 = new JTextArea();
        jButton3 = new JButton();
        jButton5 = new JButton();
        jButton1 = new JButton();
        jComboBox1 = new JComboBox<>();
        jLabel14 = new JLabel();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItem1 = new JMenuItem();
        jMenu4 = new JMenu();
        jMenuItem2 = new JMenuItem();

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Acme Kira finder");
        setForeground(new Color(0, 0, 0));
        setMinimumSize(new Dimension(300, 480));
        // Both key handlers have empty bodies.
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                formKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                formKeyReleased(evt);
            }
        });
        getContentPane().setLayout(new AbsoluteLayout());

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Activity", TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", 1, 12))); // NOI18N
        jPanel1.setLayout(null);

        jTextArea2.setColumns(20);
        jTextArea2.setFont(new Font("SansSerif", 0, 10)); // NOI18N
        jTextArea2.setRows(5);
        jScrollPane2.setViewportView(jTextArea2);

        jPanel1.add(jScrollPane2);
        jScrollPane2.setBounds(10, 20, 250, 270);

        jButton3.setFont(new Font("SansSerif", 0, 10));
        jButton3.setText("Refresh");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton3);
        jButton3.setBounds(10, 300, 80, 20);

        jButton5.setFont(new Font("SansSerif", 0, 10));
        jButton5.setText("Clear");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton5);
        jButton5.setBounds(180, 300, 73, 20);

        jButton1.setFont(new Font("SansSerif", 0, 10));
        jButton1.setText("open Module web site");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton1);
        jButton1.setBounds(50, 370, 160, 23);

        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        jComboBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });
        jPanel1.add(jComboBox1);
        jComboBox1.setBounds(50, 340, 160, 20);

        getContentPane().add(jPanel1, new AbsoluteConstraints(10, 10, 270, 420));

        jLabel14.setFont(new Font("Lucida Grande", 1, 12)); // NOI18N
        jLabel14.setIcon(new ImageIcon(getClass().getResource("/FIND/k1.gif")));
        jLabel14.setText("(c) Acme Devices 2017");
        getContentPane().add(jLabel14, new AbsoluteConstraints(40, 440, -1, 24));

        jMenuBar1.setMaximumSize(new Dimension(29, 200));
        jMenuBar1.setRequestFocusEnabled(false);

        jMenu1.setText("File");

        jMenuItem1.setFont(new Font("Lucida Grande", 0, 10)); // NOI18N
        jMenuItem1.setText("Exit\n");
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem1);

        jMenuBar1.add(jMenu1);

        jMenu4.setText("About");

        jMenuItem2.setFont(new Font("Lucida Grande", 0, 10)); // NOI18N
        jMenuItem2.setText("(C) Acme Devices 2017");
        jMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem2);

        jMenuBar1.add(jMenu4);

        setJMenuBar(jMenuBar1);

        pack();
    }

    private void formKeyPressed(KeyEvent evt) {
        
    }

    private void formKeyReleased(KeyEvent evt) {

    }

    private void jMenuItem2ActionPerformed(ActionEvent evt) {
        
    }

    /**
     * Clears the display and device state but sends nothing; currentMAC becomes empty here rather
     * than the default MAC.
     */
    private void jButton5ActionPerformed(ActionEvent evt) {
        jTextArea2.setText("");
        
        moduleFound = false;
        currentIP   = "";
        currentMAC  = "";
        jComboBox1.setEditable(false);
        jComboBox1.removeAllItems();
    }

    /**
     * The same reset as Clear, followed by a discovery broadcast; replies arrive later as events
     * handled by Listen.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {
        jTextArea2.setText("");
        
        moduleFound = false;
        currentIP   = "";
        currentMAC  = "";
        jComboBox1.setEditable(false);
        jComboBox1.removeAllItems();
		
        // Sent to the limited broadcast address on the link's port, which the socket allows
        // because broadcast is enabled on it; because the base link reports its sends, this text
        // is also appended to the activity area.
        DoDiscovery.sendCode("disD " + "Discovery packet for the acme Kira system ", broadcast);
    }

    private void jMenuItem1ActionPerformed(ActionEvent evt) {
        ByeBye();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        String IpAd = currentIP.trim();
        // Both checks are needed: currentIP must parse as a dotted quad and a reply must have been
        // recorded since the last Clear or Refresh, otherwise an error box is shown.
        if(Globals.checkIP(IpAd) && moduleFound)
            BrowserLaunch.openURL("http://" + IpAd);
        else {
            MyMsg.setBoxMsg("Error no module found");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
        }
    }

    private void jComboBox1ActionPerformed(ActionEvent evt) {
        int i;
	
        if(jComboBox1.getItemCount() < 1) return;
	
        // With no selection i is -1, and getItemAt then returns null from the
        // DefaultComboBoxModel, which checkIP rejects, so currentIP is unchanged.
        i = jComboBox1.getSelectedIndex();
        int count = jComboBox1.getItemCount();

        if(count > 0){
            String item = (String)jComboBox1.getItemAt(i);

            // Only entries that pass checkIP become currentIP; an entry that fails leaves the
            // previous value in place.
            if(Globals.checkIP(item)) currentIP  = item;
        }
    }

    private void addToIPList(String tmpStr){
        
        int    CR_inst;
        int    y = 0;
        String mHost  = "";
        String mIP    = "";
        String mMAC   = "";
        String tEeprom = "";
        String tMac   = "";
        String tCpu   = "";
        String tProg  = "";
        String tIr1   = "";
        String tIr2   = "";
        String tFlash = "";
        String tRs232 = "";
        String mFWare = "";
        String userName = "";
        
        CR_inst 	  = tmpStr.indexOf(CR);
        ArrayList lines = new ArrayList();
        
        // A text with no CR leaves lines empty, so the reads below throw and nothing is recorded.
        while (CR_inst != -1){
            String myString = tmpStr.substring(0,CR_inst).trim();
            lines.add(myString);

            tmpStr  = tmpStr.substring(CR_inst+1).trim();
            
            CR_inst = tmpStr.indexOf(CR);
            
            // Adds the piece after the last CR, which the loop would otherwise drop.
            if(CR_inst == -1) {
                lines.add(tmpStr.trim());
                break;
            }
        }
        
        try {
            
            mHost   = (String)lines.get(0);
            mIP     = (String)lines.get(1);
            mMAC    = (String)lines.get(2);
            // Reading up to index 17 needs at least 18 lines; a shorter reply throws here, before
            // any field is changed, so nothing is recorded for it. The from line appended by
            // received() is one of the 18.
            tEeprom = (String)lines.get(9);
            tMac    = (String)lines.get(10);
            tCpu    = (String)lines.get(11);
            tProg   = (String)lines.get(12);
            tIr1    = (String)lines.get(13);
            tIr2    = (String)lines.get(14);
            tFlash  = (String)lines.get(15);
            tRs232  = (String)lines.get(16);
            mFWare  = (String)lines.get(17); 

            // Only the IP and MAC are stored in fields; the IP is added to the list and the combo
            // box without validation or a duplicate check.
            currentIP = mIP;
            moduleFound = true;
            currentMAC = mMAC;
            
            IPList.add(mIP);        
            jComboBox1.addItem(mIP);
            // Becomes editable once it holds at least one entry; Clear and Refresh make it
            // non-editable again.
            jComboBox1.setEditable(true);
        }
        catch(Exception j) { }  
    }
    
    private void ByeBye(){
        System.exit(0);
    }
        
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new FindKira().setVisible(true);
            }
        });
    }

    class Listen implements PropertyChangeListener {
        
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            Object source   = evt.getSource();
            // The base link fires only String new values.
            String newValue = (String) evt.getNewValue(); 
                        
            // Filters by identity: only events whose source is the shared link are handled.
            if(source == DoDiscovery){
                // Every event is appended, including the link's own reports of sends.
                jTextArea2.setText(jTextArea2.getText() + newValue + "\r\n");

                // Only texts containing either marker are parsed as device replies; other texts
                // are just shown.
                if(newValue.contains("Discovery reply") || newValue.contains("Boot")) {
                    addToIPList(newValue);
                }
            }
        }
    }
    
    private JButton jButton1;
    private JButton jButton3;
    private JButton jButton5;
    private JComboBox jComboBox1;
    private JLabel jLabel14;
    private JMenu jMenu1;
    private JMenu jMenu4;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane2;
    private JTextArea jTextArea2;
}

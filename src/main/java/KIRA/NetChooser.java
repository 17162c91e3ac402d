/*
 * Undecorated Swing frame that lets the user pick one network interface from a combo box listing
 * interface display names. populateBox keeps the caller's entry list and refills the box.
 * Selecting an item copies that entry's interface, address text and InetAddress into Globals and
 * shows the address in the text field. Done sets isDone and MyIpDetected true, hides the frame and
 * fires a property change to registered listeners. Cancel clears both flags and hides the frame
 * without firing.
 */
package KIRA;

import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;

import javax.swing.UIManager;

public class NetChooser extends javax.swing.JFrame 
{

    /**
     * Holds the list handed to populateBox, not a copy; combo-box index i maps to element i, so
     * the two must stay in step.
     */
    private java.util.ArrayList Networks = new java.util.ArrayList();
    public boolean isDone = false;
    /**
     * Not read or written in this class; callers store the match count here.
     */
    public int noOfNetworks = 0;
    
    /**
     * Created at the end of the constructor. The overridden add and remove methods route to it, so
     * listeners hear only the NetworkData event fired by Done, not the frame's own bound
     * properties.
     */
    private java.beans.PropertyChangeSupport propertySupport;
    private String PROP_SAMPLE_PROPERTY = "NetworkData";
    
    public NetChooser() 
    {
        try 
        {
            // Runs before initComponents so the new components take the system look; if it fails
            // the default stays and the error is ignored.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        } catch(javax.swing.UnsupportedLookAndFeelException e) {}
         catch(java.lang.ClassNotFoundException e) {}
         catch(java.lang.InstantiationException e) {}
         catch(java.lang.IllegalAccessException e) {}
        
        // The icon path is resolved against the working directory.
        this.setIconImage(Toolkit.getDefaultToolkit().getImage("favicon.gif"));
        UIManager.put("swing.boldMetal", Boolean.FALSE); 

        initComponents();
        // Clears the placeholder text that initComponents puts in the field.
        jTextField1.setText("");
        
        propertySupport = new PropertyChangeSupport(this);
     }
    
   public void addPropertyChangeListener(PropertyChangeListener pTlistener) 
   {
        propertySupport.addPropertyChangeListener(pTlistener);
    }

    public void removePropertyChangeListener(PropertyChangeListener pTlistener) 
    {
        propertySupport.removePropertyChangeListener(pTlistener);
    }
    
    /**
     * Only hides the frame; nothing is rebuilt.
     */
    void createNew()
    {
       this.setVisible(false);
    }
      
    public void populateBox(java.util.ArrayList contents)
    {
          // Networks is assigned before the box is refilled because adding the first item to an
          // empty box selects it and fires the action handler, which indexes Networks. After this
          // call the globals therefore hold entry 0.
          Networks = contents;
          jComboBox1.removeAllItems();
          
          for(int x=0; x<contents.size(); x++)
          {
             ArrayList tmp;
             tmp = (ArrayList)contents.get(x);
             // index 3 holds the interface display name
             jComboBox1.addItem(tmp.get(3));
           
          }
                   
        
    }
  
    private void initComponents() 
    {
        jPanel1 = new javax.swing.JPanel();
        jTextField1 = new javax.swing.JTextField();
        jButton2 = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jComboBox1 = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();

        // A window close request ends the whole JVM, not just this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(430, 170));
        setUndecorated(true);
        setResizable(false);
        // Null layouts on the content pane and the panel mean every component is placed by the
        // setBounds calls below.
        getContentPane().setLayout(null);

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel1.setLayout(null);

        jTextField1.setText("jTextField1");
        jPanel1.add(jTextField1);
        jTextField1.setBounds(30, 80, 130, 20);

        jButton2.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton2.setText("Cancel");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel1.add(jButton2);
        jButton2.setBounds(200, 70, 73, 23);

        jButton1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jButton1.setText("Done");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jPanel1.add(jButton1);
        jButton1.setBounds(280, 70, 73, 23);

        jComboBox1.setFont(new java.awt.Font("SansSerif", 0, 10));
        // Placeholder items, replaced by populateBox.
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        jPanel1.add(jComboBox1);
        jComboBox1.setBounds(30, 40, 330, 20);

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel1.setText("Please select the network interface you would like to use.");
        jPanel1.add(jLabel1);
        jLabel1.setBounds(40, 10, 320, 16);

        getContentPane().add(jPanel1);
        jPanel1.setBounds(20, 20, 380, 110);

        pack();
    }

    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) 
    {
       int x =  jComboBox1.getSelectedIndex();
                   
       // Skips the lookup when the box is empty, as it is while removeAllItems runs.
       if (x <= (jComboBox1.getItemCount()-1) && jComboBox1.getItemCount() != 0)
       {
         // Position 0 is the interface, 1 the address text and 4 the InetAddress, in the order
         // built by the interface scan.
         ArrayList tmp = (ArrayList)Networks.get(x);
         Globals.MyNetInt = (NetworkInterface)tmp.get(0);
         Globals.MyIpAddress =(String)tmp.get(1);
         jTextField1.setText(Globals.MyIpAddress);
         Globals.MyInetAddress = (InetAddress)tmp.get(4);
       
       }

        
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) 
    {
       // Cancel fires no property change, so only these flags show the outcome.
       Globals.MyIpDetected=false;
       isDone=false;
       this.setVisible(false);
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) 
    {
        // The flags are set before firing, so a listener reacting to the event already sees isDone
        // and MyIpDetected as true.
        isDone = true;
        Globals.MyIpDetected=true;
        this.setVisible(false);
        // The old and new values differ, so PropertyChangeSupport delivers the event; it skips
        // events whose old and new values are equal and non-null.
        propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "choice", "isDone");
       
    }

    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTextField jTextField1;
    
}

/*
 * Provides a window that converts IR code text pasted into its text area, using a popup menu
 * backed by TextTransfer for copy and paste. Translate cleans the text and chooses a path by its
 * start: "K" or "#" text goes through Utilities.convertToPronto; a "38000" comma list is scaled
 * into a K string; text containing "sendir" is parsed field by field; anything else goes through
 * Utilities.convertFromPronto, and only that path fires a "prontoData" property change. Generate
 * builds a K string from a number up to 170 as an 8-bit pattern. The window reads and writes the
 * Globals flags useTidyForPronto and useAdvancedTidy.
 */
package KIRA;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class convertFromPronto extends JFrame {
    private final MessageBox MyMsg = new MessageBox();
    private final int[] Burst_Time = new int[512];
    private final PropertyChangeSupport  propertySupport;
    private final String PROP_SAMPLE_PROPERTY = "prontoData";
    private TextTransfer textTransfer = new TextTransfer();
    private final JPopupMenu jPop;
    /**
     * Holds the comma fields of a "sendir" string. It is replaced on each translation of that
     * kind.
     */
    private ArrayList MyArr = null;
    /** Creates new form convertFromPronto */
    public convertFromPronto() {

        initComponents();
        // The icon is loaded by a bare file name, which is resolved against the working directory.
        this.setIconImage(Toolkit.getDefaultToolkit().getImage("Smallkeene.gif"));
        propertySupport = new PropertyChangeSupport(this);
        jTextArea1.setText("Right click to paste Pronto code here");
        JMenuItem MenuCopy = new JMenuItem( "copy");
        JMenuItem MenuPaste = new JMenuItem("paste");
        jPop = new JPopupMenu( "Menu");
        jPop.add( MenuCopy);
        jPop.add( MenuPaste );
        String s = "<html>Code string display area"
            + "<br>You can right click for copy or paste here</html>";
        jTextArea1.setToolTipText(s);
        // The checkbox starts from the global flag, and jCheckBox1ActionPerformed writes changes
        // back to it.
        jCheckBox1.setSelected(Globals.useTidyForPronto);
        jButton15.setEnabled(true);


        MouseListener popMListener = new PopupListener();
        jTextArea1.addMouseListener(popMListener);
        MenuCopy.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
         textTransfer.setClipboardContents(jTextArea1.getText());
         }
        });
        MenuPaste.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
         // Pasting re-enables Translate, which the "K"/"#" and fallback paths disable after
         // converting.
         jButton15.setEnabled(true);
         jTextArea1.setText(textTransfer.getClipboardContents());
         }
        });
    }
    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
       propertySupport.addPropertyChangeListener(pTlistener);
   }

   public void removePropertyChangeListener( PropertyChangeListener pTlistener) {
       propertySupport.removePropertyChangeListener( pTlistener);
    }
    class PopupListener extends MouseAdapter {
         public void mousePressed(MouseEvent e) {
             maybeShowPopup(e);
         }

         public void mouseReleased(MouseEvent e) {
             maybeShowPopup(e);
         }

         /**
          * Both mousePressed and mouseReleased route here, because platforms differ on which of
          * the two events reports isPopupTrigger.
          */
         private void maybeShowPopup(MouseEvent e) {
             if (e.isPopupTrigger()) {
                 int x = e.getX();
                 int y = e.getY();
                 jPop.show(e.getComponent(), x, y);
             }
         }
    }

    private void initComponents() {
        jPanel9 = new JPanel();
        jButton15 = new JButton();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jButton1 = new JButton();
        jCheckBox1 = new JCheckBox();
        jButton3 = new JButton();
        jPanel1 = new JPanel();
        jTextField1 = new JTextField();
        jButton2 = new JButton();
        jLabel1 = new JLabel();

        setMinimumSize(new Dimension(550, 300));
        // A null layout means each component is positioned by its own setBounds call.
        getContentPane().setLayout(null);

        jPanel9.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "IR Translation", 2, 0, new Font("SansSerif", 1, 14)));
        jPanel9.setLayout(null);

        jButton15.setFont(new Font("SansSerif", 1, 12));
        jButton15.setText("<html>Translate </html>");
        jButton15.setToolTipText("<html> paste  'raw' data into  the code  area then click to this button to convert to Kira format <br> When converting to Kira, the result will be placed in the IR code window  on the main <br> page. If this button is disabled paste new data</html>");
        jButton15.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton15ActionPerformed(evt);
            }
        });
        jPanel9.add(jButton15);
        jButton15.setBounds(10, 190, 90, 30);

        jTextArea1.setColumns(20);
        jTextArea1.setFont(new Font("SansSerif", 0, 12));
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1.setToolTipText("Right click to copy / paste code for conversion into this window");
        jScrollPane1.setViewportView(jTextArea1);

        jPanel9.add(jScrollPane1);
        jScrollPane1.setBounds(10, 30, 490, 130);

        jButton1.setFont(new Font("SansSerif", 0, 12));
        jButton1.setText("Hide");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel9.add(jButton1);
        jButton1.setBounds(180, 190, 90, 30);

        jCheckBox1.setFont(new Font("SansSerif", 0, 12));
        jCheckBox1.setText("<html> Tidy code for conversion");
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        jPanel9.add(jCheckBox1);
        jCheckBox1.setBounds(10, 160, 160, 25);

        jButton3.setFont(new Font("SansSerif", 0, 12));
        jButton3.setText("Reset");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        jPanel9.add(jButton3);
        jButton3.setBounds(110, 190, 65, 30);

        jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "IRCM only", 2, 0));
        jPanel1.setLayout(new AbsoluteLayout());

        jTextField1.setFont(new Font("SansSerif", 0, 12));
        jPanel1.add(jTextField1, new AbsoluteConstraints(110, 18, 40, -1));

        jButton2.setFont(new Font("SansSerif", 0, 12));
        jButton2.setText("Generate");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton2, new AbsoluteConstraints(10, 15, 90, -1));

        jLabel1.setFont(new Font("SansSerif", 0, 10));
        jLabel1.setText("IRCM translate for pronto");
        jPanel1.add(jLabel1, new AbsoluteConstraints(30, 40, 120, -1));

        jPanel9.add(jPanel1);
        jPanel1.setBounds(330, 166, 160, 100);

        getContentPane().add(jPanel9);
        jPanel9.setBounds(10, 10, 510, 240);

        pack();
    }

    private void jButton15ActionPerformed(ActionEvent evt) {
        // The tidy branches force useAdvancedTidy to true, so the caller's value is saved here and
        // restored at the end. The early returns exit before any change is made.
        boolean wasSet = Globals.useAdvancedTidy;
        String tmp = Globals.Clean(jTextArea1.getText());
        if (tmp.length()<4){
            MyMsg.setBoxMsg("Error no code: ");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        // Rejects the placeholder text set in the constructor.
        if (tmp.startsWith("Right")){
             MyMsg.setBoxMsg("Error no code: ");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        if (tmp.startsWith("K") || tmp.startsWith("#")){
            // Keeps the text up to and including the first "2000". If it is absent, indexOf gives
            // -1 and only the first 3 characters are kept.
            int z = tmp.indexOf("2000");
            tmp = tmp.substring(0,z + 4);
            if (Globals.useTidyForPronto){
                Globals.useAdvancedTidy = true;
                tmp = "K " + Globals.tidyThis(tmp);
            }
            // Translate stays disabled after a conversion until Paste or Reset enables it again.
            jButton15.setEnabled(false);
            tmp = Utilities.convertToPronto(tmp);
            // Results of 4 characters or fewer leave the text area unchanged. This branch fires no
            // property change.
            if (tmp.length()>4){
                jTextArea1.setText(tmp);}
        }
        else if (tmp.startsWith("38000")){
            // Drops the five digits "38000" and the separator after them.
            tmp = tmp.substring(6);
            tmp = tmp.trim();
            int pos;
            int count = 0;
            String numStr;
            int num;
            Double tmpNum;
            String dataOut = "";
            // Each value before a comma is parsed as decimal, multiplied by 26.31, truncated and
            // written as hex of width 4. For example, 10 becomes 263.1, which truncates to 263.
            while (tmp.indexOf(",") != -1){
               pos = tmp.indexOf(",");
               numStr = tmp.substring(0,pos);
               num = Integer.parseInt(numStr);
               tmpNum = num * 26.31;
               num = tmpNum.intValue();
               dataOut = dataOut + " " + Utilities.Integer2HexString(num,4);
               tmp = tmp.substring(pos+1);
               count = count + 1;
            }
            System.out.println(count);
            // The value after the last comma is never converted, but it is counted here. Six
            // values give 3 pairs, so the header is "K 2503".
            count++;
            count = count / 2;
            // The header is "K 25" followed by the pair count in two hex digits. The " 2000"
            // terminator is always appended.
            numStr = Utilities.Integer2HexString(count, 2);
            dataOut = "K 25" + numStr + dataOut + " 2000";
            jTextArea1.setText(dataOut);


        }

        else if (tmp.contains("sendir")){
           // Anything before "sendir" is dropped.
           int pos = tmp.indexOf("sendir");
           if (pos != 0){
            tmp = tmp.substring(pos);
           }
           MyArr = new ArrayList();
           // Each pass jumps past the next comma and takes the field up to the following comma or
           // the end, so the "sendir" token is never stored. For "sendir,1:1,1,38000,1,1,342,171",
           // MyArr becomes "1:1", "1", "38000", "1", "1", "342", "171".
           while (tmp.contains(",")) {
               pos = tmp.indexOf(",");
               tmp = tmp.substring(pos+1);
               pos = tmp.indexOf(",");
               if (pos == -1){
                   pos = tmp.length();
               }
               String ArryData = tmp.substring(0, pos);
               MyArr.add(ArryData);
               tmp = tmp.substring(pos);
           }

            // Field 2 is the frequency, which is reduced to thousands: 38000 becomes 38, the cycle
            // time is 1000 / 38 = 26, and 38 * 256 = 9728 (hex 2600). With 15 fields there are (15
            // - 5) / 2 = 5 pairs, giving the header "K 2605". A frequency below 1000 makes freq 0,
            // and the division throws ArithmeticException.
            int freq = Integer.parseInt((String) MyArr.get(2), 10);
            int pairs = (MyArr.size() - 5)/2;
            freq = freq / 1000;
            int CycleTime = 1000/freq;
            freq = freq * 256;
            String newStr = "K "+ Integer.toHexString(freq + pairs);

            // Durations begin at field 5 and stop before the last field. Each is multiplied by the
            // cycle time, so 342 * 26 = 8892 before hex formatting.
            for (int x = 5; x < MyArr.size()-1; x++) {
               String num = (String) MyArr.get(x);
               pos = Integer.parseInt(num, 10);

               pos = pos * CycleTime;
               newStr = newStr + " " + Utilities.Integer2HexString(pos,4);
            }
            newStr = newStr + " 2000";
            jTextArea1.setText(newStr);

        }
        else{
                jButton15.setEnabled(false);
                // This is the only branch that notifies listeners, with "Pronto" as the old value
                // and the text area's contents as the new value.
                tmp = Utilities.convertFromPronto(tmp);
                if (Globals.useTidyForPronto){
                    Globals.useAdvancedTidy = true;
                    tmp = "K " + Globals.tidyThis(tmp);
                }

                if (tmp.length()>4){
                    jTextArea1.setText(tmp);
                    propertySupport.firePropertyChange( PROP_SAMPLE_PROPERTY, "Pronto", jTextArea1.getText());
                }
            }
        // Restores the flag saved at the start, so the tidy branches do not leave it forced on.
        Globals.useAdvancedTidy = wasSet;
    }


    private void jButton1ActionPerformed(ActionEvent evt) {
        this.setVisible(false);
    }

    private void jCheckBox1ActionPerformed(ActionEvent evt) {
        Globals.useTidyForPronto = jCheckBox1.isSelected();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        // Each bit adds one 10-character pair: "0800 0400 " for a 1 and "0400 0400 " for a 0,
        // after a fixed preamble.
        String one = "0800 0400 ";
        String zero = "0400 0400 ";
        String preamble = "K 200A 0800 0400 0800 0400 ";
        String Txtnum = jTextField1.getText();
        String output;
        int num;
        String binary;
        // matches("") is true only for an empty field.
        if (Txtnum .matches("")){
            MyMsg.setBoxMsg("Error no code number: ");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        try{
            num = Integer.parseInt(Txtnum);
            if (num > 170){
                MyMsg.setBoxMsg("Error number too high: ");
                MyMsg.setBoxTitle("Error");
                MyMsg.setVisible(true);
                return;
            }
        }
        catch(Exception e){
            MyMsg.setBoxMsg("Error in code num: "+ e.getMessage());
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return;
        }
        // Pads to 8 bits, most significant first. For example, 5 becomes "101", then "00000101".
        // Any value up to 170 fits.
        binary = Integer.toBinaryString(num);
        while (binary.length() < 8){
            binary = "0" + binary;

        }
        output = preamble;
        String binNum;
        for (int x = 0; x < 8; x++){
            binNum = binary.substring(x,x+1);
            if (binNum.matches("1")){
                output = output + one;
            }
            else if (binNum.matches("0")){
                output = output + zero;
            }
        }
        // Trimming removes the trailing space. The last 4 characters (always "0400") are then
        // replaced by "2000". For 5 the output ends "0800 2000".
        output = output.trim();
        output = output.substring(0,output.length()-4);
        output = output + "2000";
        jTextArea1.setText(output);
        // Re-enables Translate so the generated string can be converted.
        jButton15.setEnabled(true);

    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        jButton15.setEnabled(true);
        jTextArea1.setText("");
    }
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton15;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JTextField jTextField1;
}

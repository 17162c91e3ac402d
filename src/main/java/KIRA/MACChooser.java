/*
 * Lets the user pick a module type in a small dialog, then rewrites a firmware hex file so that
 * its six-byte record at address FFF0 carries that type in its first data byte, with a new
 * checksum. The combo box is filled from the shared Globals.typesOfModules list. Pressing Set
 * stores the choice in Globals, clears Globals.checkUploadFile and notifies listeners. convertFile
 * then reads Globals.sourceFile into strArray one line at a time, patching the matching record
 * through processLine and processNumber, and writeFile saves the lines beside the source as
 * javaFile.hex.
 */
package KIRA;

import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

public class MACChooser extends javax.swing.JFrame 
{
/**
 * Listeners receive the "New MAC" event that setType fires when Set is pressed.
 */
public void addPropertyChangeListener(PropertyChangeListener l) {
	        propertySupport.addPropertyChangeListener(l);
	    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
	        propertySupport.removePropertyChangeListener(l);
	    }
	    /**
	     * Created in the constructor before initComponents, so it exists before any event handler
	     * can run.
	     */
	    private PropertyChangeSupport propertySupport;
	    /**
	     * The old value "update" never equals the numeric string sent as the new value, so
	     * PropertyChangeSupport always delivers the event.
	     */
	    private String PROP_SAMPLE_PROPERTY = "New MAC";
	    boolean useProduction = true;
	    boolean useDefault = false;
	    boolean useFile = false;
	    boolean useThisOne = false;
	    boolean useModule = false;
	    private MessageBox MyMsg = new MessageBox();
	    /**
	     * Starts at Globals.defaultMAC; processNumber replaces it with the six patched data bytes
	     * joined by colons.
	     */
	    public String MAC = Globals.defaultMAC;
	    /**
	     * Holds every source line in order, with the patched record in place. It is cleared at the
	     * start of each convertFile.
	     */
	    private ArrayList strArray = new ArrayList();
	    /**
	     * Set true at the start of each convertFile, and only an accepted record sets it false. A
	     * file with no ":06FFF000" record therefore fails, and a later rejected record sets it
	     * true again.
	     */
	    private boolean convertFail = false;
	    /**
	     * Null until writeFile has run makeNewFile. It is set even when writing then fails.
	     */
	    private File fileOut = null;
    private String FileSep = System.getProperty("file.separator");
    private int forcedModuleType;
    /**
     * Creates new form MACChooser
     */
    public MACChooser() 
    {
	    propertySupport = new PropertyChangeSupport(this);
	    
        initComponents();
       
        	setIconImage(Toolkit.getDefaultToolkit().getImage("Smallkeene.gif"));
		  MyMsg.setVisible(false);
		   // Drops the designer's placeholder items before the real module names are added.
		   jComboBox1.removeAllItems();
		   // Fills the shared list only when it is empty, so opening another chooser does not
		   // duplicate entries.
		   MatchModule.populateTypes();
		   for (int x=0;x<Globals.typesOfModules.size();x++)
		   {
		   	// Each entry is a {name, type number} pair and only the name is shown, so a combo
		   	// index maps straight back to its list entry.
		   	type = (Object[])Globals.typesOfModules.get(x);
		   	jComboBox1.addItem(type[0]);
		   }
		   // Set after the loop, so the box shows 0 whatever the combo's action listener may have
		   // written while items were added.
		   jTextField2.setText("0");
    }
    
    /**
     * Reads the shared global rather than the MAC field; processNumber sets both together.
     */
    public String getMAC()
    {
    	return Globals.currentMAC;
    }
    
   
    
    public File getFile()
    {
    	return fileOut;
    }
    
    public void setCombo()
    {
    	// Uses Globals.moduleType directly as a combo index. A value at or beyond the item count
    	// leaves the selection as it was, -1 clears it, and anything lower makes setSelectedIndex
    	// throw.
    	jTextField2.setText(Integer.toString(Globals.moduleType));
    	if (Globals.moduleType<jComboBox1.getItemCount())
    	jComboBox1.setSelectedIndex(Globals.moduleType);
    }
    
    /**
     * Rewrites Globals.sourceFile into javaFile.hex in the same folder. Returns false when there
     * is no source file, on an I/O error, for a file of 2000 lines or fewer, or when the last MAC
     * record was rejected.
     */
    public boolean convertFile()
    {
    	boolean rtn = true;
    	
    	convertFail = true;
    	strArray.clear();
    	if (Globals.sourceFile!=null)
    	{
    try (BufferedReader input = new BufferedReader(new FileReader(Globals.sourceFile))) {
			String line;
// Until no more lines in the file continue
			while ((line = input.readLine()) != null) 
			{
				// Unpatched lines are stored too, so writeFile reproduces the file in its original
				// order.
				processLine(line);
				
			}
			input.close();
			// Placed inside the try, so writeFile's exception for a short file, or a write error,
			// lands in the catch and yields false. Runtime exceptions from a malformed record are
			// not caught here.
			writeFile();
		} 
		catch (IOException ex) 
		{
			 rtn = false;
		}
		
    	}
    	else
    	{
    		System.out.println("No file to process");
    		rtn = false;
    	}
    	// Overrides rtn: a file that was written still returns false when no record was accepted
    	// or the last one was rejected.
    	if (convertFail)
    		return false;
    	return rtn;
    }
    
    private void writeFile() throws FileNotFoundException, IOException
    {
	    // FileWriter creates or truncates fileOut before the line count is checked, so a short
	    // source still leaves an empty javaFile.hex behind.
	    Iterator it = strArray.iterator();
    	Writer output = null;
    	makeNewFile();
    	  try {
    	    //use buffering
    	    output = new BufferedWriter(new FileWriter(fileOut));
    	    // At least 2001 collected lines are needed.
    	    if (strArray.size()>2000)
    	    {
	    	    while(it.hasNext())
	    	    {
	    	    	//FileWriter always assumes default encoding is OK!
	    	    	String itnext = (String)it.next();
	    	    	// Every line ends in CR LF, whatever the platform's line separator is.
	    	    	output.write( itnext+"\r\n" );
	    	    }
    	    }
    	    else
    	    {
    	    	throw new IOException("firmware file of 2000 lines or fewer");
    	    }
    	    output.close();
    	  }
    	  catch(Exception e)
    	    {
    	        System.out.println(e.getMessage());
    	        // Rethrown so convertFile sees the failure. The finally block then closes the
    	        // writer again, and closing an already closed Writer has no effect.
    	        throw e;
    	    }
    	    finally
    	    {
    	      if (output != null)
    	      output.close();
    	    }
    }

    private void makeNewFile()
    {
    	// The output goes beside the source, so each conversion overwrites the previous
    	// javaFile.hex in that folder.
    	String fileName = Globals.sourceFile.getParent();
  	  // Name the new file
    	fileName = fileName + FileSep + "javaFile.hex";
    	fileOut= new File(fileName);
    }
     protected void processLine(String aLine) 
	{
    	// Replace the MAC address record with one for the selected module type
    	if (aLine.length() >= 9 && aLine.substring(0,9).matches(":06FFF000"))
    	{
    	// Keeps the record type "00" at offsets 0-1, so data bytes one to six sit at offsets 2, 4
    	// … 12 and the old checksum at 14. The line needs at least 21 characters, or
    	// processNumber's substring throws.
    	aLine = aLine.substring(7);
    	// A rejected record comes back as an empty string and is stored as an empty line.
    	aLine = processNumber(aLine);
    	}
    	strArray.add(aLine);
	}
     
     private String processNumber(String line)
     {
     	// The byte count, address and record type are rebuilt from this fixed prefix and are never
     	// copied from the input.
     	String rtn = ":06FFF000";
     	String tmpMAC = MAC;
     	int byte1 = 0;
     	int byte2 = 0;
     	int byte3 = 0;
     	int byte4 = 0;
     	int byte5 = 0;
     	int byte6 = 0;
     	// addr1 to addr4 are the header bytes (count 06, address FF F0, record type 00), which the
     	// checksum also covers.
     	int addr1 = Integer.parseInt("06",16);
     	int addr2 = Integer.parseInt("FF",16);
     	int addr3 = Integer.parseInt("F0",16);
     	int addr4 = 0;
     	int sum =0;
     	int checksum =0;
     	
     	// The first data byte is not read, because byte1 is replaced by Globals.programType below.
     	byte2 = Integer.parseInt(line.substring(4, 6),16);
     	byte3 = Integer.parseInt(line.substring(6, 8),16);
     	byte4 = Integer.parseInt(line.substring(8, 10),16);
     	byte5 = Integer.parseInt(line.substring(10, 12),16);
     	byte6 = Integer.parseInt(line.substring(12, 14),16);
     	// With checking on, a record is accepted only if its third data byte is 194. Otherwise the
     	// conversion fails and the record becomes an empty line.
     	if (Globals.checkUploadFile)
     	{
     		if (byte3==194)
     		{
     			convertFail = false;
     		}
     		else
     		{
     			convertFail = true;
     			return "";
     		}
     	}
     	else
     	{
     		// With checking off, as setType leaves it, the first record is accepted whatever it
     		// holds. The flag is then turned back on, so later records and conversions are
     		// checked.
     		convertFail = false;
     		Globals.checkUploadFile = true;
     	}    	
     	byte1 = Globals.programType;
     	
     	sum = addr1+addr2+addr3+addr4+byte1+byte2+byte3+byte4+byte5+byte6;
     	double tmpcheck = 0;
     	tmpcheck = sum;
     	tmpcheck = tmpcheck%256.0000;
     		
     	// The checksum is the two's complement of the sum's low byte. For data bytes 1, 0, 194, 0,
     	// 0, 0 the sum is 501 + 195 = 696, 696 mod 256 = 184, and (256 - 184) % 256 = 72. The
     	// final % 256 turns a remainder of 0 into 0 rather than 256.
     	checksum = (int)(256.0000-tmpcheck) % 256;
     	tmpMAC = Utilities.Integer2HexString(byte1,2)+":"+Utilities.Integer2HexString(byte2,2)+":"+Utilities.Integer2HexString(byte3,2)+":"+Utilities.Integer2HexString(byte4,2)+":"+Utilities.Integer2HexString(byte5,2)+":"+Utilities.Integer2HexString(byte6,2);
     	// Prefix, six data bytes, then the new checksum; the input's checksum is discarded.
     	rtn = rtn+Utilities.Integer2HexString(byte1,2)+Utilities.Integer2HexString(byte2,2)+Utilities.Integer2HexString(byte3,2)+Utilities.Integer2HexString(byte4,2)+Utilities.Integer2HexString(byte5,2)+Utilities.Integer2HexString(byte6,2)+Utilities.Integer2HexString(checksum,2);
     	MAC = tmpMAC;
     	// Published so that getMAC returns the latest converted value.
     	Globals.currentMAC = MAC;
     	return rtn;
     }
     
    /**
     * Shared by the constructor loop and setType; the combo listener uses its own local variable
     * instead.
     */
    private Object[] type;
    
     /**
      * Commits the selected entry to Globals.moduleType and Globals.programType and clears
      * Globals.checkUploadFile, so the next convertFile skips the third-byte check once. Nothing
      * happens when no item is selected.
      */
     private void setType()
		    {
  		   	
  		   	int x = jComboBox1.getSelectedIndex();
  		   	if (x>-1)
  		   	{
  		   		type = (Object[])Globals.typesOfModules.get(x);
  		   		forcedModuleType = (Integer)type[1];
  		   		Globals.checkUploadFile = false;
  		   		String Strtype;
  		   		Strtype = Integer.toString(forcedModuleType);
  		   		Globals.moduleType = forcedModuleType;
  		   		Globals.programType = forcedModuleType;
  		   		Globals.myModule.setModuleType((String)type[0]);
  		   		jTextField2.setText(Strtype);
  		   	// The new value is the type number as text.
  		   	propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "update", Strtype);
  		   		
  		   	}
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jButton1 = new javax.swing.JButton();
        jComboBox1 = new javax.swing.JComboBox<>();
        jTextField2 = new javax.swing.JTextField();
        jButton2 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        setMinimumSize(new java.awt.Dimension(230, 170));
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jButton1.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton1.setText("Set");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton1, new org.netbeans.lib.awtextra.AbsoluteConstraints(130, 90, 60, -1));

        jComboBox1.setFont(new java.awt.Font("SansSerif", 0, 10)); // NOI18N
        jComboBox1.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });
        getContentPane().add(jComboBox1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 60, 170, -1));

        jTextField2.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jTextField2.setText("jTextField2");
        getContentPane().add(jTextField2, new org.netbeans.lib.awtextra.AbsoluteConstraints(160, 30, 30, -1));

        jButton2.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jButton2.setText("Cancel");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        getContentPane().add(jButton2, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, -1, -1));

        jLabel1.setFont(new java.awt.Font("SansSerif", 0, 12)); // NOI18N
        jLabel1.setText("Module type No.");
        getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(30, 30, 120, -1));

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
       // setType must run before hiding, so the chosen type is already in Globals when the caller
       // converts. The frame is hidden rather than disposed, so it can be shown again.
       setType();
       setVisible(false);
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed

   		   	// Only previews the selected type number in the text field; Globals stays unchanged
   		   	// until Set is pressed.
   		   	int x = jComboBox1.getSelectedIndex();
  		   	if (x>-1)
  		   	{
  		   		Object[] type = (Object[])Globals.typesOfModules.get(x);
  		   		forcedModuleType = (Integer)type[1];
  		   		String Strtype;
  		   		Strtype = Integer.toString(forcedModuleType);
  		   		jTextField2.setText(Strtype);
  		   		
  		   	}
    }//GEN-LAST:event_jComboBox1ActionPerformed

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
      // Hides without calling setType, though the text field keeps any number the combo previewed.
      setVisible(false);
    }//GEN-LAST:event_jButton2ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField jTextField2;
    // End of variables declaration//GEN-END:variables
}

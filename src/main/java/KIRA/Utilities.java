package KIRA;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Utilities : file routines used by other classes
 */
public class Utilities {
    private static String MyDir = System.getProperty("user.dir");
    private static String Description = "";
    /**
     * One buffer shared by both conversions and cleared at the start of each. Input with more than
     * 512 groups throws ArrayIndexOutOfBoundsException, which neither conversion catches.
     */
    private final static int[] Burst_Time = new int[512];
    
    // Return a section of string using 1 as first character in string
    public static String mid(String SearchStr, int start, int length) {
        String NewStr;

        if (SearchStr == null) {
            return SearchStr;
        }
       
        // A length of 0 takes the rest of the string.
        if (length == 0) {
            length = SearchStr.length() - start + 1;
        }
        
        // using stringbuffer to allow null positions
        StringBuffer RBuffer = new StringBuffer(SearchStr);

        start--;
        
        if (length < 0) {
            return SearchStr;
        }
        
        if (SearchStr.length() < 2) {
            return SearchStr;
        }
        if(length == 0) {
            NewStr = RBuffer.substring(start);
        }
        else {
            NewStr = RBuffer.substring(start, start + length);
        }
        
        return NewStr;
    }
    
    // Return the file separator needed for this os
    public static String getSeparator() {
        String FileSep = System.getProperty("file.separator");
        
        return FileSep;
    }
//-----------------------------------------------------------------------------------------------    
    // Search for a file, filtering the list using an extension only.
    // Return file selected
    public static File getFile(String ext) {
            
        File selFile = null;
        JFileChooser fc = new JFileChooser();
        
        fc.setCurrentDirectory(new File(MyDir));

        JFileFilter filter = new JFileFilter();
        filter.addType(ext.toLowerCase());
        filter.addType(ext.toUpperCase());
        // A description from setDescription serves one dialog and is then reset, so set it just
        // before each call.
        if (Description.equalsIgnoreCase("")){
            filter.setDescription("KIRA."+ext.toUpperCase()+" files");
        }
        else {
            filter.setDescription(Description);
            Description = "";
        }
        
        fc.setFileFilter(filter);
        fc.setName("Select file");
        fc.setMultiSelectionEnabled(false);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int returnVal = fc.showOpenDialog(new JFrame());
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            selFile = fc.getSelectedFile();
            String test = selFile.getAbsolutePath();
            test = test.toUpperCase();
            // The extension test is a case-insensitive match on the end of the name. With ext "txt",
            // "C:\\TXTdir\\a" becomes "C:\\TXTdir\\a.txt". Cancel returns null.
            if (!test.endsWith("." + ext.toUpperCase())){
                selFile = new File(selFile.getAbsolutePath()+"."+ext);
            }
        }
        return selFile;
    }

    // set directory to start searching from
    public static void setDir(String dir){
        MyDir = dir;
    }
    
    // Check if a file exists
    public static boolean checkIfFileExits(String filename) {
        boolean rtn = true;
        File selFile = new File(filename);
        if (!selFile.exists() || selFile.isDirectory()) {
            rtn = false;
        }
        return rtn;
    }
    
//-----------------------------------------------------------------------------------------------
    // Find a directory
    // Return directory selected
    public static String findDir() {
        // Cancel returns "".
        String dir = "";
        JFileChooser dc = new JFileChooser();
        
        dc.setDialogTitle("Select directory");
        File selFile = null;
        dc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dc.setCurrentDirectory(new File(MyDir));
        int returnVal = dc.showSaveDialog(new JFrame());
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            selFile = dc.getSelectedFile();
            dir = selFile.getAbsolutePath();
        }
        return dir;
    }

//-----------------------------------------------------------------------------------------------
    // Set a filename
    // Return file as set
    public static File setFile(String ext) {
            
        File selFile = null;
        JFileChooser fc = new JFileChooser();

        // Overwrites any setDir value, and this also affects later getFile calls.
        MyDir = System.getProperty("user.dir");
        fc.setCurrentDirectory(new File(MyDir));

        JFileFilter filter = new JFileFilter();
        filter.addType(ext.toLowerCase());
        filter.addType(ext.toUpperCase());
        if (Description.equalsIgnoreCase("")) {
            filter.setDescription("KIRA."+ext.toUpperCase()+" files");
        }
        else {
            filter.setDescription(Description);
            Description = "";
        }
        
        fc.setFileFilter(filter);
        fc.setName("Select file");
        fc.setMultiSelectionEnabled(false);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int returnVal = fc.showSaveDialog(new JFrame());
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            selFile = fc.getSelectedFile();
            String test = selFile.getAbsolutePath();
            test = test.toUpperCase();
            if (!test.endsWith("." + ext.toUpperCase())) {
                selFile = new File(selFile.getAbsolutePath()+"."+ext);
            }
        }
        return selFile;
    }
    
    public static void setDescription(String desc) {
        Description = desc;
    }
//-----------------------------------------------------------------------------------------------    
    // covert an integer into a hex string
    public static String Integer2HexString(int Intg, int digits) {
        return formatHex(Integer.toHexString(Intg), digits);
    }

    public static String Integer2HexString(Integer Intg, int digits) {
        if (Intg != null) {
            return formatHex(Integer.toHexString(Intg), digits);
        }
        else {
            // A null gives "null " with a trailing space.
            return "null ";
        }
    }

    // Add leading zeros to a hex value
    // Also convert to upper case
    private static String formatHex(String hex, int digits) {
        while (hex.length() < digits) {
            hex = 0+hex;
        }
        return hex.toUpperCase();
    }
//-----------------------------------------------------------------------------------------------    
    // Accept a data string and convert from pum text to pronto hex
    // Return pronto hex string    
    public static String convertToPronto(String data) {
        int X;
        int freq;
        float tempFl;
        float cycle_time;
        float half_cycle;
        float Lead_in;
        float modulas;
        int y = 0;
        int codeLength;
        int Pair_Count = 0;
        boolean error = true;

// the K at beginning of text must not be copied
        int z = data.lastIndexOf("K");// find the letter K
        data = data.substring(z + 1);// remove the K 
//

        data = data.trim();
        codeLength = data.length();

        try {
            // clear values
            for (X = 0; X < Burst_Time.length; X++) {
                Burst_Time[X] = 0;
            }

            // get data
            for (X = 0; X < codeLength; X = X + 5) {
                String tmpStr = data.substring(X, X + 4);
                Burst_Time[y] = Integer.parseInt(tmpStr, 16);
                y++;
            }
            // The high byte is freq and the low byte the pair count. For example, 0x2610 gives
            // freq 38 and 16 pairs.
            freq = Burst_Time[0] / 256;
            Pair_Count = Burst_Time[0] % 256;
            // One spare word: with one pair the loop below never runs and 0x0888 goes to word 6.
            Integer MyInt[] = new Integer[y + 4];

            for (X = 0; X < y; X++) {
                MyInt[X] = 0;
            }

            // Integer division. With freq 38 this gives 109, which is 0x006D. Words 0 and 3 stay
            // 0.
            MyInt[1] = 4143 / freq;
            MyInt[2] = Pair_Count;
            MyInt[3] = 0;

            // Truncated to whole units. With freq 38, cycle_time is 26 and half_cycle is 13.
            cycle_time = 1000 / freq;
            half_cycle = cycle_time / 2;
            // calculate sequence length for data
            Lead_in = ((int) (Burst_Time[1] / cycle_time));
            MyInt[4] = (int) Lead_in;

            tempFl = ((int) (Burst_Time[2] / cycle_time));
            MyInt[5] = (int) tempFl;

            // round up if the remainder is over half a cycle
            modulas = Burst_Time[2] % cycle_time;

            if (modulas > half_cycle) {
                MyInt[5]++;
            }

            // Burst groups from 3 upward go to output word X+3. When the loop ends, X is at least
            // 3, and the word after the last is set to 0x0888.
            for (X = 3; X < Pair_Count * 2; X++) {
                tempFl = ((int) (Burst_Time[X] / cycle_time));
                modulas = Burst_Time[X] % cycle_time;

                MyInt[X + 3] = (int) tempFl;

                if (modulas > half_cycle) {
                    MyInt[(X + 3)]++;
                }
            }
            MyInt[X + 3] = 0x0888;
            data = "";
            for (y = 0; y < X + 4; y++) {
                data = data + Integer2HexString(MyInt[y], 4) + " ";
            }

            error = false;
        } catch (NumberFormatException e) {
            error = true;
        }
        
        if (error) {
            // Failed to convert data
            return "Error parsing code: ";
        } else {
            return data.trim();
        }
    }

    /**
     * Reverse of convertToPronto. The last group may be shorter than 4 digits. A word 1 of 0,
     * including empty input, throws ArithmeticException, which is not caught.
     */
    public static String convertFromPronto(String data) {
        int X;
        int freq;
        int Pair_Count;
        int y = 0;
        int codeLength;
        float tempFl;
        float cycle_time;
        float Lead_in;
        boolean error = true;

// Pronto uses lead in, freq,sequence1,sequence2
        data = data.trim();
        codeLength = data.length();

        try {
            // clear values
            for (X = 0; X < Burst_Time.length; X++) {
                Burst_Time[X] = 0;
            }

            // get data
            for (X = 0; X < codeLength; X = X + 5) {
                int Z = X + 4;
                if (Z > codeLength) {
                    Z = codeLength;
                }

                String tmpStr = data.substring(X, Z);
                Burst_Time[y] = Integer.parseInt(tmpStr, 16);
                y++;
            }

            // 109 (0x006D) gives freq 38.
            freq = 4143 / Burst_Time[1];
            Pair_Count = Burst_Time[2];
            // The larger of words 2 and 3 is used as the pair count.
            if (Burst_Time[3] > Pair_Count) {
                Pair_Count = Burst_Time[3];
            }

            Integer MyInt[];
            MyInt = new Integer[y];
            for (X = 0; X < y; X++) {
                MyInt[X] = 0;
            }

            // For freq 38 and 16 pairs this gives 38*256+16 = 9744, which is 0x2610.
            tempFl = (float) freq * 256;
            tempFl = (int) tempFl + Pair_Count;
            MyInt[0] = (int) tempFl;

            // Float division here, so 38 gives about 26.3.
            cycle_time = 1000.0F / freq;
            Lead_in = Burst_Time[4] * cycle_time;
            MyInt[1] = (int) Lead_in;

            tempFl = Burst_Time[5] * cycle_time;
            MyInt[2] = (int) tempFl;

            Pair_Count--;

            for (X = 0; X < Pair_Count * 2; X++) {
                tempFl = Burst_Time[X + 6] * cycle_time;
                MyInt[X + 3] = (int) tempFl;
            }

            MyInt[X + 2] = 0x2000;  // add 0x2000 start following X
            data = "";

            for (X = 0; X < Pair_Count * 2 + 3; X++) {
                data = data + Integer2HexString(MyInt[X], 4) + " ";
            }
            error = false;
        } catch (NumberFormatException e) {
            error = true;
        }

        if (error) {
            // Failed to convert data
            return "error parsing pronto code";
        } else {
            // put K in front for pum text
            data = data.trim();
            // The "K" prefix is what convertToPronto strips with lastIndexOf.
            return "K " + data;
        }
    }
}

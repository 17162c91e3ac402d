/*
 * Checks one memory entry of the form "#name:code" against the connected module before it is
 * stored. validateAllData first calls setModuleCapabilities to refresh the shared Globals limits
 * and maxLocation. It then either splits dataStr or joins the caller's nameStr and codeStr, and
 * makeTwoStrings classifies the code by its marker into dataType. Per module family it then checks
 * the location and the length of the rebuilt dataStr. All state lives in static fields, so callers
 * set location, upload, showMsgBox and the strings before each call and read dataStr, nameStr and
 * codeStr back afterwards; with upload set, RS232 codes pass through parseForCTRLChar and the
 * decoded form ends up in dataStr.
 */
package KIRA;

import java.util.Arrays;

/**

This class carries out the data validation and also
parses to see if RS232 data contains any Control characters
It is very basic
**/

public class CheckData {
    /**
     * Values of dataType, one per code marker recognised by makeTwoStrings (":K ", ":$", ":R",
     * ":MD", ":P ", ":HTTP:", ":KCC"), plus typeEmpty for entries containing LOCATION-EMPTY or
     * MACRO-EMPTY.
     */
    private static final int typeIR = 1;
    private static final int typeXanuraX10 = 2;
    private static final int typeRS232 = 3;
    private static final int typeMacro = 4;
    private static final int typePronto = 5;
    private static final int typeHTTP = 6;
    private static final int typeRelay = 7;
    private static final int typeEmpty = 9;
    /**
     * One dialog shared by every error in the class; each error sets its text, and in most places
     * its title, before showing it.
     */
    private static MessageBox MyMsg = new MessageBox();
    /**
     * ASCII line feed and carriage return.
     */
    private static char MyLf = (char)10;
    private static char MyCr = (char)13;
    private static char[] MyCrLf = {MyCr,MyLf};
    /**
     * Decoded RS232 code from parseForCTRLChar; validateAllData puts it into dataStr instead of
     * codeStr only when the entry is RS232 and upload is set.
     */
    private static String RS232Str = "";
    /**
     * Type found by the last makeTwoStrings call, or -1 when no marker matched; it keeps its value
     * between calls.
     */
    private static int dataType = -1;
    public static String moduleCapabilities1 = "";
    public static String moduleCapabilities2 = "";
    /**
     * Highest location accepted; setModuleCapabilities sets it to the IR code count plus the macro
     * count, falling back to 170 when that sum is 0.
     */
    public static int maxLocation = 170;
    public static String codeStr = "";
    public static String nameStr = "";
    public static String dataStr = "";
    /**
     * Memory slot the entry is meant for; checked against 0..maxLocation and then against the
     * per-module windows.
     */
    public static int location = 0;
    /**
     * When true, RS232 codes are decoded by parseForCTRLChar and the decoded form is written to
     * dataStr; validateAllData clears it after using it for an RS232 entry.
     */
    public static boolean upload = false;
    /**
     * When false, validateAllData just returns false without its dialog; the dialogs in
     * makeTwoStrings and parseForCTRLChar are shown either way.
     */
    public static boolean showMsgBox = true;
    
    /**
     * This function checks the data item entered into the data box
     * and sets the outputs codeStr and nameStr to be what data type
     * it is programmable.
     * @param oneString - true if dataStr holds the full string, false if
     * codeStr and nameStr are set separately
     * @return - whether it's ok.
     */
    public static boolean validateAllData(boolean oneString) {
        MyMsg.setBoxAlertType(1);
        
        // Must come first: it recalculates maxLocation from the current Globals.moduleType, which
        // the range test below relies on.
        setModuleCapabilities();
        // Both bounds are inclusive, so with module type 14 (150 IR codes plus 20 macros,
        // maxLocation 170) locations 0 to 170 pass here.
        if ((location < 0) || (location > maxLocation)) {
                if (showMsgBox) {
                    MyMsg.setBoxMsg("Locations cannot exceed " + Integer.toString(maxLocation));
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                }
                return false;
            }
        // With oneString, dataStr holds the whole "#name:code" entry and is split; otherwise the
        // caller has filled nameStr and codeStr and they are joined below.
        if (oneString==true) { 
            // if there is no data in the data string - send error message.
            if (dataStr.trim().isEmpty()) {
                if (showMsgBox)   {
                    MyMsg.setBoxMsg("Data cannot be empty");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                }
                return false;
            }
            // A raw code such as "0000 006C ..." becomes "#Pronto :P 0000 006C ...", which
            // makeTwoStrings types as typePronto with the name "Pronto". The test is on the
            // untrimmed string, so leading spaces skip this padding.
            if (dataStr.startsWith("0000")) { //pad up Pronto data
                dataStr = "#Pronto :P " + dataStr;
            }
            // if the data doesn't start with a # - send error message.
            if (!dataStr.trim().startsWith("#")) {
                if (showMsgBox) {
                    MyMsg.setBoxMsg("data must start with a '#'");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                }
                return false;
            }

            // make two strings from dataStr = codeStr and nameStr
            makeTwoStrings();
            // if there is no code after the : - send error message.
            if (codeStr.trim().matches("")) {
                if (showMsgBox) {
                    MyMsg.setBoxMsg("Code data cannot be empty");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                }
                return false;
            }
            
            // if there is no name between # and : - send error message.
            if (nameStr.matches("")) {
                if (showMsgBox) {
                    MyMsg.setBoxMsg("Name cannot be empty");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                }
                return false;
            }
        }
        else {
            // if there is no code after the : - send error message.
            if (codeStr.trim().matches("")) {
                if (showMsgBox) {
                    MyMsg.setBoxMsg("Code data cannot be empty");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                }
                return false;
            }
            
            // if there is no name between # and : - send error message.
            if (nameStr.matches("")) {
                if (showMsgBox) {
                    MyMsg.setBoxMsg("Name cannot be empty");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                }
                return false;
            }
            // A raw "0000" code gets the "P " marker and the fixed name and returns at once:
            // dataType, the name length and the module checks are skipped and dataStr is not
            // rebuilt.
            if (codeStr.startsWith("0000")) { //pad up Pronto data
                codeStr = "P " + codeStr;
                nameStr = "Pronto";
                return true;
            }
            // Codes containing "sendir" are accepted as they are; only the placeholder name "IR
            // code name" is replaced. Like the case above, this returns before any module check.
            if (codeStr.contains("sendir")) {
                if (nameStr.matches("IR code name") || nameStr.isEmpty()) {
                    nameStr = "GC code";
                }
                return true;
            }
            try {
                // For "38000,1,1,..." the first five characters parse to 38000, inside the open
                // range 30000 to 90000, so the name becomes "Android code". A code shorter than
                // five characters, or with a non-digit among them, throws and falls through to the
                // general path.
                int codePrefix = Integer.parseInt(codeStr.substring(0,5));
                if ((codePrefix > 30000) && (codePrefix < 90000)) {
                    nameStr = "Android code";
                    return true;
                }
            } catch (Exception eData) {
                //do  nothing just send to bottom of method.
            }
            // Joins name and code into dataStr and splits it again, which sets dataType and trims
            // both parts; when upload is set and the code is RS232, each split also runs
            // parseForCTRLChar.
            dataStr = "#" + nameStr + ":" + codeStr;
            dataStr = dataStr.trim();
            // make two strings from dataStr = codeStr and nameStr
            makeTwoStrings();
           
            // A second join and split of the now trimmed parts, leaving dataStr in the
            // "#name:code" form for the shared checks.
            dataStr = "#" + nameStr + ":" + codeStr;
            dataStr = dataStr.trim();
            makeTwoStrings();
    
        } //end if checking
        // no known data type found
        if (dataType == -1) {
                if (showMsgBox) {
                    MyMsg.setBoxMsg("Code should start with 'K ', 'P ', 'R ', 'KCC', 'MD' or 'HTTP'");
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                }
                return false;
        }
        
        // if the name string is longer than 15 characters- send error message.
        if (nameStr.length()>15) {
                if (showMsgBox) {
                    MyMsg.setBoxMsg("Name too long" + Integer.toString(nameStr.length()));
                    MyMsg.setBoxTitle("Error");
                    MyMsg.setVisible(true);
                }
                return false;
        }
        
        // The decoded RS232 string is used untrimmed, since trim would drop a trailing CR or LF
        // produced from %0D or %0A; upload is cleared so the next entry is not decoded unless the
        // caller sets it again.
        if ((dataType==typeRS232)&&upload) {
            dataStr = "#" + nameStr + ":" + RS232Str;
            upload = false;
        }
        else {
            dataStr = "#" + nameStr + ":" + codeStr;
            dataStr = dataStr.trim();
        }

        //limit size!
        int len = dataStr.length();
        // Module types with no case here, such as 4, skip every type, location and length limit
        // below and return true.
        switch (Globals.moduleType) {
            // Types 0 to 2: IR only, locations up to 4 and at most 520 characters.
            case 0:
            case 1:
            case 2:
            if (dataType==typeIR) {
                if (location > 4) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Max 4 memory locations in standard kira");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }
                if (len>520) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("data string is too long for a standard Kira");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }
            }
            else {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Standard kira only supports IR data");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
            }
            break;
            //--------------------------------------------------------
            case 3: 
            //Matrix
            if (dataType==typeIR) {
                // Type 3: IR in locations up to 128, or RS232 at any location that passed the
                // range check, both limited to 520 characters.
                if (location > 128) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Max 128 memory locations in Matrix");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }
            }
            else if (dataType!=typeRS232){
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Matrix only supports IR and RS232 data");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
            }
            if (len>520)  {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("data string is too long for a standard Kira");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
            }
            break;
            //------------------------------------------------
            case 5:
            // IR only, locations up to 128, with the larger limit of 1400 characters.
            case 6:
            case 7:
            if (dataType==typeIR) {
                if (location > 128) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Max 128 memory locations in Kira128");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }
                if (len>1400) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("data string is too long for a standard Kira");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }
            }
            else {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Kira128 only supports IR data");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
            }
            break;
            //-------------------------------------------------------
            case 8:
            case 9:
            case 10:
            // Per-type location windows: IR up to 20, HTTP 10-40, macros 57-64 (the 8 after the 56
            // code locations), and RS232 any location that passed the range check. Any other
            // type is rejected.
            if (dataType==typeIR) {
                if (location > 20) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Max 20 IR memory locations in KiraPro");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }
            }
            else if (dataType==typeRS232){
               // no location limits for RS232 data
            }
            else if ((dataType==typeMacro)){
                // Only the lower bound is tested here; the upper bound of 64 comes from
                // maxLocation (56 IR codes plus 8 macros) in the range check at the start.
                if (location < 57) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Plase use locations 57 -64 for macrodata");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }
            }
            else if ((dataType==typeHTTP)){
                if (location > 40) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Max 40 data memory locations in KiraPro");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }
                // With both bounds, locations 10 through 40 pass for HTTP.
                if (location < 10) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("memory 1-10 is reserved for IR codes");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }

            }
            else {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("KiraPro only supports IR and RS232 data");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                }
            // The 1100-character limit applies to every type accepted above, RS232 included.
            if (len>1100) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("data string is too long for a standard Kiar");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
            }
            break;
            //------------------------------------------------
            case 11:
            // IR up to 128 or RS232 at any location, with a 520-character limit.
            case 12:
            case 13:
            if (dataType==typeIR) {
                if (location > 128) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Max 128 memory locations in Kira128");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }
            }
            else if (dataType!=typeRS232) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Kira128RS232 only supports IR and RS232 data");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
            }
            if (len>520) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("data string is too long for a standard Kira");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }
            break;  
            //------------------------------------------------
            case 14:
            //KiraCC
            if (dataType==typeIR) {
                // Type 14: IR, RS232, HTTP and relay entries stop at 150, HTTP also starts at 10,
                // typePronto has no window, macros start at 150, and typeXanuraX10 falls to the
                // rejection below.
                if (location > 150) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Max 150 data memory locations in KiraCC");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }
            }
            else if (dataType==typeRS232) {
                 if (location > 150) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Max 150 data memory locations in KiraCC");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }

            }
            else if ((dataType==typeHTTP)){
                if (location > 150) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Max 150 data memory locations in KiraCC");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }
                if (location < 10) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("memory 1-10 is reserved for IR codes");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }

            }
            else if ((dataType==typeRelay)){
                if (location > 150) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Max 150 data memory locations in KiraCC");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }
            }
            else if ((dataType==typePronto)){
                // no location limits for Pronto data
            }
            else if ((dataType==typeMacro)){
                // With maxLocation 170 for this module, macros fit in 150 to 170, so location 150
                // is open to both macros and the other types.
                if (location < 150) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("Please use locations 150-170 for macrodata");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
                 }
            }
            else if (dataType==typeEmpty)  {
                // Empty entries return before the length check.
                return true;
            }
            else {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("data type not supported");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
            }
            // Same 1100-character limit as types 8 to 10.
            if (len>1100) {
                        if (showMsgBox) {
                            MyMsg.setBoxMsg("data string is too long for a standard Kiar");
                            MyMsg.setBoxTitle("Error");
                            MyMsg.setVisible(true);
                        }
                        return false;
            }
            break;  
            //------------------------------------------------
        } //end of switch
        // Entries that passed their module's checks end here, with dataStr, nameStr and codeStr
        // holding the final entry.
        return true;
    }
    /**
     * Decodes %XX hex escapes and %% in RS232 data into RS232Str.
     * @param data - the RS232 code string
     */
    public static void parseForCTRLChar(String data) {
        // Prefix for the rebuilt string: "R " followed by the byte count from
        // Utilities.Integer2HexString with width 2.
        String header = "R ";
        String numDataBytes="";
        // Set before any check, so after an error return RS232Str holds the raw, undecoded data.
        RS232Str = data;
        boolean decoded = false;
        int len = data.length();
        numDataBytes = Utilities.Integer2HexString(len,2);
        // The limit is on characters of the encoded input, so a %XX escape counts as three here
        // although it becomes one byte.
        if (len > 255) {
            MyMsg.setBoxMsg("data must be 255 bytes or less");
            MyMsg.show();
            return;
        }
        // getBytes uses the platform default charset, and the decoded bytes are turned back into a
        // String with that same default.
        byte[] myBytes = data.getBytes();
        // y is the write index and x the read index; y never passes x, so decoding in place in
        // myBytes only overwrites bytes already read.
        int y = 0;
        int x = 0;
        byte[] num = new byte[2];
        for (x = 0; x < myBytes.length; x++) {
           // 0x25 is '%'.
           if (myBytes[x] == (byte)0x25) {
              decoded = true;
              // A '%' in the last position is not decoded or reported; the byte already at the
              // write position stays.
              if (x != myBytes.length - 1) {
                 if (myBytes[x + 1] == (byte)0x25) {
                   // "%%" gives a single '%'
                   myBytes[y] = (byte)0x25;
                   x++;
                 }
                 else {
                   try {
                      // Reading x + 2 past the end throws, as does a non-hex pair; both reach the
                      // catch with the same message. For "%0D" the pair "0D" parses to 13, a
                      // carriage return.
                      num[0] = myBytes[x + 1];
                      num[1] = myBytes[x + 2];
                      myBytes[y] = (byte) Integer.parseInt(new String(num),16);
                      x += 2;
                   }
                   catch (Exception e) {
                      MyMsg.setBoxMsg("data after the % must be 2 digit ascii hex or another %");
                      MyMsg.show();
                      return;
                   }
                 }
              }
           }else {
               // Ordinary bytes are copied down to the write position.
               myBytes[y] = myBytes[x];
 
           } 
           // Each pass yields one output byte, whether it came from a plain byte, "%%" or a %XX
           // escape.
           y++;
        }
        // Without any '%' the string is left exactly as given, including its original count
        // digits.
        if (decoded) {
             byte[] outArry =  Arrays.copyOf(myBytes,y);
             RS232Str = new String(outArry);
             // Example: "R 03AB%0D" decodes to "R 03AB" plus CR, which is 7 characters. The first
             // 4 are dropped and "R " plus the hex of the 3 data bytes is put in front.
             len = RS232Str.length() - 4;
             // Drops the first four characters, which assumes the code begins with "R " and two
             // count digits; the count is recomputed so it matches the decoded data.
             RS232Str = RS232Str.substring(4);
             numDataBytes = Utilities.Integer2HexString(len,2);
             RS232Str = header + numDataBytes + RS232Str  ;
        }
    }
    
    /**
     * Splits dataStr into nameStr and codeStr and sets the data type.
     */
    public static void makeTwoStrings() {
        // An empty dataStr clears all three strings and leaves dataType as it was.
        if (!dataStr.isEmpty()) {
            // On a missing '#', dataStr becomes "#" while codeStr, nameStr and dataType keep their
            // previous values; this dialog ignores showMsgBox.
            if (!dataStr.substring(0,1).matches("#")) {
                MyMsg.setBoxMsg("Error - the full string should start with a '#'");
                MyMsg.setBoxTitle("Error");
                MyMsg.setVisible(true);
                dataStr = "#";
                return;
            }
            // Searching an upper-cased copy makes the markers case-insensitive, so ":k " matches
            // ":K ". The positions are applied to dataStr itself, which starts with '#', so the
            // trim only removes trailing characters and does not shift them.
            String localCode = dataStr.toUpperCase().trim();
            int pos=-1;
            // lastIndexOf finds the last marker, so a name may contain colons: "#A:B:K 12" gives
            // name "A:B" and code "K 12". ":R" has no space after it, so any code starting with R
            // matches it.
            int Kint = localCode.lastIndexOf(":K ");
            int Dint = localCode.lastIndexOf(":$");
            int Rint = localCode.lastIndexOf(":R");
            int Mint = localCode.lastIndexOf(":MD");
            int Pint = localCode.lastIndexOf(":P ");
            int Hint = localCode.lastIndexOf(":HTTP:");
            int KCCint = localCode.lastIndexOf(":KCC");
            int Emptyint = -1;
            // For empty markers the position is the last character, so "#LOCATION-EMPTY" splits
            // into name "LOCATION-EMPT" and an empty code.
            if ((localCode.contains("LOCATION-EMPTY")) || (localCode.contains("MACRO-EMPTY"))) {
                Emptyint = localCode.length() -1;
            }
            // Markers are tried in this fixed order, not by position, so an entry containing both
            // ":K " and ":R" is typed as IR whichever comes later.
            if (Kint > -1) {
                pos = Kint;
                dataType = typeIR;
            }
            else if (Dint > -1) {
                pos = Dint;
                dataType = typeXanuraX10;
            }
            else if (Rint > -1) {
                pos = Rint;
                dataType = typeRS232;
            }
            else if (Mint > -1) {
                pos = Mint;
                dataType = typeMacro;
            }
            else if (Pint > -1) {
                pos = Pint;
                dataType = typePronto;
            }
            else if (Hint > -1) {
                pos = Hint;
                dataType = typeHTTP;
            }
            else if (KCCint > -1) {
                pos = KCCint;
                dataType = typeRelay;
            }
            else if (Emptyint > -1) {
                pos = Emptyint;
                dataType = typeEmpty;
            }
            if (pos > -1) {
                // pos points at the ':' (or the last character for empty entries), so the code
                // starts after it and the name runs from after the '#' up to it.
                codeStr = dataStr.substring(pos + 1).trim();
                nameStr = dataStr.substring(1, pos).trim();
            }
            else {
                // With no marker only dataType changes; codeStr and nameStr keep their old values.
                dataType = -1;
            }
            // Decoding runs on every split while upload is set, so validateAllData can trigger it
            // more than once for one entry.
            if ((dataType==typeRS232) && (upload)) {
                parseForCTRLChar(codeStr);
            }
        }
        else {
            codeStr = "";
            nameStr = "";
            dataStr = "";
        }
    }
    /**
     * Resets the Globals capability fields to defaults, sets those of Globals.moduleType, builds
     * the two caption strings and derives maxLocation from the IR code and macro counts.
     */
    public static void setModuleCapabilities() {
        Globals.numIRCodes = 0;
        Globals.numOfMacros = 0;
        Globals.RS232Supported = false;
        Globals.HTTPSupported = false;
        Globals.RelaysSupported = false;
        Globals.codeMatchSupported = false;
        Globals.routingSupported = false;
        Globals.numLogicalOutputs = 1;
        Globals.numIRDataBits = 50;
        // With no module name the defaults stay and maxLocation keeps its previous value, since
        // this returns before it is recalculated.
        if (Globals.moduleTypeAsString.matches("")) {
            moduleCapabilities1 = "No module detected";
            moduleCapabilities2 = " default settings";
            return;
        }
        moduleCapabilities1 = "No module detected";
        moduleCapabilities2 = " default settings";
        switch (Globals.moduleType) {
            case 0:
            case 1:
            case 2:
                Globals.numIRCodes = 4;
                break;
            // Case 3 has no break, so it falls into the next cases and also gets 128 IR codes
            // besides routing and 4 outputs.
            case 3:
                Globals.routingSupported = true;
                Globals.numLogicalOutputs = 4;
            case 5:
            case 6:
            case 7:
                Globals.numIRCodes = 128;
                break;      
            // Type 4 gets no IR codes or macros, so maxLocation falls back to 170.
            case 4:
                Globals.numLogicalOutputs = 1;
                break;      
            case 8:
            case 9:
            case 10:
                Globals.numOfMacros = 8;
                Globals.RS232Supported = true;
                Globals.HTTPSupported = true;
                Globals.RelaysSupported = true;
                Globals.codeMatchSupported = true;
                Globals.numIRCodes = 56;
                break;
            case 11:
            case 12:
            case 13:
                Globals.RS232Supported = true;
                Globals.numIRCodes = 128;
                break;
            case 14:
                Globals.numLogicalOutputs = 2;
                Globals.numIRCodes = 150;
                Globals.RS232Supported = true;
                Globals.numOfMacros = 20;
                Globals.HTTPSupported = true;
                Globals.numIRDataBits = 128;
                break;       
            default:
            break;
        }
        // For type 8 this gives "56 IR codes storage" and "1 IR RS232 8 http " with maxLocation
        // 64; type 14 gives "150 IR codes storage", "2 IR RS232 20 http large data" and 170.
        moduleCapabilities1 = Integer.toString(Globals.numIRCodes) + " IR codes storage";
        // numLogicalOutputs is at least 1 in every case above, so this replaces the default
        // caption before the other parts are appended.
        if (Globals.numLogicalOutputs > 0 ) {
            moduleCapabilities2 = Integer.toString(Globals.numLogicalOutputs) + " IR ";
        }
        if (Globals.RS232Supported) {
            moduleCapabilities2 += "RS232 ";
        }
        if ( Globals.numOfMacros > 0) {
            moduleCapabilities2 += Integer.toString(Globals.numOfMacros) + " ";
        }
        if (Globals.HTTPSupported) {
            moduleCapabilities2 += "http ";
        }  
        if (Globals.numIRDataBits > 50) {
            moduleCapabilities2 += "large data";
        }
        maxLocation = Globals.numIRCodes + Globals.numOfMacros;
        // The sum is 0 for type 4 and for any type without a case, which then get the full 170.
        if (maxLocation == 0) {
            maxLocation = 170;
        }
    }

}

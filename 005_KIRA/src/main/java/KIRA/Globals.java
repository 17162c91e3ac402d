package KIRA;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;

/**
 * Program-wide state shared through static fields. Creating an instance only resets
 * fullShadowPath; everything else is set at class load or by the static methods.
 */
public class Globals{
    final static public int isReceiver = 0;
    final static public int isTarget = 1;
    final static public int isStandAlone = 2;
    final static public int isMatrix = 3;
    final static public int isMainsSwitch = 4;
    
    final static public int isKira128_receiver = 5;
    final static public int isKira128_target = 6;
    final static public int isKira128_standAlone = 7;
    
    final static public int isKiraPro_receiver = 8;
    final static public int isKiraPro_target = 9;
    final static public int isKiraPro_standAlone = 10;
    
    final static public int isKira128RS232_receiver = 11;
    final static public int isKira128RS232_target = 12;
    final static public int isKira128RS232_standAlone = 13;
    
    final static public int isKiraCC = 14;

    final static public int isRackMountMatrix = 15;
    
    final static public int isIPSwitchPro = 16;
    
    final static public int isUnknown = 255;
    final static public String defaultMAC = "00:50:C2:96:D0:00";
    final static public String broadcast = "255.255.255.255";
    
    public static boolean useAdvancedTidy = false;
    public static boolean useTidyForPronto = false;
    public static boolean useCodeAverageing = false;
    public static boolean useCodeLogging = false;
    public static boolean overrideType = false;
    public static boolean IpIsSelected = false;
    public static boolean moduleFound = false;
    public static boolean showAllActivity = false;
    public static boolean showGuide = true;
    public static boolean oneCode = false;
    public static boolean waiting = false;
    public static boolean checkSky = true;
    public static boolean checkNEC = true;
    public static boolean checkElan = true;
    public static boolean checkMotorola = true;
    public static boolean checkRCMM = true;
    public static boolean checkKeene = true;
    public static boolean checkSony = true;
    public static boolean checkToshiba = true;
    public static boolean checkSanyo = true;
    public static boolean checkSharp = true;
    public static boolean checkPanasonic = true;
    public static boolean checkRC5 = true;
    public static boolean checkRC6 = true;
    public static boolean checkRCA = true;
    public static boolean checkAll = false;
    public static boolean checkDenon = true;
    public static boolean optimiseCodes = true;
    public static boolean isDropped = false;
    public static boolean editing = false;
    public static boolean checkUploadFile = true;
    
    final public static int isWINDOWS = 1;
    final public static int isMAC = 2;
    final public static int isLINUX = 3;
    final public static int isOsUnknown = 255;
    public static int osTYPE = 0;
    
    public  static String newstr = "";
    public static String currentMAC = "";
    public static String currentIP = "192.168.255.255";
    public static String IRWindowData = "";
    public static String dataFileName = "KeeneIR.ini";
    public static String productionMAC = "";
    public static String DirInUse = "";
    public static String sourceIP = "";
    public static String hostName = "";
    public static String messageText = "";
    public static File sourceFile;
    public static String moduleTypeAsString = "";
    public static int sendPort = 65432;
    public static int moduleType = isUnknown;
    public static int programType = isUnknown;
    public static String routingAndRepeats = "";
    public static boolean ready = false;
    public static ArrayList IPList = new ArrayList();
    public static ArrayList codeList = new ArrayList();
    private static ArrayList loadOb = new ArrayList();
    private static ArrayList saveOb = new ArrayList();
    public static ArrayList typesOfModules = new ArrayList();
    private static SaveData savedata = new SaveData();
    private static LoadData loaddata = new LoadData();
    public static CommDiscovery DoDiscovery = null;
    public static CommIRData DoIRData;
    public static MatchModule myModule = new MatchModule();
    public static ArrayList codeShadow = new ArrayList();
    public static String shadowFileName = "shadow.xml";
    public static String fullShadowPath = shadowFileName;
    public static Activity activity = new Activity();
    public static codeUpdate codeUp = new codeUpdate();
    //Header related data
    public static String IRCodeFileName = "";
    public static String IRCodeShortName = "";
    
    public static int[] Burst_Time = new int[512];
    
    public static String CS = "";
    public static int DevCode = 0;
    public static int CmdCode = 0;
    public static int CustCode = 0;
    public static int Pair_Count = 0;
    public static int freq;          //Frequency of carrier in KHz.
    public static String IR_data;
    public static String codeType = "";
    public static String codeFormat = "";
    public static String num_of_pairs = "";
    public static String originalData = "";
    public static String returnHdr = "";
    public static String newData = "";
    public static int Lead_burst = 0;
    public static int Lead_space = 0;
    public static int numIRCodes = 0;
    public static int numOfMacros = 0;
    
    //Matrix switch settings
    public static boolean RS232Supported = false;
    public static boolean HTTPSupported = false;
    public static boolean RelaysSupported = false;
    public static boolean codeMatchSupported = false;
    public static boolean routingSupported = false;
    
    public static int numLogicalOutputs = 1;
    public static int numIRDataBits = 50;
    
    public static String MyIpAddress = "";
    public static NetworkInterface MyNetInt = null;
    public static InetAddress MyInetAddress = null;
    public static boolean MyIpDetected = false;
    
    
    //Constructor
    public Globals(){
        fullShadowPath = shadowFileName;
    }
    
    /**
     * The order of entries here is the file format. loadNow reads them back by fixed index 0 to
     * 28, so adding, removing or reordering an entry means changing both methods together.
     */
    public static void saveNow(){
        dataFileName = "KeeneIR.ini";
        saveOb.clear();
        saveOb.add(sendPort);
        saveOb.add(productionMAC);
        saveOb.add(useAdvancedTidy);
        saveOb.add(useTidyForPronto);
        saveOb.add(useCodeAverageing);
        saveOb.add(useCodeLogging);
        saveOb.add(overrideType);
        saveOb.add(IpIsSelected);
        saveOb.add(moduleFound);
        saveOb.add(showAllActivity);
        saveOb.add(oneCode);
        saveOb.add(DirInUse);
        saveOb.add(checkSky);
        saveOb.add(checkNEC);
        saveOb.add(checkMotorola);
        saveOb.add(checkRCMM);
        saveOb.add(checkKeene);
        saveOb.add(checkSony);
        saveOb.add(checkToshiba);
        saveOb.add(checkSanyo);
        saveOb.add(checkSharp);
        saveOb.add(checkPanasonic);
        saveOb.add(checkRC5);
        saveOb.add(checkRC6);
        saveOb.add(checkRCA);
        saveOb.add(checkAll);
        saveOb.add(checkDenon);
        saveOb.add(optimiseCodes);
        saveOb.add(showGuide);
        savedata.setFileName(dataFileName);
        // Starts at 1 to skip the "Please select" placeholder that loadNow and useDefaults put at
        // index 0. The saved addresses follow the 29 settings.
        for (int x = 1;x < IPList.size(); x++){
            saveOb.add(IPList.get(x));
        }
        savedata.setObject(saveOb);
        savedata.saveNow();
    }
    public static void saveShadow(){
        savedata.setFileName(fullShadowPath);
        savedata.setObject(codeShadow);
        savedata.saveNow();
    }
    
    /**
     * Reads the settings file written by saveNow. A missing file, a short list or a value of the
     * wrong type throws inside the try and falls back to useDefaults. Since ready is set
     * afterwards either way, this always returns true.
     */
    public static boolean loadNow(){
        
        loadOb.clear();
        loaddata.setFileName(dataFileName);
        loaddata.loadNow();
        try{
            loadOb = (ArrayList)loaddata.getObject();
            sendPort = (Integer)loadOb.get(0);
            productionMAC = (String)loadOb.get(1);
            useAdvancedTidy = (boolean)loadOb.get(2);
            useTidyForPronto = (boolean)loadOb.get(3);
            useCodeAverageing = (boolean)loadOb.get(4);
            useCodeLogging = (boolean)loadOb.get(5);
            overrideType = (boolean)loadOb.get(6);
            IpIsSelected = (boolean)loadOb.get(7);
            moduleFound = (boolean)loadOb.get(8);
            showAllActivity = (boolean)loadOb.get(9);
            oneCode = (boolean)loadOb.get(10);
            DirInUse = (String)loadOb.get(11);
            checkSky = (boolean)loadOb.get(12);
            checkNEC = (boolean)loadOb.get(13);
            checkMotorola = (boolean)loadOb.get(14);
            checkRCMM = (boolean)loadOb.get(15);
            checkKeene = (boolean)loadOb.get(16);
            checkSony = (boolean)loadOb.get(17);
            checkToshiba = (boolean)loadOb.get(18);
            checkSanyo = (boolean)loadOb.get(19);
            checkSharp = (boolean)loadOb.get(20);
            checkPanasonic = (boolean)loadOb.get(21);
            checkRC5 = (boolean)loadOb.get(22);
            checkRC6 = (boolean)loadOb.get(23);
            checkRCA = (boolean)loadOb.get(24);
            checkAll = (boolean)loadOb.get(25);
            checkDenon = (boolean)loadOb.get(26);
            optimiseCodes = (boolean)loadOb.get(27);
            showGuide = (boolean)loadOb.get(28);
            
            //Now we need to add back in the MRU IP list
            int start_of_ipaddresses = 29;
            int z = loadOb.size(); //get the size
            // x is the number of saved addresses, so y starts at index 29. For example, a list of
            // 32 entries gives x = 3 and copies entries 29 to 31.
            int x = z - start_of_ipaddresses;
            IPList.clear();
            IPList.add("Please select");
            for (int y = z - x; y < z ;y++){
                IPList.add(loadOb.get(y));
            }
            
        } catch (Exception e){
            System.out.println("Globals load"  + e.getMessage());
            // useDefaults does not reset the check flags, optimiseCodes or showGuide, so any of
            // those already read before the failure keep their loaded values.
            useDefaults();
        }
        
        // Forced false after every load, whatever value was saved.
        IpIsSelected = false;
        // Covers both an empty saved directory and the default path.
        if (DirInUse.matches("")){
            DirInUse = System.getProperty("user.dir");
        }
        ready = true;
        return ready ;
        
    }
    
    /**
     * Loads the shadow code list. A null object becomes an empty list. A value that cannot be cast
     * returns false without padding or saving.
     */
    public static boolean loadShadow(){
        loaddata.clearObj();
        loaddata.setFileName(fullShadowPath);
        loaddata.loadNow();
        try {
            if (loaddata.getObject() != null){
                codeShadow = (ArrayList)loaddata.getObject();
            } else {
                codeShadow = new ArrayList();
            }
        }catch (Exception e){
            System.out.println(e.getMessage());
            return false;
        }
        //A short shadow list is padded out with empty entries and saved
        if (codeShadow.size() < 130){
            String dummy = "";
            // Fills up to 200 entries. For example, 0 loaded gives 200 blanks and 129 loaded adds
            // 71. A list of 130 or more is left as is and not saved.
            for (int i = codeShadow.size(); i < 200 ;i++){
                codeShadow.add(dummy);
            }
            saveShadow();
        }
        return true;
    }
    
    
    /**
     * Fallback after a failed load. It replaces the address list with the placeholder plus four
     * addresses and resets the port, MAC and general options.
     */
    private static void useDefaults(){
        dataFileName = "KeeneIR.ini";
        IPList.clear();
        IPList.add("Please select");
        IPList.add("192.168.1.31");
        IPList.add("192.168.1.32");
        IPList.add("192.168.1.33");
        IPList.add("192.168.100.61");
        sendPort = 65432;
        productionMAC = "00:50:C2:96:D0:00";
        useAdvancedTidy = false;
        useTidyForPronto = false;
        useCodeAverageing = false;
        useCodeLogging = false;
        overrideType = false;
        IpIsSelected = false;
        moduleFound = false;
        showAllActivity = false;
        oneCode = false;
        DirInUse =  System.getProperty("user.dir");
        String dummy = "";
        codeShadow.clear();
        // 128 blanks is below the 130 threshold, so a later loadShadow with no file would pad the
        // list to 200 and save it.
        for (int i = 0; i < 128 ; i++){
            codeShadow.add(dummy);
        }
    }
    
    
    /**
     * Decodes a code string of 4-digit hex words, each followed by one separator, into the shared
     * Burst_Time buffer. tidyThis writes to the same buffer.
     */
    static public void parseRef(String data){
        short X = 0;
        String tmpStr = "";
        int y = 0;
        int codeLength = data.length();
        // Cleared first so words from a previous, longer code never survive.
        for (X = 0; X < 512; X++) {
            Burst_Time[X] = 0;
        }
        try {
            // Step of 5 is 4 hex digits plus one separator. A final word shorter than 4 digits, or
            // more than 512 words, throws. The exception is caught, so the words parsed so far are
            // kept.
            for (X = 0; X < codeLength; X += 5){
                tmpStr = data.substring(X,X + 4);   //Grab from string
                Burst_Time[y] = Integer.parseInt(tmpStr,16);
                y++;
            }
        } catch (Exception e){
            System.out.println(e.getMessage());
        }
        // The first word packs the frequency in the high byte and the pair count in the low byte.
        // For example, 0x2622 gives freq 38 and Pair_Count 34.
        freq = Burst_Time[0] / 256;
        Pair_Count = Burst_Time[0] % 256;
        Lead_burst = Burst_Time[1];
        Lead_space = Burst_Time[2];
    }
    
    /**
     * Returns the code with similar timings averaged, optionally snapped to the carrier period. It
     * returns "error" if a word is not valid hex.
     */
    static public String tidyThis(String data){

        int y = 0;
        ArrayList Hldr = new ArrayList();
        String lastBit = "";
        boolean error = true;
        //remove double keys if present
        while (data.contains("K ")){
            int p = data.indexOf("K ");
            data = data.substring(p + 2).trim();//To remove K and space
        }
        if (data.length() < 4) return data; // return old string unchanged if invalid
        Integer i;
        int codeLength = data.length();
        // This is a plain substring search, so it matches the first "2000" anywhere, even across a
        // word boundary.
        int endPos = data.indexOf("2000");   //Anything after the 2000 word is split off
        // When "2000" ends the string, there is nothing to split off.
        if (endPos != codeLength - 4) {
            lastBit = data.substring(endPos + 4);
            data = data.substring(0, endPos + 4);
            System.out.println(lastBit);
            codeLength = data.length();
        }

        try {
            for (int X = 0; X < 500; X++) {
                Burst_Time[X] = 0;
            }
            for (int X = 0; X < codeLength; X = X + 5){
                String tmpStr;
                // A final group shorter than 4 characters is read as 0.
                if (codeLength >= X + 4){
                    tmpStr = data.substring(X,X + 4);   //Grab from string
                } else {
                    tmpStr = "00";
                }

                Burst_Time[y] = Integer.parseInt(tmpStr,16);
                y++;
            }
            int last_code = y;
            int localFreq = Burst_Time[0] / 256;
            // Words 0 and 1 and the last two words are never used as a reference, although word 1
            // is never changed here and the last two can still be averaged.
            for (int zzz = 2;zzz < last_code - 2;zzz++){
                // Bounds are exclusive. For example, a reference of 100 groups values strictly
                // between 70 and 130, so 100, 110 and 95 all become 101.
                double timeA = Burst_Time[zzz] * 0.7;  //Use 30% variance
                double timeB = Burst_Time[zzz] * 1.3;
                Hldr.clear();
                // Only positions from zzz onward are grouped, and the reference always falls in
                // its own range. Later passes see values already averaged by earlier ones.
                for (int X = (short)zzz; X < last_code;X++){
                    int tstTime = Burst_Time[X];
                    if (tstTime > timeA && tstTime < timeB){
                        Object[] MyOb = new Object[2];
                        MyOb[0] = i = X;
                        MyOb[1] = i = tstTime;
                        Hldr.add(MyOb);
                    }
                }
                int L = Hldr.size();
                int total = 0;
                for (int X = 0; X < L; X++){
                    Object[] MyOb = (Object[])Hldr.get(X);
                    total = total + (Integer)MyOb[1];
                }
                int average = L > 0 ? total / L : 0;
                if (Hldr.size() > 0){
                    for (int X = 0; X < L; X++){
                        Object[] MyOb = (Object[])Hldr.get(X);
                        int pos = (Integer)MyOb[0];
                        Burst_Time[pos] = average;
                    }
                }
            }

            // Uses the frequency from this code's own first word, not the global freq.
            if (useAdvancedTidy){
                advancedTidy(last_code, localFreq);
            }
            data = "";
            // Rebuilt as 4-digit hex words joined by single spaces.
            for (int X = 0; X < last_code;X++) {  //brand new string from cleaned burst timing data
                data = data + Utilities.Integer2HexString(Burst_Time[X],4) + " ";
            }
            error = false;
        } catch (NumberFormatException e){

        }
        if (error){
            return "error";
        } else {
            data = data.trim();
            // A trailing part of 2 characters or fewer is dropped. A longer one is appended
            // exactly as it was split off.
            if (lastBit.length() > 2){ //if there was a trailing part add it back in
               data = data + lastBit;
            }
            return data.trim();
        }
    }
    
    /**
     * Rounds every word except the first and last to the nearest whole number of carrier cycles. A
     * frequency of 0 gives an infinite cycle time, which turns those words into 0.
     */
    private static void advancedTidy(int num,int frequency){
        int T = 65432;
        // For example, 40 kHz gives 25.0 µs, so 37 becomes 25 and 38 becomes 50.
        float cycleTime = 1000.0F / frequency;//1000 divided by KHz = uSec.
        for (int X = 1; X < num - 1; X++){ // Ignore first and last
            Burst_Time[X] = roundUpDn(Burst_Time[X], cycleTime);
            if (Burst_Time[X] < T){
                T = Burst_Time[X];
            }
        }
    }
    
    private static int roundUpDn(int num,float divisor){
        double half = (double)(divisor / 2.0F);
        double mod = (double)(num % divisor);
        int div = (int)(num / divisor);
        // Strictly greater than, so an exact half cycle rounds down.
        if (mod > half) {
            div = div + 1;
        }
        return (int)(div * divisor);
    }
    
    /**
     * Accepts four decimal parts, each 0 to 255. A missing dot, an empty part or a non-number
     * returns false.
     */
    public static boolean checkIP(String response){
        boolean isOK = true;
        String strA, strB, strC, strD;
        try {
            int c = response.indexOf(".");
            strA = response.substring(0, c);
            response = response.substring(c + 1);
            c = response.indexOf(".");
            strB = response.substring(0, c);
            response = response.substring(c + 1);
            c = response.indexOf(".");
            strC = response.substring(0, c);
            // Everything after the third dot is the last part, so "1.2.3.4.5" fails to parse
            // "4.5".
            strD = response.substring(c + 1);
            
            long L = Long.parseLong(strA);
            if (L > 255 || L < 0) {
                isOK = false;
            }
            L = Long.parseLong(strB);
            if (L > 255 || L < 0) {
                isOK = false;
            }
            L = Long.parseLong(strC);
            if (L > 255 || L < 0) {
                isOK = false;
            }
            L = Long.parseLong(strD);
            if (L > 255 || L < 0) {
                isOK = false;
            }
        } catch (Exception e){
            isOK = false;
        }
        return isOK;
    }
    
    /**
     * Expects six hex parts separated by colons, each 0 to 255. For example, "00:50:C2:96:D0:00"
     * passes.
     */
    public static boolean checkMAC(String response){
        boolean isOK = true;
        String strA, strB, strC, strD, strE,strF;
        try {
            int c = response.indexOf(":");
            strA = response.substring(0, c);
            response = response.substring(c + 1);
            c = response.indexOf(":");
            strB = response.substring(0, c);
            response = response.substring(c + 1);
            c = response.indexOf(":");
            strC = response.substring(0, c);
            response = response.substring(c + 1);
            c = response.indexOf(":");
            strD = response.substring(0, c);
            response = response.substring(c + 1);
            c = response.indexOf(":");
            strE = response.substring(0, c);
            strF = response.substring(c + 1);
            
            long L = Long.parseLong(strA, 16);
            if (L > 255 || L < 0){
                isOK = false;
            }
            L = Long.parseLong(strB ,16);
            if (L > 255 || L < 0){
                isOK = false;
            }
            L = Long.parseLong(strC, 16);
            if (L > 255 || L < 0){
                isOK = false;
            }
            L = Long.parseLong(strD, 16);
            if (L > 255 || L < 0){
                isOK = false;
            }
            L = Long.parseLong(strE, 16);
            if (L > 255 || L < 0){
                isOK = false;
            }
            L = Long.parseLong(strF, 16 );
            if (L > 255 || L < 0){
                isOK = false;
            }
        } catch (NumberFormatException e){
            isOK = false;
        }
        return isOK;
    }

    /**
     * Turns CR and LF into spaces, collapses runs of spaces into one and trims the ends. Tabs are
     * left alone.
     */
    public static String Clean(String data){
        char MyLF = 10;  
        char MyCR = 13;
        String Cr = "" + MyCR;
        String Lf =  "" + MyLF;
        data = data.replaceAll(Cr, " ");
        data = data.replaceAll(Lf, " ");
        while (data.contains("  ")){
            data = data.replaceAll("  ", " ");//remove any extraneous spaces
        }
        data = data.trim();  //Shift any that might remain as delimeters
        return data;
    }
}

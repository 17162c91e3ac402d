package KIRA;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;

/**
 * Application-wide state lives in static fields; creating an instance only resets fullShadowPath.
 */
public class Globals{
    //Sets the shadow path to the default shadow file name
    public Globals(){
        // Any shadow path set before an instance is created is discarded here.
        Globals.fullShadowPath = Globals.shadowFileName; 
    }
    
    //This is an enumerator which is used by the code to match the code to the module type
    public static final int isReceiver = 0;
    public static final int isTarget = 1;
    public static final int isStandAlone = 2;
    public static final int isMatrix = 3;
    public static final int isMainsSwitch = 4;
    public static final int isKira128_receiver = 5;
    public static final int isKira128_target   = 6;
    public static final int isKira128_standAlone = 7;
    public static final int isKiraPro_receiver = 8;
    public static final int isKiraPro_target   = 9;
    public static final int isKiraPro_standAlone = 10;
    public static final int isKira128RS232_receiver = 11;
    public static final int isKira128RS232_target   = 12;
    public static final int isKira128RS232_standAlone = 13;
    public static final int isKiraCC = 14;
    public static final int isRackMountMatrix = 15;
    public static final int isIPSwitchPro = 16;
    /**
     * isUnknown is 255, the same value moduleType and programType start with, so an unidentified
     * module reads as unknown.
     */
    public static final int isUnknown = 255;
    //This is the original MAC address shipped with all Keene modules
    public static final String defaultMAC = "00:50:C2:96:D0:00";
    //This is the broadcast address used by the discovery system
    public static final String broadcast = "255.255.255.255";
    //This is a set of boolean that define options and settings for the application - They are loaded at startup as defaults.
    public static boolean useAdvancedTidy = false; //Defaults to false i.e. do not use
    public static boolean useTidyForPronto = false; //defaults to false i.e don't use
    public static boolean useCodeAverageing = false; //defaults to false i.e don't use
    public static boolean useCodeLogging = false; //defaults to false i.e don't use
    public static boolean overrideType = false;  //Defaults to allow the user to select the receiver type
    public static boolean IpIsSelected = false; //Used to stop multiple statements of the IP addresses being output to a log
    public static boolean moduleFound = false;
    public static boolean showAllActivity = false;
    public static boolean showGuide = true; //If true will cause the user guide to popup at startup
    public static boolean oneCode = false; //Defaults to reading and tidying the whole window and not just one code from the window
    public static boolean waiting = false; //This is a kludge for the discovery system that will not let the application proceed until it is set false
    //The next block of booleans set the default bahaviour for the codematch system.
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
    public static boolean optimiseCodes = true; //Used by the Pcode - defaults to optimise turn it of to get an exact match.
    public static boolean isDropped = false; //Used by Globals to see if a DragDrop event has occurred - if yes then read the file
    public static boolean editing = false; //Used to make sure no receive takes place while the user is editing
    public static boolean checkUploadFile = true; //Used to check a file against the IP address before uploading to the FLASH
    //These statics deal with the OS Type as running on that day
    public static final int isWINDOWS = 0x01;
    public static final int isMAC = 0x02;
    public static final int isLINUX = 0x03;
    public static final int isOsUnknown = 0xFF;
    /**
     * Starts at 0, which matches none of the OS constants above.
     */
    public static int osTYPE = 0;
    public static String newstr = "";
    public static String currentMAC = "";
    //The IP address for the discovery and IR data systems. It can be changed at run time but defaults here.
    public static String currentIP = "192.168.255.255";
    //A string for extracting data from the TextArea
    public static String IRWindowData = "";
    //This is the name of the unit's run time options file
    public static String dataFileName = "KeeneIR.ini";
    //This stores the current production mac - it must match the one read from the board - its a sort of kludge thing to make sure the
    //Software uses the right IP address to comminicate with when changing parameters e.g. IP addresses.
    public static String productionMAC = "";
    //This the current dir as set/changed by the components of the GUI
    public static String DirInUse = "";
    // Source IP address 1st byte of message stored here
    public static String sourceIP = "";
    //The hostname need not be correct or populated
    //but it must be present to stop null pointers and the like being thrown up
    public static String hostName = "";
    //A generic message string for outputting messages to windows
    public static String messageText = "";
    public static File sourceFile; //Used by the file upload system.
    //Discovered module type
    public static String moduleTypeAsString = "";
    //Option to allow the user to change the port used to Send IR data
    public static int sendPort = 65432;
    //These two CAN be modified - THEY CAN but should they be?
    //The PUBLIC so they can interrogate the various classes and thus stop inapropriate
    //asking what menu to use on which type module! The idea being to stop the user from
    //changing them that being something that the unit reports - so why let the user
    //change it. It might be interesting to add a DialogBox where if the user wants to set
    //this to something different then it comes up and asks if he's really sure that he knows
    //what he's doing!
    public static int moduleType = isUnknown; 
    public static int programType = isUnknown; 
    public static String routingAndRepeats = "";
    //Set once the ini file has been loaded
    public static boolean ready = false;
    //An ArrayList of the IP Addresses used to fill the combo on form1 and that also saves the current IP address state
    public static ArrayList IPList = new ArrayList();
    //An ArrayList to hold the code and its matched name for global use
    public static ArrayList codeList = new ArrayList();
    /**
     * loadNow replaces this list with the one read from the ini file; saveNow refills this one
     * from scratch on every save.
     */
    private static ArrayList loadOb = new ArrayList();
    private static ArrayList saveOb = new ArrayList();
    //This holds a list of the module names converted to text for use in the code
    public static ArrayList typesOfModules = new ArrayList();   
    //Static declarations.
    //Save Data ini file as an Object of the class SaveData
    private static SaveData savedata = new SaveData();
    //Load Data ini file as an Object of the class LoadData
    private static LoadData loaddata = new LoadData();
    //Declare the class instance used to discover modules and their IP address
    public static CommDiscovery DoDiscovery = null;
    //The IR data link; KIRA_2 creates it and the discovery link
    public static CommIRData DoIRData;
    //Create the matchModule instance
    public static MatchModule myModule = new MatchModule();
    //Global for the active codes shadow file
    public static ArrayList codeShadow = new ArrayList();
    /**
     * fullShadowPath is initialised from this name and is reset to it by the constructor.
     */
    public static String shadowFileName = "shadow.xml";
    public static String fullShadowPath = shadowFileName;
    //Activity tracking and code update instances
    public static Activity activity = new Activity();
    public static codeUpdate codeUp = new codeUpdate();
    //Static declarations for the codeupdate Object
    public static String IRCodeFileName = "";
    public static String IRCodeShortName = "";
    //Various statics for the codeupdate function
    public  static int [] Burst_Time = new int[512];
    public static String CS = "";
    public static int DevCode = 0x0000;
    public static int CmdCode = 0x0000;
    public static int CustCode = 0x0000;
    public static int Pair_Count = 0;
    public static int freq;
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
    //A set that allows one module to say what they support and one to say what can handle.
    public static boolean RS232Supported = false;// supports RS232
    public static boolean HTTPSupported = false; // supports HTTP
    public static boolean RelaysSupported = false;
    public static boolean codeMatchSupported = false;
    public static boolean routingSupported = false;
    public static int numLogicalOutputs = 1;//default receiver at boot
    public static int numIRDataBits = 50; //This is the maximum number of codes that fit into the IR Window 
    
    public static String MyIpAddress = "";
    public static NetworkInterface MyNetInt = null;
    public static InetAddress MyInetAddress = null;
    public static boolean MyIpDetected = false;
    
    
    
    //These following methods deal with the ini File for the program and its set of paramaters
    public static void saveNow(){
        //Clear the ArrayList
        Globals.dataFileName = "KeeneIR.ini";
        // The order of the adds below is the file format: loadNow reads the same values back by
        // fixed index 0 to 28, so adding, removing or reordering an entry here must be matched
        // there.
        Globals.saveOb.clear();
        //First thing is to write the change the send port that data is sent to.
        Globals.saveOb.add(Integer.valueOf(Globals.sendPort));
        //Add in the production MAC address
        Globals.saveOb.add(Globals.productionMAC);
        //Now add in the down load options
        Globals.saveOb.add(Boolean.valueOf(useAdvancedTidy));
        Globals.saveOb.add(Boolean.valueOf(useTidyForPronto));
        Globals.saveOb.add(Boolean.valueOf(useCodeAverageing));
        Globals.saveOb.add(Boolean.valueOf(useCodeLogging));
        Globals.saveOb.add(Boolean.valueOf(overrideType));
        Globals.saveOb.add(Boolean.valueOf(IpIsSelected));
        Globals.saveOb.add(Boolean.valueOf(moduleFound));
        Globals.saveOb.add(Boolean.valueOf(showAllActivity));
        Globals.saveOb.add(Boolean.valueOf(oneCode)); //Defaults to false
        Globals.saveOb.add(Globals.DirInUse);
        //And now those that relate to the codematch system.
        Globals.saveOb.add(Boolean.valueOf(checkSky));
        Globals.saveOb.add(Boolean.valueOf(checkNEC));
        Globals.saveOb.add(Boolean.valueOf(checkMotorola));
        Globals.saveOb.add(Boolean.valueOf(checkRCMM));
        Globals.saveOb.add(Boolean.valueOf(checkKeene));
        Globals.saveOb.add(Boolean.valueOf(checkSony));
        Globals.saveOb.add(Boolean.valueOf(checkToshiba));
        Globals.saveOb.add(Boolean.valueOf(checkSanyo));
        Globals.saveOb.add(Boolean.valueOf(checkSharp));
        Globals.saveOb.add(Boolean.valueOf(checkPanasonic));
        Globals.saveOb.add(Boolean.valueOf(checkRC5));
        Globals.saveOb.add(Boolean.valueOf(checkRC6));
        Globals.saveOb.add(Boolean.valueOf(checkRCA));
        Globals.saveOb.add(Boolean.valueOf(checkAll));
        Globals.saveOb.add(Boolean.valueOf(checkDenon));
        Globals.saveOb.add(Boolean.valueOf(optimiseCodes));
        //Add in the global for the guide popup
        Globals.saveOb.add(Boolean.valueOf(showGuide)); //Index 28
        //Set the file name for the save class
        savedata.setFileName(dataFileName);
        //Then copy the IP addresses into the object to save
        //all those MSS switches can mean a LOT of IP addresses and thus
        //the ArrayList has to be looked into.
        //The loop starts at 1 so the "Please select" entry is not saved
        for(int x = 1; x < Globals.IPList.size(); x++){
            // Entries from index 29 on are IP addresses; loadNow treats everything past index 28
            // as an address and puts "Please select" back at the front.
            Globals.saveOb.add(Globals.IPList.get(x));
        }
        //Now pass this to the saveData class as it is now loaded.
        savedata.setObject(saveOb);
        //and save it now
        savedata.saveNow();
    }
    
    //Saves the shadow of active codes in memory
    public static void saveShadow(){
        //Set the file name for the save class
       savedata.setFileName(fullShadowPath);
       //Now pass this to the saveData class as it is now loaded.
       savedata.setObject(codeShadow);
       //and save it now
       savedata.saveNow();
    }
    
    /**
     * Reads the ini file into the globals. Any exception while reading (missing file, a list
     * shorter than 29 entries, a value of the wrong type) falls back to useDefaults. Fields
     * assigned before the failing index keep their loaded values unless useDefaults sets them; the
     * codematch flags and showGuide are not set there. Always returns true.
     */
    public static boolean loadNow(){
        //First we need to clear the arrayList
        loadOb.clear();
        //Now set the file name for the loadData Class
        loaddata.setFileName(dataFileName);
        //Call the Load Data module
        loaddata.loadNow();
        try{
            //Get the array list
            loadOb = (ArrayList) loaddata.getObject();
            //Now read each one in 
            //First the send port
            Globals.sendPort = (Integer) loadOb.get(0);
            //Then the production MAC address
            Globals.productionMAC = (String) loadOb.get(1);
            //Now we read in the booleans that the options drop down uses first is advancedTidy
            Globals.useAdvancedTidy = (Boolean) loadOb.get(2);
            Globals.useTidyForPronto = (Boolean) loadOb.get(3);
            Globals.useCodeAverageing = (Boolean) loadOb.get(4);
            Globals.useCodeLogging = (Boolean) loadOb.get(5);
            Globals.overrideType = (Boolean) loadOb.get(6);
            Globals.IpIsSelected = (Boolean) loadOb.get(7);
            Globals.moduleFound = (Boolean) loadOb.get(8);
            Globals.showAllActivity = (Boolean) loadOb.get(9);
            Globals.oneCode = (Boolean) loadOb.get(10); //Default is false i.e. read whole window
            //This deals with the read of the current file in use
            Globals.DirInUse = (String) loadOb.get(11);
            //Now read in the booleans for codematching
            Globals.checkSky = (Boolean) loadOb.get(12);
            Globals.checkNEC = (Boolean) loadOb.get(13);
            Globals.checkMotorola = (Boolean) loadOb.get(14);
            Globals.checkRCMM = (Boolean) loadOb.get(15);
            Globals.checkKeene = (Boolean) loadOb.get(16);
            Globals.checkSony = (Boolean) loadOb.get(17);
            Globals.checkToshiba = (Boolean) loadOb.get(18);
            Globals.checkSanyo = (Boolean) loadOb.get(19);
            Globals.checkSharp = (Boolean) loadOb.get(20);
            Globals.checkPanasonic = (Boolean) loadOb.get(21);
            Globals.checkRC5 = (Boolean) loadOb.get(22);
            Globals.checkRC6 = (Boolean) loadOb.get(23);
            Globals.checkRCA = (Boolean) loadOb.get(24);
            Globals.checkAll = (Boolean) loadOb.get(25);
            Globals.checkDenon = (Boolean) loadOb.get(26);
            Globals.optimiseCodes = (Boolean) loadOb.get(27);
            Globals.showGuide = (Boolean) loadOb.get(28); //This is the popup guide control
            //As the number of IP addresses depends upon how many stored we need to read and save them now
            //We will do this by counting the loadOb list size and subtract 29 (which is where we start from)
            int start_of_ipaddresses = 29;
            // For example, a list of 33 entries gives x = 4, and the loop copies indexes 29 to 32.
            // A list of exactly 29 leaves only "Please select".
            int z = loadOb.size();
            int x = z - start_of_ipaddresses;
            //Now clear this ArrayList on laod
            Globals.IPList.clear();
            //Now this is the default value
            Globals.IPList.add("Please select");
            //Now we go take the IP addresses out of the ArrayList and use them
            for(int y = z - x; y < z; y++){
                Globals.IPList.add(loadOb.get(y));
            }
        }
        catch(Exception e){
            //Well we can set up some default IP addresses but a MAC address is not available
            System.out.println("Globals load" + e.getMessage());
            //Lets set defaults
            useDefaults();
        }
        //This is an artefact of pushing newly loaded IP addresses into the IPList
        Globals.IpIsSelected = false;
        //Lets to a kludge check - is the DirInUse blank if it is then we use the general user one
        if(Globals.DirInUse.matches("")){
            // matches("") is true only for an empty string, so a saved directory is used as it is.
            Globals.DirInUse = System.getProperty("user.dir");
        }    
        //Return a true
        ready = true;
        return ready;
    }
    //And the associated method of this comp code
    public static boolean loadShadow(){
       //First we need clear the loaddata object
       loaddata.clearObj();
       //Now Set the filename
       loaddata.setFileName(Globals.fullShadowPath);
       //Now load it
       loaddata.loadNow();
       //and now get the object and cast it to codeShadow
       try{
           // A null result, from a missing file or one that can't be read, starts an empty shadow
           // list instead, which is then saved over it.
           if(loaddata.getObject() != null){
               codeShadow = (ArrayList)loaddata.getObject();
           }
           else{
              codeShadow = new ArrayList();
           }
       }
       catch(Exception e){
        System.out.println(e.getMessage());
        // On a failed cast codeShadow keeps its previous contents and nothing is saved.
        return false;
       }    
       //When we get here we need to check that we have enough code storage for the shadow file
       //as there is a new code (of blank) that we need to add for display only.
       if(codeShadow.size() < 130){
           String dummy = "";
           for(int i = codeShadow.size(); i < 200; i++){
               //Add a dummy entry
               codeShadow.add(dummy);
           }
           saveShadow();
       }
       return true;
    }
    
    
    
    
    //The following method is called in the event of a problem loading the values from the ini file
    private static void useDefaults(){
        // Called only from loadNow when the ini file cannot be read.
        Globals.dataFileName = "KeeneIR.ini";
        Globals.IPList.clear();
        Globals.IPList.add("Please select");
        Globals.IPList.add("192.168.1.31");
        Globals.IPList.add("192.168.1.32");
        Globals.IPList.add("192.168.1.33");
        Globals.IPList.add("192.168.100.61");
        Globals.sendPort = 65432;
        Globals.productionMAC = defaultMAC;
        Globals.useAdvancedTidy = false;
        Globals.useTidyForPronto = false;
        Globals.useCodeAverageing = false;
        Globals.useCodeLogging = false;
        Globals.overrideType = false;
        Globals.IpIsSelected = false;
        Globals.moduleFound = false;
        Globals.showAllActivity = false;
        Globals.oneCode = false;
        Globals.DirInUse = System.getProperty("user.dir");
        //Also we need to fill out the IR Active codes as well
        //First make sure its clear
        String dummy = "";
        Globals.codeShadow.clear();
        // 128 blank entries; a later loadShadow pads a list this short to 200.
        for(int i = 0; i < 128; i++){
            Globals.codeShadow.add(dummy);
        }
    }
    
    
    /**
     * Parses a string of 4-digit hex groups, each followed by one separator (stride 5), into
     * Burst_Time, then splits word 0 into frequency (high byte) and pair count (low byte). For
     * example "1A05 0010 0020" gives freq 26, Pair_Count 5, Lead_burst 0x10, Lead_space 0x20.
     * Burst_Time is shared with tidyThis and advancedTidy and is overwritten on each call.
     */
    public static void parseRef(String data){
        short X = 0;
        String tmpStr = "";
        int y = 0;
        final int codeLength = data.length();
        for(X = 0; X < 512; X++){
            Globals.Burst_Time[X] = 0x0000;
        }
        try{
        // A final group shorter than 4 characters, or more than 512 groups, throws; the exception
        // is caught and the groups parsed up to that point are kept.
        for(X = 0; X < codeLength; X = (short)(X + 5)){
            tmpStr = data.substring(X, X + 4);
            Globals.Burst_Time[y] = Integer.parseInt(tmpStr, 16);
            y++;
        }
        }
        catch(Exception e){
            System.out.println(e.getMessage() );
            
        }
        Globals.freq = Globals.Burst_Time[0] /256;
        Globals.Pair_Count = Globals.Burst_Time[0] % 256;
        Globals.Lead_burst = Globals.Burst_Time[1];
        Globals.Lead_space = Globals.Burst_Time[2];
        
    }
    
    /**
     * Tidies a KeeneIR code: timings within plus or minus 30% of each other are replaced by their
     * average, then optionally snapped to whole carrier cycles. The leading "K " is removed and
     * not put back, so callers prepend it. Returns "error" if a group is not hex; other exceptions
     * reach the caller.
     */
    public static String tidyThis(String data){
        int x;
        int y = 0;
        //Add some variables to hold the data etc.
        int last_code;
        int localFreq;
        ArrayList Hldr = new ArrayList();
        String lastBit = "";
        boolean error = true;
        //A quick thing to strip out those K codes that some software inserts between the K
        //Starter code and the last 2000 code.  If we don't remove them the whole thing breaks
        
        while(data.contains("K ")){
            int p = data.indexOf("K ");
            data = data.substring(p + 2).trim();
        }
        // Too short to hold the "2000" terminator, so the input is returned as it is.
        if(data.length() < 4){
            return data;      
        }
        int codeLength = data.length();
        // The first "2000" marks the end of the code; anything after it is kept aside in lastBit
        // and added back unchanged at the end. A code without "2000" is tidied whole.
        int endPos = data.indexOf("2000");
        if(endPos != -1 && endPos !=  codeLength - 4){
            //We have to remove stuff before we can go any further plus save it so we can stick it back later!
            lastBit = data.substring(endPos + 4);
            data = data.substring(0, endPos + 4);
            System.out.println(lastBit);
            codeLength = data.length();
        }
        else{
            lastBit = "";
        }
        try{ 
            for(x = 0; x < 500; x++){
                Globals.Burst_Time[x] = 0x0000; 
            }
          //Now loop through the IR data holder to change it into an array of ints for work.
               
            for(x = 0; x < codeLength; x+=5){
                String tmpStr;
                // A trailing group shorter than 4 characters is read as zero.
                if(codeLength >= (x + 4)){
                    tmpStr = data.substring(x, x + 4);
                }
                else{
                    tmpStr = "00";
                }
                Globals.Burst_Time[y] = Integer.parseInt(tmpStr, 16);
                y++;
            }
         // Count of groups read, including header word 0 and the closing 2000.
         last_code = y;
         //Now store the frequency
         localFreq = Globals.Burst_Time[0] / 256;
         
         // Words 0 and 1 and the last two groups are never used as the reference value. Matches
         // are searched only from refPos onward, so a later word can be overwritten again by a later
         // pass.
         for(int refPos = 2; refPos < last_code - 2; refPos++){
               

            // For a value of 100 the window is strictly between 70 and 130, so 71 to 129 match. A
            // zero value matches nothing, not even itself.
            double timeA = Globals.Burst_Time[refPos] * 0.7;
            double timeB = Globals.Burst_Time[refPos] * 1.3;
            Hldr.clear();
                for (x = refPos; x < last_code; x++) {
                    int tstTime = Globals.Burst_Time[x];
                    if (tstTime > timeA && tstTime < timeB) {
                        Object[] MyOb = new Object[2];
                        MyOb[0] = x;
                        MyOb[1] = tstTime;
                        Hldr.add(MyOb);
                    }
                }
                int L = Hldr.size();
                int total = 0; 
                for(x = 0; x < L; x++){
                    Object[] MyOb = (Object[])Hldr.get(x);
                    total += (Integer)MyOb[1];         
                }
                // Integer division truncates, e.g. 101, 102 and 104 average to 102.
                int average = L > 0 ? total / L : 0; 
                if(Hldr.size() > 0){                   
                  for(x = 0; x < L; x++){
                      Object[] MyOb = (Object[])Hldr.get(x);
                      int pos = (Integer)MyOb[0];
                      Globals.Burst_Time[pos] = average;
                  }       
                }    
          }
          //And now its time for an investigation of the times.
          //This thing is based on the tidyFloat system used elsewhere
          
          if(Globals.useAdvancedTidy){
              // Uses the frequency byte from word 0 of this code.
              advancedTidy(last_code, localFreq);
          }
               
            //Now convert back to hex for display
            data = "";
            for(x = 0; x < last_code; x++){
              // Every word goes back out as exactly 4 hex digits followed by a space.
              data = data + Utilities.Integer2HexString(Globals.Burst_Time[x], 4) + " ";
            }
            error = false; 
        }//End catch try
        catch (NumberFormatException e){
           
        }
        if(error){
            return "error";
        }
        else{
            data = data.trim();
            // Tails of 2 characters or fewer are dropped; longer ones are appended with no added
            // separator.
            if(lastBit.length() > 2){
                data = data + lastBit;
            }
            return data.trim();
        }
        
    }
    
    
    /**
     * Rounds words 1 to num-2 to the nearest multiple of one carrier period, 1000 / frequency. For
     * example, frequency 38 gives a period of about 26.3. A zero frequency does not throw, because
     * this is float division.
     */
    private static void advancedTidy(int num, int frequency){
        int x;
        float cycleTime;
        int T = 65432;
        cycleTime = 1000.0F / frequency;
        //Start at element 1 already populated so
        //do not miss the 1st timing pair!
        for(x = 1; x < num - 1; x++){
            Globals.Burst_Time[x] = roundUpDn(Globals.Burst_Time[x], cycleTime); 
            if(Globals.Burst_Time[x] < T){
                T = Globals.Burst_Time[x];
            } 
        }
    }
   
    
    /**
     * Rounds num to the nearest multiple of divisor; an exact half rounds down. For example, 100
     * with a divisor of 26.3: 3 whole periods with 21.1 left over, which is more than 13.15, so
     * the result is 4 periods, truncated to 105.
     */
    private static int roundUpDn(int num, float divisor){
    double half = divisor / 2;
    double mod = (num % divisor);
    int div = (int)(num/divisor);
    if(mod > half){
        div++;
    }
   
    return (int)(div * divisor);
    }
   
    /**
     * Splits at the first three dots; the rest is the fourth field. Any exception gives false: a
     * missing dot, an empty or non-numeric field, extra dots in the last field, or a null input.
     * Each field must be decimal 0 to 255.
     */
    public static boolean checkIP(String response){
      boolean isOK = true;   
      String strA = "";
      String strB = "";
      String strC = "";
      String strD = "";
      try{
       //populate A, B, C and D elements with IP address fields
        int c = response.indexOf(".");
        strA = response.substring(0, c);
        response = response.substring(c + 1);

        c = response.indexOf(".");
        strB = response.substring(0, c);
        response = response.substring(c + 1);

        c = response.indexOf(".");
        strC = response.substring(0, c);
        strD = response.substring(c + 1);
      
        //Check that all here are in range
        long L = Long.parseLong(strA);
        if(L > 255 || L < 0){
            isOK = false;
        }
        L = Long.parseLong(strB);
        if(L > 255 || L < 0){
            isOK = false;
        }
        L = Long.parseLong(strC);
        if(L > 255 || L < 0){
            isOK = false;
        }
        L = Long.parseLong(strD);
        if(L > 255 || L < 0){
            isOK = false;
        }
    }
    catch(Exception e){
        isOK = false;
    }
    // return the outcome of the check
    return isOK;      
    }     
    
    
     //Checks the format and range of a MAC address
    public static boolean checkMAC(String response){
    // Needs five colons; each of the six fields must parse as hex 0 to FF, so "0FF" also passes.
    // Any exception gives false: a missing colon, a field that is no hex, or a null input.
    boolean isOK = true;   
    String strA = "";
    String strB = "";
    String strC = "";
    String strD = "";
    String strE = "";
    String strF = "";
    try{
       //populate A to F elements with MAC address fields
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
      
        //Check that all here are in range
        long L = Long.parseLong(strA, 16);
        if(L > 255 || L < 0){
            isOK = false;
        }
        L = Long.parseLong(strB, 16);
        if(L > 255 || L < 0){
            isOK = false;
        }
        L = Long.parseLong(strC, 16);
        if(L > 255 || L < 0){
            isOK = false;
        }
        L = Long.parseLong(strD, 16);
        if(L > 255 || L < 0){
            isOK = false;
        }
        L = Long.parseLong(strE, 16);
        if(L > 255 || L < 0){
            isOK = false;
        }
        L = Long.parseLong(strF, 16);
        if(L > 255 || L < 0){
            isOK = false;
        }
    }
    catch(Exception e){
        isOK = false;
    }
    // return the outcome of the check
    return isOK;      
    }
    
    /**
     * CR and LF become spaces, runs of spaces collapse to one, and the ends are trimmed. Tabs are
     * left in place.
     */
    public static String Clean(String data){
        char MyLF = 10;
        char MyCR = 13;
        String Cr = "" + MyCR;
        String Lf = "" + MyLF;
        data = data.replaceAll(Cr, " ");
        data = data.replaceAll(Lf, " ");
        while(data.contains("  ")){
            data = data.replaceAll("  ", " ");
        }
        data = data.trim();
        return data;
    }
    
}

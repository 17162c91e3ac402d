/*
 * Holds the program's shared constants and state: numeric codes for device kinds and operating
 * systems, the broadcast IP and MAC strings, static fields for the current device and files, and
 * the one discovery link. Creating that link when the class is first initialised starts its
 * listening thread on the default port. Two static checks test whether a string is a dotted IPv4
 * address or a colon-separated MAC with each part between 0 and 255.
 */
package FIND;

import java.io.File;

public class Globals {
    
    /**
     * Device-kind codes, numbered 0 to 23, with 255 for an unknown kind; programType starts as
     * isUnknown.
     */
    public static final int isReceiver                  = 0;
    public static final int isTarget                    = 1;
    public static final int isStandAlone                = 2;
    public static final int isMatrix                    = 3;
    public static final int isMainsSwitch               = 4;
    public static final int isKira128_receiver          = 5;
    public static final int isKira128_target            = 6;
    public static final int isKira128_standAlone        = 7;    
    public static final int isKiraNG_receiver           = 8;   
    public static final int isKiraNG_target             = 9;
    public static final int isKiraNG_standAlone         = 10;  
    public static final int isKira128RS232_receiver     = 11;
    public static final int isKira128RS232_target       = 12;
    public static final int isKira128RS232_standAlone   = 13;
    public static final int isKiraWiFi_receiver         = 14;
    public static final int isKiraWiFi_target           = 15;
    public static final int isKiraWiFi_standAlone       = 16;
    public static final int isKiraWiFi128_receiver      = 17;
    public static final int isKiraWiFi128_target        = 18;
    public static final int isKiraWiFi128_standAlone    = 19;
    public static final int isKiraWiFiRS232_receiver    = 20;
    public static final int isKiraWiFiRS232_target      = 21;
    public static final int isKiraWiFiRS232_standAlone  = 22;    
    public static final int isRackMountMatrix           = 23;
    public static final int isUnknown                   = 255;
    
    public static final int isWINDOWS = 1;
    public static final int isMAC	  = 2;
    public static final int isLINUX   = 3;
    public static final int isOsUnknown = 255;
    
    public static final String defaultMAC = "FF:FF:FF:FF:FF:FF";
    public static final String broadcast = "255.255.255.255";
    
    /**
     * A second group of device-kind codes, numbered 80 to 94.
     */
    public static final int isXLIPReceiver     = 80;
    public static final int isXLIPTarget       = 81;
    public static final int isXLIPStandAlone   = 82;
    public static final int isXLIP128_receiver     = 83;
    public static final int isXLIP128_target       = 84;
    public static final int isXLIP128_standAlone   = 85;
    public static final int isXLIPRS232_receiver     = 86;
    public static final int isXLIPRS232_target       = 87;
    public static final int isXLIPRS232_standAlone   = 88;
    public static final int isXLIPWiFi_receiver     = 89;
    public static final int isXLIPWiFi_target       = 90;
    public static final int isXLIPWiFi_standAlone   = 91;
    public static final int isXLIPWiFiRS232_receiver     = 92;
    public static final int isXLIPWiFiRS232_target       = 93;
    public static final int isXLIPWiFiRS232_standAlone   = 94;
    
    public static String currentMAC = "";
    public static String currentIP   = "";
    public static String DirInUse    = "";
    public static String moduleDirectory = "";
    public static String sourceIP   = "";
    public static String hostName   = "";

    public static File   sourceFile;
    public static File   hexFile;
    public static int    programType = isUnknown;

    public static int    osTYPE = 0;
    public static boolean IpIsSelected = false;
    /**
     * Built during class initialisation; the CommDiscovery constructor starts its thread at once,
     * so the first use of Globals starts listening.
     */
    public static CommDiscovery DoDiscovery  = new CommDiscovery();
    
    /**
     * osTYPE stays 0 until an instance is created; each instance sets it again from os.name.
     */
    public Globals(){
        
        String OS = System.getProperty("os.name");
        OS = OS.toUpperCase().trim();
        
        if(OS.indexOf("WINDOWS") != -1)      osTYPE = isWINDOWS;
        else if(OS.indexOf("MAC") != -1)     osTYPE = isMAC;
        else                                 osTYPE = isOsUnknown;           
    }
    
    public static boolean checkIP(String response){

        boolean isOK = true;	    
		
        String strA = "";
        String strB = "";
        String strC = "";
        String strD = "";

        try{

            int separator = response.indexOf(".");		
            strA = response.substring(0,separator);
            response = response.substring(separator+1);

            separator = response.indexOf(".");
            strB = response.substring(0,separator);
            response = response.substring(separator+1);

            separator = response.indexOf(".");			
            strC = response.substring(0,separator);
            // Anything after the third dot stays in strD, so 1.2.3.4.5 gives strD 4.5, which fails
            // to parse and returns false.
            strD = response.substring(separator+1);

            long L = Long.parseLong(strA);				
            if(L > 0xFF || L < 0x0) isOK = false;
				
            L = Long.parseLong(strB);
            if(L > 0xFF || L < 0x0) isOK = false;
				
            L = Long.parseLong(strC);
            if(L > 0xFF || L < 0x0) isOK = false;

            L = Long.parseLong(strD);
            if(L > 0xFF || L < 0x0) isOK = false; 
        }

        catch(Exception e){ 
            // Any exception gives false: a null string, a missing dot (1.2.3 makes substring(0,
            // -1) throw), or an empty or non-numeric part.
            isOK = false; 
        }
        
        return isOK;		
    }
	
    /**
     * Splits at the first five colons and parses the six parts as hexadecimal. Example:
     * FF:FF:FF:FF:FF:FF gives six values of 255 and returns true; parts may be one digit long, so
     * 1:2:3:4:5:6 also passes, while a dash-separated MAC has no colon and returns false.
     */
    public static boolean checkMAC(String response){

        boolean isOK = true;
	    
        String strA = "";
        String strB = "";
        String strC = "";
        String strD = "";
        String strE = "";
        String strF = "";

        int    separator = 0;

        try{

            separator = response.indexOf(":");
            strA = response.substring(0,separator);
            response = response.substring(separator+1);

            separator = response.indexOf(":");
            strB = response.substring(0,separator);
            response = response.substring(separator+1);

            separator = response.indexOf(":");
            strC = response.substring(0,separator);
            response = response.substring(separator+1);

            separator = response.indexOf(":");
            strD = response.substring(0,separator);
            response = response.substring(separator+1);

            separator = response.indexOf(":");
            strE = response.substring(0,separator);
            strF = response.substring(separator+1);

            // Radix 16, so A to F in either case are accepted and a part like 100 (256) is
            // rejected by the range check.
            long L = Long.parseLong(strA, 16);				
            if(L > 0xFF || L < 0x0) isOK = false;
				
            L = Long.parseLong(strB, 16);
            if(L > 0xFF || L < 0x0) isOK = false;
				
            L = Long.parseLong(strC, 16);
            if(L > 0xFF || L < 0x0) isOK = false;

            L = Long.parseLong(strD, 16);
            if(L > 0xFF || L < 0x0) isOK = false; 
				
            L = Long.parseLong(strE, 16);
            if(L > 0xFF || L < 0x0) isOK = false; 

            L = Long.parseLong(strF, 16);
            if(L > 0xFF || L < 0x0) isOK = false;  
        }

        catch(Exception e){ 
            // A null string, a missing colon, or an empty or non-hexadecimal part all end here
            // with false.
            isOK = false; 
        }
        
        return isOK;		
    }
}

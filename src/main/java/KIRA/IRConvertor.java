package KIRA;

import java.util.ArrayList;

/*
 * Converts IR codes between the KeeneIR, Pronto, Global Cache and LTT formats.
 */
public class IRConvertor{
    //Some statics for the class
    //A message box for the command options
    private static MessageBox MyMsg = new MessageBox();
    private static ArrayList MyArr;
    /**
     * Picks the conversion from the start of the cleaned text. "K" or "#" goes to Pronto. "sendir"
     * (Global Cache) goes to KeeneIR. "0000" or "P " (Pronto) goes to KeeneIR. Anything else is
     * tried as LTT. Inputs under 20 characters and text starting "Right" are rejected with a
     * message box.
     */
    public static String convert(String MyData){
       boolean wasSet = Globals.useAdvancedTidy;
       String tmp = Globals.Clean(MyData);
       if(tmp.length() < 20){
            //We need to tell the user that the code is too short
            MyMsg.setBoxMsg("Error code too short: ");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return MyData;
	}
       else if(tmp.startsWith("Right")){
            MyMsg.setBoxMsg("Error no code: ");
            MyMsg.setBoxTitle("Error");
            MyMsg.setVisible(true);
            return MyData;
        }
      else if(tmp.startsWith("K") || tmp.startsWith("#")){
            int z = tmp.indexOf("2000");
            tmp = tmp.substring(0, z + 4);
            if(Globals.useTidyForPronto){
                Globals.useAdvancedTidy = true;
                // tidyThis strips the "K " prefix, so it is added back here.
                tmp = "K " + Globals.tidyThis(tmp);
                Globals.useAdvancedTidy = wasSet;
            }
            tmp = Utilities.convertToPronto(tmp);
            // A result of 4 characters or fewer counts as failure, and the caller gets the
            // original text back.
            if(tmp.length()  > 4){
               return tmp;
            }
            else{
               return MyData;
            }
        }
        else if (tmp.contains("sendir")) {
            //This is for Global Cache so it can go to RAW format for the KX3 system
            int pos = tmp.indexOf("sendir");
            String newStr = "";
            try {
                //So we have an input that is something like this
                //sendir,1:1,1,37892,1,1,553,513,1131,1,edge=FLASH,-3093,-1
                //So we need to chop this thing at the,
                if (pos != 0) {
                    //Its not the 1st character position
                    tmp = tmp.substring(pos);
                }
                //The sting has had spaces stripped from it elsewhere
                tmp = tmp.trim();
                // After the "sendir" token, field 2 is the carrier frequency in Hz and fields 5
                // onward are timing counts in carrier cycles.
                MyArr = new ArrayList();
                //Now we populate this array list so that it can be easily worked with
                while (tmp.contains(",")) {
                    pos = tmp.indexOf(",");
                    //Chop off any ',' and other preceeding characters up to the 1st one
                    tmp = tmp.substring(pos + 1);
                    pos = tmp.indexOf(",");
                    if (pos == -1) {
                        //The last field runs to the end
                        pos = tmp.length();
                    }
                    //Now we have a position at which we can chop the tmp up into pieces
                    String ArryData = tmp.substring(0, pos);
                    MyArr.add(ArryData);
                    tmp = tmp.substring(pos);
                }
                //When we get here the ArrayList contains the data.
                //Index 2 = frequency
                //Index 5 onwards = timing data
                //First find the frequency
                int freq = Integer.parseInt((String) MyArr.get(2), 10);
                //Now calculate stuff
                int pairs = (MyArr.size() - 5) / 2;
                // For example, 37892 Hz gives 37 kHz, a 27 µs cycle time and a header of 37*256 =
                // 0x2500 plus the pair count.
                freq = freq / 1000;
                int CycleTime = 1000 / freq; //in uS
                freq = freq * 256; //This is the fudge factor for KeeneIR
                //So lets build the leading hex stuff of for KeeneIR
                newStr = "K " + Integer.toHexString(freq + pairs);
                //Now we can populate the rest of the code
                for (int x = 5; x < MyArr.size()- 1; x++) {
                    String num = (String)MyArr.get(x);
                    pos = Integer.parseInt(num, 10);
                    pos = pos * CycleTime;
                    newStr = newStr + " " + Utilities.Integer2HexString(pos, 4);
                }
                newStr = newStr + " 2000";
            }
            catch (Exception e) {
                //Output an error message here about a conversion failure
                Globals.messageText = "Error converting IR code - GC code";
                newStr = "";
            }
            // Empty if parsing failed.
            return newStr;
        }       
        else if(tmp.startsWith("0000") || tmp.startsWith("P ")){
                //Lets use the newer conversion system based upon the Utilities.convertFromPronto method
                if(tmp.startsWith("P ")){
                    tmp = tmp.substring(2);
                }
                tmp = Utilities.convertFromPronto(tmp);
                if(Globals.useTidyForPronto){
                    Globals.useAdvancedTidy = true;
                    tmp = "K " + Globals.tidyThis(tmp);
                    Globals.useAdvancedTidy = wasSet;
                }
                if(tmp.length() > 4){
                    return tmp;
                }
                else{
                    return MyData;
                    }
            }
         //We are still here then it must be an LTT code!
        else{
            int tst = 0;
            try{
              // LTT input starts with a 5-digit decimal frequency, accepted only from 30001 to
              // 89999; anything else returns the input unchanged.
              tst = Integer.parseInt(tmp.substring(0, 5));
              if (tst > 30000 && tst < 90000){
                //An LTT code detected
                //Remove the leading frequency
                tmp = tmp.substring(6);
                tmp = tmp.trim();
                //We now have a number of integers that when multiplied by cycles ignored
                //they become decimal uS values
                //Now freq stuff
                tst = tst / 1000;
                //Now calculate stuff
                int cycletime = 1000 / tst; //This is in uS
                int count = 0;
                String dataOut = "";
                // Only values followed by a comma are read, so a final value without one is
                // ignored.
                while(tmp.indexOf(",") != -1){
                   int pos = tmp.indexOf(",");
                   String  numStr = tmp.substring(0, pos);
                   int num = Integer.parseInt(numStr);
                   // After more than 10 values, any value over 100 cycles is taken as the gap. It
                   // is written as 8192 (0x2000) and conversion stops.
                   if( num > 100 && count > 10){
                       num = 8192;
                       dataOut = dataOut + " " + Utilities.Integer2HexString(num, 4);
                       break;
                   }
                   else{
                       // For example, 38000 Hz gives a cycletime of 26 µs, so 21 cycles becomes
                       // 546 µs.
                       num = num * cycletime;
                       dataOut = dataOut + " " + Utilities.Integer2HexString(num, 4);
                       count++;
                   }
                   tmp = tmp.substring(pos + 1);
                }
                //We are here then we are reading the leading edge data.
                count++; //As in K fudgeFactor Count and so on 
                // Values plus the terminator, halved into pairs; for example, 21 values give 11.
                count = count / 2; //Halves again for the IR Data Bits to KeeneIR
                String numStr = Utilities.Integer2HexString(count, 2);
                // The header holds kHz and the pair count as 2 hex digits each; 38 kHz gives "26".
                dataOut = "K " + Utilities.Integer2HexString(tst, 2) + numStr + dataOut + " 2000";
                return dataOut; 
              }
            }
            catch (Exception e){
                //This did not work so return the code and an error message
                Globals.messageText = "error converting IR code";
            }
            Globals.useAdvancedTidy = wasSet;
            return MyData;      
        }   
        
       
    }
}

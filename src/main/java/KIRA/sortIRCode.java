/*
 * Classifies a captured code by trying protocol matchers in a fixed order, setting a carrier
 * frequency before each group. sortType() moves any header, up to and including the character
 * after the last "K", into Globals.returnHdr and parses the rest with Globals.parseRef.
 * decodeType() resets the decoded fields and tries Denon at 32, Sky and RCMM at 36, and Sony at
 * 40. It then tries Panasonic, NEC and BTVision at 38 and Keene at 56. The first match gets its
 * rebuilt Globals.newData prefixed with the header and ends the search.
 */
package KIRA;

import KIRA.IRCodes.BTVision;
import KIRA.IRCodes.Denon;
import KIRA.IRCodes.Keene;
import KIRA.IRCodes.NEC;
import KIRA.IRCodes.Panasonic;
import KIRA.IRCodes.RCMM;
import KIRA.IRCodes.Sky;
import KIRA.IRCodes.Sony;
import KIRA.IRCodes.setNewFrequency;

public class sortIRCode {
    
    private MessageBox MyMsg = new MessageBox();
    
    /**
     * Has a void return type, so this is a method, not a constructor, and runs only when called.
     */
    public void sortIRCode()
    {
        MyMsg.setVisible(false);
    }
    
    public Boolean sortType(String data)
    {
        // With optimising off, the code is left unclassified and Globals is untouched.
        if(!Globals.optimiseCodes)return false;

        System.out.println("checking codes");
        data = data.trim();
        int pos = -1;

        // For "AB K 2611", pos is 3, the header becomes "AB K " and the data becomes "2611".
        pos = data.lastIndexOf("K");
        if(pos != -1)
        {
            Globals.returnHdr = data.substring(0,pos+2);
            data = data.substring(pos +1).trim();
        }
        else
        {
            Globals.returnHdr = "K ";
        }   
        
        Globals.originalData = data;
        Globals.newData = data;
        Globals.parseRef(data);

        return decodeType();
    }

    private boolean decodeType()
    {

        Globals.codeFormat = "unknown";
        Globals.codeType = "unknown";
        Globals.CmdCode = 0;
        Globals.DevCode = 0;
        Globals.CustCode = 0;
        Globals.IR_data = "";
        Globals.CS = "";

        System.out.println("checking type");        
        // The result becomes Globals.newData for every matcher at that frequency. Matchers such as
        // Keene and RCMM overwrite it with their rebuilt text.
        Globals.newData = setNewFrequency.set(32);
        if(Denon.matched()){
            Globals.newData = Globals.returnHdr + Globals.newData;
            return true;
        }   
        
        Globals.newData = setNewFrequency.set(36);
        if(Sky.matched()){
            Globals.newData = Globals.returnHdr + Globals.newData;
            return true;
        }

        if(RCMM.matched()){
            Globals.newData = Globals.returnHdr + Globals.newData;
            return true;
        }

        Globals.newData = setNewFrequency.set(40);
        if(Sony.matched()){
            Globals.newData = Globals.newData.trim();
            // Characters 2–3 are read as one hex byte. For example, "14" gives pairs = 20, which
            // selects the first trailer; 15–19 selects the second; anything below 15 selects the
            // third.
            String bits = Globals.newData.substring(2,4);
			int pairs = Integer.parseInt(bits, 16);
            if(pairs >= 20){
                Globals.newData = Globals.returnHdr + Globals.newData + " 00 3000 6";
                return true;
            }
            if(pairs >= 15){
                Globals.newData = Globals.returnHdr + Globals.newData + " 00 3A00 4";
                return true;
            }
            Globals.newData = Globals.returnHdr + Globals.newData + " 00 4800 3";
            return true;
        }

        Globals.newData = setNewFrequency.set(38);
        if(Panasonic.matched()){
            Globals.newData = Globals.returnHdr + Globals.newData;
            return true;
        }

        if(NEC.matched()){
            Globals.newData = Globals.returnHdr + Globals.newData;
            return true;
        }

        if(BTVision.matched()){
            Globals.newData = Globals.returnHdr + Globals.newData;
            return true;
        }

        Globals.newData = setNewFrequency.set(56);
        if(Keene.matched()){
            Globals.newData = Globals.returnHdr + Globals.newData;
            return true;
        }

        // No matcher accepted the code, so returnHdr is not prefixed.
        return false;

    }

}

package KIRA.IRCodes;

import KIRA.Globals;

public class BTVision{

    public static boolean matched(){
        // There is no BTVision flag in Globals, so this decoder always runs.
        if(Sky.isRC6Lead())
        {
            // RC6 mode 6A with 32 data bits, most significant first: 24 device bits (customer
            // and system) then 8 command bits.
            String bits = Sky.decodeRC6(32);
            if(bits == null) return false;
            Globals.DevCode = Integer.parseInt(bits.substring(0,24),2);
            Globals.CmdCode = Integer.parseInt(bits.substring(24),2);
            Globals.codeFormat = "BiPhase";
            Globals.codeType = "BT Vision code";
            return true;
        }
        return false;
    }
}

package KIRA.IRCodes;

import KIRA.Globals;
import KIRA.Utilities;

public class setNewFrequency{

    /**
     * Sets Globals.freq to kHz and returns Globals.originalData with the frequency byte (the first
     * two hex digits) replaced. For example, 36 turns "2611 ..." into "2411 ...".
     */
    public static String set(int kHz)
    {
        Globals.freq = kHz;
        return Utilities.Integer2HexString(kHz,2) + Globals.originalData.substring(2);
    }
}

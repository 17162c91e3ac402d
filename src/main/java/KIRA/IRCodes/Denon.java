package KIRA.IRCodes;

import KIRA.Globals;
import KIRA.Utilities;

public class Denon{

    public static boolean matched(){
        if(!Globals.checkAll && !Globals.checkDenon) return false;

        // There is no lead: Lead_burst and Lead_space are the first bit, so they must fit the bit
        // windows. isDenon snaps them with the rest.
        if(fits(Globals.Lead_burst, 275) && (fits(Globals.Lead_space, 775) || fits(Globals.Lead_space, 1900)))
        {
            return isDenon();
        }
        return false;
    }

    /**
     * Each window is plus or minus 30% and exclusive, as in decodePWM. For example, 275 accepts
     * times strictly between 192.5 and 357.5.
     */
    private static boolean fits(int time, int nominal)
    {
        return (nominal * 0.7 < time) && (time < nominal * 1.3);
    }

    private static boolean isDenon()
    {
        String bits = "";
        String local_copy = "";
        int x;

        // 15 bit pairs then a last burst and 8192. Every burst is about 275; a space of about 775
        // is 0 and about 1900 is 1. decodePWM cannot be used, as these short bursts fit neither
        // of its windows.
        for(x = 1; x < 33; x = x + 2)
        {
            if(!fits(Globals.Burst_Time[x], 275)) return false;
            local_copy = local_copy + Utilities.Integer2HexString(275,4) + " ";
            int space = Globals.Burst_Time[x + 1];
            if(x == 31){
                if(space != 8192) return false;
                local_copy = local_copy + "2000";
            }
            else if(fits(space, 775)){
                bits = bits + "0";
                local_copy = local_copy + Utilities.Integer2HexString(775,4) + " ";
            }
            else if(fits(space, 1900)){
                bits = bits + "1";
                local_copy = local_copy + Utilities.Integer2HexString(1900,4) + " ";
            }
            else return false;
        }
        // 5 address, 8 command and 2 extension bits, each least significant bit first.
        Globals.IR_data = bits;
        Globals.DevCode = Integer.parseInt(reverseBits(bits.substring(0,5)),2);
        Globals.CmdCode = Integer.parseInt(reverseBits(bits.substring(5,13)),2);
        Globals.newData = Utilities.Integer2HexString((Globals.freq*256) + 16,4) + " " + local_copy;
        Globals.codeFormat = "SWM";
        Globals.codeType = "Denon code";
        Globals.num_of_pairs = Integer.toString(16);
        return true;
    }

    private static String reverseBits(String input)
    {
        return new StringBuilder(input).reverse().toString();
    }
}

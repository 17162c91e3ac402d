package KIRA.IRCodes;

import KIRA.Globals;

public class Panasonic{

    public static boolean matched(){
        if(!Globals.checkAll && !Globals.checkPanasonic) return false;

        // Kaseikyo lead: burst strictly between 2800 and 4100, space strictly between 1400 and
        // 2100, snapped to 3456 and 1728.
        if((2800 < Globals.Lead_burst && Globals.Lead_burst < 4100) && (1400 < Globals.Lead_space && Globals.Lead_space < 2100))
        {
            Globals.Lead_burst = 3456;
            Globals.Lead_space = 1728;
            return isPanasonic();
        }
        return false;
    }

    private static boolean isPanasonic()
    {
        // The bits are on the spaces from Burst_Time[4]: 432 for 0, 1296 for 1; bursts are 432.
        Globals.IR_data = decodePWM.decode((short)432,(short)1296,4);
        if(Globals.IR_data.length() != 48) return false;

        // Six bytes, each least significant bit first: two maker bytes, device, sub-device,
        // function and check.
        Globals.DevCode = Integer.parseInt(reverseBits(Globals.IR_data.substring(16,24)),2);
        Globals.CmdCode = Integer.parseInt(reverseBits(Globals.IR_data.substring(32,40)),2);
        Globals.codeFormat = "SWM";
        Globals.codeType = "Panasonic code";
        Globals.num_of_pairs = Integer.toString(Globals.Pair_Count);
        return true;
    }

    private static String reverseBits(String input)
    {
        return new StringBuilder(input).reverse().toString();
    }
}

package KIRA.IRCodes;

import KIRA.Globals;
import KIRA.Utilities;

public class Sony{

    public static boolean matched(){
        if(!Globals.checkAll && !Globals.checkSony) return false;

        // SIRC lead: burst strictly between 2000 and 2800, space strictly between 400 and 700,
        // snapped to 2400 and 600.
        if((2000 < Globals.Lead_burst && Globals.Lead_burst < 2800) && (400 < Globals.Lead_space && Globals.Lead_space < 700))
        {
            Globals.Lead_burst = 2400;
            Globals.Lead_space = 600;
            return isSony();
        }
        return false;
    }

    private static boolean isSony()
    {
        // The bits are on the bursts from Burst_Time[3]: 600 for 0, 1200 for 1; spaces are 600.
        Globals.IR_data = decodePWM.decode((short)600,(short)1200,3);
        int d = Globals.IR_data.length();
        if(d != 12 && d != 15 && d != 20) return false;

        // The pair count is the lead plus one pair per bit, whatever the header said: sortIRCode
        // picks the trailer from it.
        Globals.newData = Utilities.Integer2HexString((Globals.freq*256) + d + 1,4) + Globals.newData.substring(4);
        // 7 command bits then 5, 8 or 13 device bits, each least significant bit first.
        Globals.CmdCode = Integer.parseInt(reverseBits(Globals.IR_data.substring(0,7)),2);
        Globals.DevCode = Integer.parseInt(reverseBits(Globals.IR_data.substring(7)),2);
        Globals.codeFormat = "PWM";
        Globals.codeType = "Sony SIRC code";
        Globals.num_of_pairs = Integer.toString(d + 1);
        return true;
    }

    private static String reverseBits(String input)
    {
        return new StringBuilder(input).reverse().toString();
    }
}

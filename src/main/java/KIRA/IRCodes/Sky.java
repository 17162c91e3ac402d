package KIRA.IRCodes;

import KIRA.Globals;
import KIRA.Utilities;

public class Sky{

    public static boolean matched(){
        if(!Globals.checkAll && !Globals.checkSky) return false;

        // RC6 lead: burst strictly between 2200 and 3100, space strictly between 700 and 1100,
        // snapped to 2666 and 889. BTVision uses the same window.
        if(isRC6Lead())
        {
            String bits = decodeRC6(20);
            if(bits == null) return false;
            // 20 data bits, most significant first: 12 device bits then 8 command bits.
            Globals.DevCode = Integer.parseInt(bits.substring(0,12),2);
            Globals.CmdCode = Integer.parseInt(bits.substring(12),2);
            Globals.codeFormat = "BiPhase";
            Globals.codeType = "Sky code";
            return true;
        }
        return false;
    }

    static boolean isRC6Lead()
    {
        if((2200 < Globals.Lead_burst && Globals.Lead_burst < 3100) && (700 < Globals.Lead_space && Globals.Lead_space < 1100))
        {
            Globals.Lead_burst = 2666;
            Globals.Lead_space = 889;
            return true;
        }
        return false;
    }

    /**
     * Decodes an RC6 mode 6 frame with dataBits data bits after the lead and returns them, or
     * null. A bit is "HL" for 1 and "LH" for 0, T = 444: start bit 1, mode 110, then the trailer
     * bit with 2T halves (four half-bits, not read), then the data. On success newData is the
     * frame rebuilt from the half-bits at whole multiples of T.
     */
    static String decodeRC6(int dataBits)
    {
        String halves = decodeManchester.decode((short)3,(short)0,444);
        if(halves.length() != 12 + (2 * dataBits)) return null;
        if(!halves.startsWith("HLHLHLLH")) return null;

        String bits = "";
        int x;
        for(x = 12; x < halves.length(); x = x + 2){
            String pair = halves.substring(x,x+2);
            if(pair.equals("HL")){
                bits = bits + "1";
            }
            else if(pair.equals("LH")){
                bits = bits + "0";
            }
            else return null;
        }

        // Each run of equal half-bits is one time. A last space merges into the closing 8192.
        String local_copy = Utilities.Integer2HexString(Globals.Lead_burst,4) + " " + Utilities.Integer2HexString(Globals.Lead_space,4) + " ";
        int pairs = 1;
        int run = 1;
        for(x = 1; x <= halves.length(); x++){
            if(x < halves.length() && halves.charAt(x) == halves.charAt(x - 1)){
                run++;
                continue;
            }
            if(halves.charAt(x - 1) == 'H'){
                pairs++;
                local_copy = local_copy + Utilities.Integer2HexString(run * 444,4) + " ";
                if(x == halves.length()){
                    local_copy = local_copy + "2000";
                }
            }
            else if(x == halves.length()){
                local_copy = local_copy + "2000";
            }
            else{
                local_copy = local_copy + Utilities.Integer2HexString(run * 444,4) + " ";
            }
            run = 1;
        }
        Globals.newData = Utilities.Integer2HexString((Globals.freq*256) + pairs,4) + " " + local_copy;
        Globals.num_of_pairs = Integer.toString(pairs);
        return bits;
    }
}

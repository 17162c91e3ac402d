/*
 * Demodulates pulse-width-coded burst times and rebuilds the timing text. A duration within 30% of
 * Ts counts as short and one within 30% of Tl counts as long. From index first, alternate entries
 * yield bits, 0 for short and 1 for long, and every entry is written at its nominal time into the
 * hex text stored in Globals.newData. Scanning stops at a zero entry.
 */
package KIRA.IRCodes;

import KIRA.Globals;
import KIRA.Utilities;

public class decodePWM{

    public static String decode(short Ts,short Tl,int first)
    {
        String local_copy = "";
        String Bin = "";
        // Windows are exclusive; Ts=850 gives 595–1105 and Tl=2550 gives 1785–3315.
        double T1 = Ts * 0.7;
        double T2 = Ts * 1.3;
        double T3 = Tl * 0.7;
        double T4 = Tl * 1.3;
        int x = first;
        int c;
        boolean testPulse = true;
        long bt;
        
        // The first field packs frequency times 256 plus the pair count, followed by the lead
        // burst and lead space.
        local_copy = Utilities.Integer2HexString((Globals.freq*256)+Globals.Pair_Count,4) + " ";
        local_copy = local_copy + Utilities.Integer2HexString(Globals.Lead_burst,4) + " ";
        local_copy = local_copy + Utilities.Integer2HexString(Globals.Lead_space,4) + " ";
        // Entries from 3 up to first-1 come before the decoded region. They are snapped when
        // inside a window and otherwise copied as measured.
        if(first > 2){
            for(c = 3; c < first; c++){
                bt = Globals.Burst_Time[c];
                if(T1 < bt && bt < T2)
                {
                    local_copy = local_copy + Utilities.Integer2HexString(Ts,4) + " ";
                }
                else if( T3 < bt && bt < T4 )
                {
                    local_copy = local_copy + Utilities.Integer2HexString(Tl,4) + " ";
                }
                else
                {                  
                    local_copy = local_copy + Utilities.Integer2HexString((int)bt,4) + " ";
                }
            }
        }

        while (Globals.Burst_Time[x] != 0)
        {
            bt = Globals.Burst_Time[x];

            if(T1 < bt && bt < T2)
            {
                // Only the entries at first, first+2 and so on give bits; the entries between them
                // are only normalised.
                if(testPulse){ 
                    Bin = Bin + "0";
                }
                local_copy = local_copy + Utilities.Integer2HexString(Ts,4) + " ";
            }
            else if( T3 < bt && bt < T4 )
            {
                if(testPulse){
                    Bin = Bin + "1";
                }
                local_copy = local_copy + Utilities.Integer2HexString(Tl,4) + " ";
            }
            else
            {
                if (Globals.Burst_Time[x] == 8192){
                    local_copy = local_copy + "2000";
                }else{
                    // Any other out-of-window duration aborts with an empty string and leaves
                    // Globals.newData unchanged.
                    return "";
                }
            }
            x++;
            // Toggles after an 8192 entry too, so the alternation continues past it.
            testPulse = !testPulse;
        }

		Globals.newData = local_copy.trim();
        return Bin;
    }
}

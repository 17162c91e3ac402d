package KIRA.IRCodes;

import KIRA.Globals;

public class decodeManchester{

    /**
     * Reads Globals.Burst_Time from index first into half-bits: "H" for a burst (odd index), "L"
     * for a space (even index). A time of about n*T gives n half-bits, n from 1 to 3 (3 comes from
     * the RC6 trailer bit, whose halves are 2T, meeting a half-bit of the same level); any other
     * time returns "". Reading stops at 0 or 8192. At 8192 a missing last "L" is added, as the
     * last space of a bit ending in a space merges into the gap, so a whole frame always gives an
     * even length. Globals.IR_data is left holding the same string as is returned.
     */
    public static String decode(short first, short second, int T)
    {
        String halves = "";
        int x = first;
        int n;
        int c;

        while(Globals.Burst_Time[x] != 0)
        {
            if(Globals.Burst_Time[x] == 8192){
                if(halves.length() % 2 == 1){
                    halves = halves + "L";
                }
                break;
            }
            n = (Globals.Burst_Time[x] + T/2) / T;
            if(n < 1 || n > 3){
                halves = "";
                break;
            }
            for(c = 0; c < n; c++){
                halves = halves + ((x % 2 == 1) ? "H" : "L");
            }
            x++;
        }

        Globals.IR_data = halves;
        return halves;
    }
}

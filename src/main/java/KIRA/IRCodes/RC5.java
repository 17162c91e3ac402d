/*
 * Recognises an RC5 bi-phase frame. matched() requires a lead burst and lead space each between
 * 600 and 1100 and more than 10 pairs. isRC5() asks decodeManchester.decode for a string of
 * half-bit levels, starting at index 5 with an 889 unit. Each "LH" pair becomes 0 and each "HL"
 * pair becomes 1, and any other pair rejects the frame. The resulting bits replace
 * Globals.IR_data; the first five give DevCode and the bits from index 6 on give CmdCode.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class RC5{
    static private short X = 0;

    public static boolean matched(){

        if((600 < Globals.Lead_burst && Globals.Lead_burst < 1100) && (600 < Globals.Lead_space && Globals.Lead_space < 1100) && (Globals.Pair_Count > 10))
        {
            System.out.println("Checking RC5");
            return isRC5();
        }
        return false;
    }

    private static boolean isRC5()
    {
    	String TmpStr="";
    	String SystemStr="";
    	String CommandStr="";
    	int d = 0;
        int tmp = 0;
        String bit_type = "";

    	X = 5;

    	Globals.CS = "";
    	bit_type = decodeManchester.decode(X,(short)0,889);
    	SystemStr = "";
    	CommandStr = "";
    	// This length bounds the walk over bit_type below, which reads two level characters per
    	// bit. A length of 20 or less is rejected.
    	d = Globals.IR_data.length();  
        System.out.println(bit_type);
    	if (d>20) {
            X = 0;
            while (X<d){
                Globals.CS = bit_type.substring(X,X+2);
                if(Globals.CS.matches("LH")){
                    TmpStr = TmpStr + "0";
                }
                else if(Globals.CS.matches("HL")){
                    TmpStr = TmpStr + "1";
                }
                else {
                    return false;
                }
                X=(short)(X+2);
            }
            d = TmpStr.length();
            System.out.println(TmpStr);
            Globals.IR_data = TmpStr;
            if(d > 9){
                SystemStr = TmpStr.substring(0,5);
                // Index 5 is skipped. For example, "000110000101" gives system "00011" = 3 and
                // command "000101" = 5.
                CommandStr = TmpStr.substring(6);
            }

            // With fewer than 10 bits both strings stay empty and both parses fail, so both codes
            // come out as 0.
            try{
                tmp = Integer.parseInt(SystemStr,2);
            }
            catch (Exception err) {}
            Globals.DevCode = tmp;
            TmpStr = Integer.toHexString(tmp);  // dev
            while(TmpStr.length() < 3){
                TmpStr = "0" + TmpStr;
            }

            try{
                tmp = Integer.parseInt(CommandStr,2);
            }
            catch (Exception err) {}
            Globals.CmdCode = tmp;
            TmpStr = Integer.toHexString(tmp); //commandcode
            while(TmpStr.length() < 3){
                TmpStr = "0" + TmpStr;
            }
            Globals.codeFormat = "BiPhase";
            Globals.codeType = "RC5";
            // The pair count is always reported as 22, whatever the decoded length.
            Globals.num_of_pairs = Integer.toString(22);
            return true;
        }
        return false;
    }
}

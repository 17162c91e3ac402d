/*
 * Recognises a captured frame as a Keene code. matched() checks the enable flags, a lead burst and
 * lead space each between 3200 and 3800, and exactly 24 pairs. isKeene() then PWM-demodulates the
 * burst times through decodePWM.decode from index 4. The first half of the bit string, inverted,
 * must equal the second half. The first 5 bits, reversed, become DevCode and the next 6, reversed,
 * become CmdCode. Success also requires 22 bits, and only then are the format, type and pair count
 * set in Globals.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class Keene{

    /**
     * Scratch index shared by isKeene and invertBits; each resets it before use.
     */
    static private short X = 0;

    public static boolean matched(){
        if(!Globals.checkAll && !Globals.checkKeene) return false;

        if((3200 < Globals.Lead_burst && Globals.Lead_burst < 3800) && (3200 < Globals.Lead_space && Globals.Lead_space < 3800) && (Globals.Pair_Count == 24))
        {
            // The snapped values matter because decodePWM writes Globals.Lead_burst and Lead_space
            // into the rebuilt text, so the output carries 3375 rather than the measured times.
            Globals.Lead_burst = 3375;
            Globals.Lead_space = 3375;
            return isKeene();
        }
        return false;
    }

    private static boolean isKeene()
    {
    	String TmpStr="";
    	String SystemStr="";
        String CommandStr="";
        short d = 0;

    	Globals.IR_data ="";
    	Globals.CS = "";
        String testStrA = "";
        String testStrB = "";
    	// PWM demodulate
    	X = 4;
    	// Durations near 850 decode as 0 and durations near 2550 as 1. An out-of-window duration
    	// makes decode return an empty string.
    	Globals.IR_data = decodePWM.decode((short)850,(short)2550,X);

    	if(Globals.IR_data.matches(""))
    	{
            System.out.println("error");
            return false;
        }

        d = (short)Globals.IR_data.length();
        Globals.num_of_pairs = Integer.toString(d);

        // With 22 bits, the first 11 inverted are compared with the last 11. For an odd length the
        // halves differ in size, so the check below fails.
        testStrA = invertBits(Globals.IR_data.substring(0,Globals.IR_data.length()/2));
        testStrB = Globals.IR_data.substring(d/2);

        System.out.println(testStrA + "      " + testStrB);

        if(!testStrA.equalsIgnoreCase(testStrB)) return false; // both half must match.

        System.out.println(Globals.IR_data);
        // Reversing puts the first received bit last, so "10000" parses as binary 1.
        SystemStr = reverseBits(Globals.IR_data.substring(0,5));
        CommandStr = reverseBits(Globals.IR_data.substring(5,11));
        System.out.println(CommandStr);
        int tmp = Integer.parseInt(SystemStr,2);
        Globals.DevCode = tmp;
        TmpStr = Integer.toHexString(tmp);  // dev
        while(TmpStr.length() < 3){
            TmpStr = "0" + TmpStr;
        }

        X = 0;
        tmp = Integer.parseInt(CommandStr,2);
        Globals.CmdCode = tmp;
        System.out.println(tmp);
        TmpStr = Integer.toHexString(tmp); //commandcode
        while(TmpStr.length() < 3){
            TmpStr = "0" + TmpStr;
        }
   
        // DevCode and CmdCode are already stored in Globals even when this length check fails.
        if(Globals.IR_data.length()==22)
        {
    	    Globals.codeFormat = "PWM";
    	    Globals.codeType = "Keene IR code";
    	    Globals.num_of_pairs = Integer.toString(22);
            return true;
        }
        return false;

    }

    /**
     * Each "1" becomes "0" and any other character becomes "1". It overwrites the shared X, so
     * callers must not rely on X afterwards.
     */
    private static String invertBits(String data)
    {
        String output = "";
        String MyChar = "";

        X = 0;
        while(X < data.length())
        {
            MyChar = data.substring(X,X+1);
            if(MyChar.equalsIgnoreCase("1"))
            {
                output = output + "0";
            }
            else
            {
                output = output + "1";
            }
            X++;
        }
        return output;
    }
    
    /**
     * Each character is prepended, so "abc" becomes "cba"; empty input gives an empty string.
     */
    private static String reverseBits(String input)
    {
        int d = input.length();
        String output = "";
        for (int y=0;y<d;y++)
            {
                output = input.substring(y,y+1) + output;
            }

        return output;
    }
}

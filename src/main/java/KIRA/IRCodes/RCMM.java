/*
 * Recognises an RCMM frame and rewrites its timings to nominal values. matched() checks for a lead
 * burst between 340 and 500, a lead space between 210 and 350, and more than 10 pairs. isRCMM()
 * then walks Globals.Burst_Time from index 4 in steps of two until it reaches a zero entry. It
 * sorts each space into one of four bands that give a two-bit symbol, and writes each mark as 168
 * and the lead as 416/278. The hex text is stored in Globals.newData only if every space fell into
 * a band.
 */
package KIRA.IRCodes;

import KIRA.Activity;
import KIRA.Globals;
import KIRA.Utilities;

public class RCMM{

    static private short X = 0;
    private static int[] Burst_Time = new int[60];
    private Activity myActivity = new Activity();

    public static boolean matched(){

        if((340 < Globals.Lead_burst && Globals.Lead_burst < 500) && (210 < Globals.Lead_space && Globals.Lead_space < 350)&& (Globals.Pair_Count > 10))
        {
            System.out.println("Checking RCMM");
            return isRCMM();
        }
        return false;
    }

    private static boolean isRCMM()
    {
        String TmpStr="";
        String header = "";
        String local_copy = "";
        boolean error = false;
        int tmp = 0;

    	// fix the Lead in
    	X = 4;
    	Globals.CS = "";
    	tmp = 416;
    	Burst_Time[1] = tmp;
    	local_copy = local_copy + Utilities.Integer2HexString(tmp,4) + " ";
    	tmp = 278;
    	Burst_Time[2] = tmp;
    	local_copy = local_copy + Utilities.Integer2HexString(tmp,4) + " ";

    	// optimize the data
    	// check each pair and fix the mark/space pairs to a known value
    	// the marks are always set to 168
    	do{

    		Burst_Time[X-1] = 168;
    		tmp = 168;
        	local_copy = local_copy + Utilities.Integer2HexString(tmp,4) + " ";

        	// if the marks or spaces do not fix to defined times then fail
    		if(Globals.Burst_Time[X] < 200){
    			error = true;
    		}

    		else if(Globals.Burst_Time[X] < 400){
    			tmp = 278;
            	local_copy = local_copy + Utilities.Integer2HexString(tmp,4) + " ";
            	Burst_Time[X] = 278;
            	TmpStr = TmpStr + "00";
    		}
    		else if(Globals.Burst_Time[X] < 550){
    			tmp = 444;
            	local_copy = local_copy + Utilities.Integer2HexString(tmp,4) + " ";
            	Burst_Time[X] = 444;
            	TmpStr = TmpStr + "01";
            }
            else if(Globals.Burst_Time[X] < 700){
    			tmp = 611;
            	local_copy = local_copy + Utilities.Integer2HexString(tmp,4) + " ";
            	Burst_Time[X] = 611;
            	TmpStr = TmpStr + "10";
            }
            else if(Globals.Burst_Time[X] < 900){
    			tmp = 777;
            	local_copy = local_copy + Utilities.Integer2HexString(tmp,4) + " ";
            	Burst_Time[X] = 777;
            	TmpStr = TmpStr + "11";
            }
            else if(Globals.Burst_Time[X] == 8192){ }
            else {
    			error = true;
    		}
    		X = (short)(X + 2);
    	}while(Globals.Burst_Time[X] != 0);
        // Stepping back leaves X at the last space read, so X/2 counts the pairs including the
        // lead. A last space at index 34 gives 17.
        X = (short)(X - 2);
        header = Utilities.Integer2HexString(X/2,2);
 		Globals.num_of_pairs = header;
 		// Prefixes "24" to the hex pair count from Integer2HexString; a closing "2000" follows the
 		// timings.
 		header = "24" + header + " ";
    	local_copy = header + local_copy + "2000";

    	// Only a frame without error is stored and logged.
    	if (!error){
    	Globals.newData = local_copy.trim();
    	Globals.codeFormat = "SWM";
        Globals.codeType = "RCMM";
        // Replaces the hex count set above with a decimal count. On error the hex count stays in
        // Globals.num_of_pairs.
        Globals.num_of_pairs = Integer.toString(X/2);
        Globals.activity.addText("Format = RCMM");
        Globals.activity.addText("Data = " + TmpStr);
        }

        return !error;
    }
}

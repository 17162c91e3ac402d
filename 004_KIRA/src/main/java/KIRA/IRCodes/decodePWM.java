package KIRA.IRCodes;

import KIRA.Globals;
import KIRA.Utilities;

public class decodePWM
{

	public static String decode(short Ts, short Tl, int first)
	{
		String local_copy = "";
		String Bin = "";
		// Windows are ±25% and exclusive: for Ts 558, 418.5 to 697.5.
		double T1 = Ts * 0.75;
		double T2 = Ts * 1.25;
		double T3 = Tl * 0.75;
		double T4 = Tl * 1.25;
		int x = first;
		long bt;
		boolean testPulse = true;

		local_copy = Utilities.Integer2HexString((Globals.freq * 256) + Globals.Pair_Count, 4) + " ";
        local_copy += Utilities.Integer2HexString(Globals.Lead_burst, 4) + " ";
        local_copy += Utilities.Integer2HexString(Globals.Lead_space, 4) + " ";

        // Entries 3 to first−1 are copied without yielding bits and snapped to Ts or Tl when in
        // window.
        if(first > 2)
        	for (int c = 3; c < first; c++)
        	{
        		bt = Globals.Burst_Time[c];
        		if ((T1 < bt) && (bt < T2))
        			local_copy += Utilities.Integer2HexString(Ts, 4) + " ";
        		else if ((T3 < bt) && (bt < T4))
        			local_copy += Utilities.Integer2HexString(Tl, 4) + " ";
        		else
        			local_copy += Utilities.Integer2HexString((int) bt, 4) + " ";
            }

        // A 0 must follow the data, because scanning stops only there.
        while (Globals.Burst_Time[x] != 0)
        {
        	bt = Globals.Burst_Time[x];
        
        	if ((T1 < bt) && (bt < T2))
        	{
        		// Every other entry from first yields a bit. The rest must still match Ts, Tl or
        		// 8192.
        		if (testPulse)
        			Bin += "0";
        		local_copy += Utilities.Integer2HexString(Ts, 4) + " ";
        	}
        	else if ((T3 < bt) && (bt < T4))
        	{
        		if (testPulse)
        			Bin += "1";
        		local_copy += Utilities.Integer2HexString(Tl, 4) + " ";
        	}
        	else if(Globals.Burst_Time[x] == 8192)
        		local_copy+= "2000";
        	else
        		return "";  //failed to decode
        	testPulse = !testPulse;
        	x++;
        }
        Globals.newData = local_copy.trim();  // store the copy generated here

        return Bin;
	}
}//class

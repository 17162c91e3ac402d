/*
 * Recognizes a remote-control frame from leader timings and pulse widths already held in Globals,
 * then stores the frame's device and command codes there. matched checks the enable flags and the
 * leader window, then isPacificRim decodes bits from burst index 4 and checks each byte against
 * its inverted partner. Results are left in Globals for the caller to read after a true return.
 */
package KIRA.IRCodes;

import KIRA.Globals;

public class NEC
{

	private static short X = 0;
	
	public static boolean matched()
	{

		// Either the global "check all" flag or the NEC flag must be set, otherwise no timing is
		// examined.
		if ((Globals.checkAll == false) && (Globals.checkNEC == false))
			return false;

		//Check for NEC leader timing
		if (7500 < Globals.Lead_burst && Globals.Lead_burst <10000)
		 if (3800 < Globals.Lead_space && Globals.Lead_space < 5000)
		 {
			// The measured leader is replaced with the nominal 9000/4500 values only after both
			// fall inside their windows.
			Globals.Lead_burst = 9000;
			Globals.Lead_space = 4500;
			if (isPacificRim())
				 return isPacificRim();
		 }

		return false;
	}
	
	private static boolean isPacificRim()
	{	
		boolean firstHalfFail = false;
		boolean secondHalfFail= false;
		String TmpStr="";
		String TmpStr2="";
		int d=0;
		Globals.IR_data = "";
		String testStrA = "";
		String testStrB ="";
		
        Globals.CS="";  //no checksum in Pacific Rim Code
		
        // Pulses within 30% of 558 or 1674 decode as 0 or 1.
        X = 4;  		// decoding starts at burst index 4
		Globals.IR_data = decodePWM.decode((short)558, (short)1674, X);
		
		d = Globals.IR_data.length();
		System.out.println(Globals.IR_data);
		
		if(d == 32) 	// standerd PWM decoded format!
		{
			//First byte Inverted Data Block 2
			testStrA = invertBits(Globals.IR_data.substring(8,16));
			testStrB = Globals.IR_data.substring(0,8);
			if(testStrA.equalsIgnoreCase(testStrB) == false)
				firstHalfFail = true;
			
			if(firstHalfFail)
			{ //Test other way
				testStrA = Globals.IR_data.substring(8,16);
				testStrA = reverseBits(testStrA);
				testStrB = reverseBits(testStrB);
				testStrB = testStrB + testStrA;
			}
			// If byte 0 equals the inverse of byte 1, this parses 8 bits, e.g. "00000101" gives 5.
			// Otherwise it parses 16 bits: each byte reversed, then joined.
			int tmp = Integer.parseInt(testStrB,2);
			Globals.DevCode = tmp;
			
            TmpStr = Integer.toHexString(tmp);
            
            System.out.println("Device = 0x" + TmpStr);
            
            // Pads the hex text to three characters, e.g. "5" becomes "005".
            while(TmpStr.length() < 3)
            	TmpStr = "0" + TmpStr;
            
            //Second byte Inverted Data Block 4, Command
            testStrA = invertBits(Globals.IR_data.substring(24));
            testStrB = Globals.IR_data.substring(16,24);
            if(testStrA.equalsIgnoreCase(testStrB) == false)
            	secondHalfFail = true;
            
            //reverse bits
            TmpStr2= reverseBits(testStrB);
            // The command byte is reversed before parsing, e.g. "10000000" gives 1.
            tmp = Integer.parseInt(TmpStr2,2);
            Globals.CmdCode = tmp;
            TmpStr = Integer.toHexString(tmp);
            
            System.out.println("Command = 0x" + TmpStr);
            
            while(TmpStr.length() < 3)
            	TmpStr = "0" + TmpStr;
            
			// The frame is rejected only when both inversion checks fail.
			if(firstHalfFail && secondHalfFail)
				return false;

			Globals.codeFormat = "SWM";
			Globals.codeType = "PACIFIC RIM code";
			Globals.num_of_pairs = Integer.toString(15);
		}
		else if(d == 16)
		{
			
		}
		else if(d == 42)
		{
			
		}
		else
			return false;   //unexpected bit count, no match

		return true;
	}//method

	private static String invertBits(String data)
	{
		String output = "";
		String MyChar = "";
		
		for(X = 0; X < data.length(); X++)
		{
			MyChar = data.substring(X, X + 1);
			// Any character other than "1" becomes "1", so "10" gives "01".
			if(MyChar.equalsIgnoreCase("1"))
				output+= "0";
			else
				output+= "1";
		}
		return output;
	}

	private static String reverseBits(String input)
	{
		int d = input.length();
		String output = "";
		
		for(int y = 0; y < d; y++)
			output = input.substring(y,y+1) + output;
	
		return output;
	}
}

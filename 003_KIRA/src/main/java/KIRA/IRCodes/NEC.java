package KIRA.IRCodes;

import KIRA.Globals;

public class NEC{

    static private short X = 0;

    public static boolean matched(){
        if(!Globals.checkAll && !Globals.checkNEC) return false;

        // Lead burst must lie strictly between 7500 and 10000 and lead space between 3800 and
        // 5000. They are snapped to 9000/4500 before decoding.
        if((7500 < Globals.Lead_burst && Globals.Lead_burst < 10000) && (3800 < Globals.Lead_space && Globals.Lead_space < 5000))
        {
            Globals.Lead_burst = 9000;
            Globals.Lead_space = 4500;
            // On success the decode runs a second time. It reads only Globals timings, which the
            // first run leaves unchanged, so it returns the same result.
            if(isPacificRim()) return isPacificRim();
        }
        return false;
    }

    private static boolean isPacificRim()
    {
        boolean firstHalfFail = false;
        boolean secondHalfFail = false;
        String TmpStr = "";
        String TmpStr2 = "";
        int d =0;
        Globals.IR_data = "";
        String testStrA = "";
        String testStrB = "";
        Globals.CS = "";
    	X = 4;
    	// Short 558 and long 1674, with bits taken from Burst_Time[4], [6], and so on.
    	Globals.IR_data = decodePWM.decode((short)558,(short)1674,X);
        d = Globals.IR_data.length();

        System.out.println(Globals.IR_data);
        // For 32 bits, bits 0–7 are the address, 8–15 must be its complement, 16–23 are the
        // command, and 24–31 must be its complement. The code is rejected only when both checks
        // fail, so one mismatch is tolerated.
        if(d == 32)
        {  // check for proper header
            testStrA = invertBits(Globals.IR_data.substring(8,16));
            testStrB = Globals.IR_data.substring(0,8);
            if(!testStrA.equalsIgnoreCase(testStrB)) firstHalfFail = true;// if invalid header comment out this line

            // The address is parsed as received, while the command is bit-reversed below.
            int tmp = Integer.parseInt(testStrB,2);
            Globals.DevCode = tmp;
            TmpStr = Integer.toHexString(tmp);  // dev
            while(TmpStr.length() < 3){
                TmpStr = "0" + TmpStr;
            }

            testStrB = "";
            testStrA = "";
            // checksum check
            testStrA = invertBits(Globals.IR_data.substring(24));
            testStrB = Globals.IR_data.substring(16,24);
            if(!testStrA.equalsIgnoreCase(testStrB)) secondHalfFail = true; //comment out this line if no checksum
            // For example, command bits "00010000" reverse to "00001000", which is 8.
            TmpStr2 = reverseBits(testStrB);
            tmp = Integer.parseInt(TmpStr2,2);

            Globals.CmdCode = tmp;
            TmpStr = Integer.toHexString(tmp); //commandcode
            while(TmpStr.length() < 3)
            {
                TmpStr = "0" + TmpStr;
            }

            if(firstHalfFail && secondHalfFail) return false;

            Globals.codeFormat = "SWM";
            Globals.codeType = "PACIFIC RIM code";
            Globals.num_of_pairs = Integer.toString(15);
        }
        else if(d == 16)
        {
                d = Globals.IR_data.length();
        }
        else if(d == 42)
        {
                d = Globals.IR_data.length();
        }
        else
        {

            return false;
        }
        return true;
    }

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

package KIRA;

public class matchSubnets
{
	public static int sublen=0;			
	public static String moduleSubnet;
	public static String mySubnet;
	
	//--------------------------------------------------------------------
	// Return true if the module subnet and the local subnet match
	//--------------------------------------------------------------------
	public static boolean getMatch()
	{
		return checkSubnets();
	}
	//--------------------------------------------------------------------
	private static boolean checkSubnets()
	{
		
		
		int len=sublen;
		// Both strings need zero-padded three-digit segments at fixed offsets, as in 192.168.001.
		// Otherwise parsing throws.
		int s1 = Integer.parseInt(moduleSubnet.substring(0,3));	
		int s2 = Integer.parseInt(moduleSubnet.substring(4,7));
		int s3 = Integer.parseInt(moduleSubnet.substring(8, 11));
		int s4 = Integer.parseInt(mySubnet.substring(0,3));	
		int s5 = Integer.parseInt(mySubnet.substring(4,7));
		int s6 = Integer.parseInt(mySubnet.substring(8, 11));
		 System.out.println("module: "+moduleSubnet);
		 System.out.println("Local: "+mySubnet);
		 System.out.println("sublength:= "+Integer.toString(sublen));
				
		
		// Masks of 24 or more compare whole strings. Masks of 16 to 23 compare two segments, and
		// lower masks compare one.
		if (sublen < 24) // if there is a specified mask on the subnet
		{
			if (sublen >= 16) //check the first 2 segments
			{
				// Truncating overwrites the static fields, so both must be set again before
				// another call.
				moduleSubnet = moduleSubnet.substring(0,7);
				mySubnet = mySubnet.substring(0,7);
			}
			else  // check only the first segment
			{
				moduleSubnet = moduleSubnet.substring(0,3);
				mySubnet   = mySubnet.substring(0,3);
			}
		}

		if (mySubnet.matches(moduleSubnet))
			return true;
		else
			return false;
	}
}

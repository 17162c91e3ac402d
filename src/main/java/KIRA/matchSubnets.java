package KIRA;

public class matchSubnets {
    public static int sublen;
    public static String moduleSubnet;
    public static String mySubnet;
    public static boolean getMatch(){
        return(checkSubnets());
        
    }
    /**
     * Both subnets are dotted text such as "192.168.1", padded or not. Only the first three
     * octets are used.
     */
    private static boolean checkSubnets(){
        boolean rtn = true;
        int len = sublen;
        String[] module = matchSubnets.moduleSubnet.split("\\.");
        String[] mine = matchSubnets.mySubnet.split("\\.");
        int byte0 = Integer.parseInt(module[0]);
        int byte1 = Integer.parseInt(module[1]);
        int byte2 = Integer.parseInt(module[2]);
        int Mybyte0 = Integer.parseInt(mine[0]);
        int Mybyte1 = Integer.parseInt(mine[1]);
        int Mybyte2 = Integer.parseInt(mine[2]);
        // Octets fully inside the prefix must be equal. For the octet the prefix ends in, both
        // values are halved until only its len prefix bits are left, and those must be equal.
        if (len <9){
            while (len < 8){
                byte0 = byte0 / 2;
                Mybyte0 = Mybyte0 / 2;
                len = len + 1 ;
                if (Mybyte0 == 0 && byte0 == 0){
                    break;
                }
            }
            // For example, with len 1, first octets 10 and 200 halve to 0 and 1, so the result is
            // false.
            if (byte0 != Mybyte0)
                rtn = false;
            return rtn;
        }
        else if (len < 17){
           if (byte0 != Mybyte0)
               rtn = false;
            len = len - 8;
            while (len < 8){
                byte1 = byte1 / 2;
                Mybyte1 = Mybyte1 / 2;
                len = len + 1 ;
                if (Mybyte1 == 0 && byte1 == 0){
                    break;
                }
            }
            if (byte1 != Mybyte1)
                rtn = false;
            return rtn;
          
        }else{
            len = len - 16;
             if (byte0 != Mybyte0)
                 rtn = false;
             if (byte1 != Mybyte1)
                 rtn = false;
            while (len < 8){
                byte2 = byte2 / 2;
                Mybyte2 = Mybyte2 / 2;
                len = len + 1 ;
                if (Mybyte2 == 0 && byte2 == 0){
                    break;
                }
            }
            if (byte2 != Mybyte2)
                rtn = false;
            return rtn;
        }
    }
}

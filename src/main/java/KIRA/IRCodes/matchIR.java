/*
 * Compares an incoming timing code with a reference. Both are strings starting with "K " followed
 * by four-hex-digit fields separated by single characters. The caller sets incoming and reference,
 * and matchIR() strips their prefixes in place and parses both into int arrays. The low byte of
 * the first field is the pair count, which must agree. Fields 1 to pairCount-1 of the incoming
 * code must each lie within one eighth of the reference value.
 */
package KIRA.IRCodes;

public class matchIR{

    String reference;
    String incoming;
    String tempStr;
    int[] referenceAsInt = new int[256];
    int[] incomingAsInt = new int[256];
    int err = 0;
    int maxValue = 0;
    int minValue = 0;
    int codeLength = 0;
    int frequency = 0;
    int pairCount = 0;
    int X = 0;
    int Y = 0;
    long tempVal = 0L;

    public boolean matchIR()
    {
        if(! incoming.startsWith("K ")) return false;
        incoming = incoming.substring(2);
        codeLength = incoming.length();
        try{
            X = 0;
            Y = 0;
            // Each field takes 4 digits plus a separator, so X advances by 5. A short last field
            // or more than 256 fields throws, and the method returns false.
            while( X < codeLength){
                tempStr = incoming.substring(X,X+4);
                incomingAsInt[Y] = Integer.parseInt(tempStr,16);
                Y++;
                X+=5;
            }
        }catch(Exception e){
            System.out.println(e.getMessage());
            return false;
        }

        // For example, a first field of 0x2611 gives frequency 0x26 = 38 and 17 pairs.
        pairCount = incomingAsInt[0] % 256;
        frequency = incomingAsInt[0] / 256;

        if(! reference.startsWith("K ")) return false;
        reference = reference.substring(2);
        // Equal lengths mean both codes have the same number of fields.
        if(reference.length() != codeLength) return false;
        codeLength = reference.length();
        try{
            X = 0;
            Y = 0;
            while( X < codeLength){
                tempStr = reference.substring(X,X+4);
                referenceAsInt[Y] = Integer.parseInt(tempStr,16);
                Y++;
                X+=5;
            }
        }catch(Exception e){
            System.out.println(e.getMessage());
            return false;
        }
        if(pairCount != referenceAsInt[0] % 256) return false;

        X = 1;
        while( X < pairCount){
            // Integer division: a reference of 850 gives err 106, so 744 to 956 inclusive passes.
            err = referenceAsInt[X]/8;
            maxValue = referenceAsInt[X] + err;
            minValue = referenceAsInt[X] - err;
            tempVal = incomingAsInt[X];
            if(tempVal > maxValue) return false;
            if(tempVal < minValue) return false;
            X++;
        }

        return true;
    } 
}

package KIRA;

import java.util.ArrayList;

 /**
 * This is the Class for storing IR data in the virtual remote runtime.
 */
public class VRData {
    /**
     * Static fields, so the whole program shares one copy of this state.
     */
    public static ArrayList IRdata = new ArrayList();
    public static int buttonNo = 0;
    public static int configNo = 0;
    public static String buttonName;
    public static String IrCodeName;
    public static String IrCodeData;
    public static int IrPause;

}

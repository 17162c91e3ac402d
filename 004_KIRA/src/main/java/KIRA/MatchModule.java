package KIRA;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
* This class keeps track of the module type and its name.
 */
public class MatchModule {
    private PropertyChangeSupport propertySupport;
    /**
     * Property name that listeners receive on every module change.
     */
    private String PROP_SAMPLE_PROPERTY = "MatchModule";
    private static final String KiraRStr  = "Kira receiver";
    private static final String KiraTStr  = "Kira target";
    private static final String KiraSStr  = "Kira standAlone";
    private static final String IRCMStr  = "IRC Matrix";
    private static final String Kira128RStr  = "Kira128 receiver";
    private static final String Kira128TStr  =  "Kira128 Target";
    private static final String Kira128SStr  =  "Kira128 standAlone";
    private static final String Kira128RS232RStr  = "Kira128-RS232 receiver";
    private static final String Kira128RS232TStr  =  "Kira128-RS232 Target";
    private static final String Kira128RS232SStr  =  "Kira128-RS232 standAlone";
    private static final String IPSwitchStr = "IP Mains switch 1";
    private static final String KiraProRStr = "Wireless Kira receiver";
    private static final String KiraProTStr = "Wireless Kira target";
    private static final String KiraProSStr = "KiraGet";
    private static final String KiraCCStr = "KiraCC(S)";
    private static final String RackMountMatrixStr = "Rack Mount Matrix";
    private static final String IPSwitchProStr = "IP Mains switch Pro";
    
    
    
    
    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.addPropertyChangeListener(pTlistener);
    }
    public void removePropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.removePropertyChangeListener(pTlistener);
    }
    public MatchModule()  {
        propertySupport = new PropertyChangeSupport(this) ;
    }
    /**
     * The string is stored even when nothing matches; in that case moduleType is unchanged and no
     * event fires. type is used as a regular expression that must match the whole stored name.
     */
    public void setModuleType(String type) {
        Globals.moduleTypeAsString = type;
        for (Object typesOfModule : Globals.typesOfModules) {
            Object[] test = (Object[])typesOfModule;
            String testStr = (String)test[0];
            if (testStr.matches(type)) {
                Globals.moduleType = (Integer)test[1];
                // The old value is a String and the new one an Integer, so PropertyChangeSupport
                // never sees them as equal and listeners are always notified.
                propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY,
                        "module changed", Integer.valueOf(Globals.moduleType));
                return;
            }
        }
    }
    public void setModuleType(int type) {
        Globals.moduleType = type;
        // Uses the list position as the type number. This works because populateTypes adds entries
        // in number order 0-16, so it must have run first.
        Object[] test = (Object[])Globals.typesOfModules.get(type);
        Globals.moduleTypeAsString = (String)test[0];
        propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY,
                        "module changed", Integer.valueOf(Globals.moduleType));
    }
    
    public String getModuleTypeAsString () {
        return Globals.moduleTypeAsString;
    } 
    
    /**
     * Returns -1 until a module has been found, whatever moduleType holds.
     */
    public int getModuleTypeNumber() {
        if (Globals.moduleFound) {
            return Globals.moduleType;
        }
        else {
            return -1;
        }
    }
    /**
     * Fills the list only once; later calls return at once. Each entry is {name, number}, and
     * entries must stay in number order for setModuleType(int).
     */
    public static void populateTypes() {
        if (Globals.typesOfModules.size()>0) {
            return;
        }
        Object[] type = new Object[2];
        type[0] = KiraRStr;
        type[1] = 0;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = KiraTStr;
        type[1] = 1;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = KiraSStr;
        type[1] = 2;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = IRCMStr;
        type[1] = 3;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = IPSwitchStr;
        type[1] = 4;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = Kira128RStr;
        type[1] = 5;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = Kira128TStr;
        type[1] = 6;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = Kira128SStr;
        type[1] = 7;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = KiraProRStr;
        type[1] = 8;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = KiraProTStr;
        type[1] = 9;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = KiraProSStr;
        type[1] = 10;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = Kira128RS232RStr;
        type[1] = 11;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = Kira128RS232TStr;
        type[1] = 12;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = Kira128RS232SStr;
        type[1] = 13;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = KiraCCStr;
        type[1] = 14;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = RackMountMatrixStr;
        type[1] = 15;
        Globals.typesOfModules.add(type);
        type = new Object[2];
        type[0] = IPSwitchProStr;
        type[1] = 16;
        Globals.typesOfModules.add(type);        
    }  
    
}

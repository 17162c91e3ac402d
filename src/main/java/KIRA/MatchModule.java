/*
 * Keeps the catalogue of module types as {display name, type number} pairs in
 * Globals.typesOfModules, and records the current type in Globals.moduleType and
 * Globals.moduleTypeAsString. populateTypes fills the list, and both setModuleType overloads look
 * entries up in it, so it must be filled first. A successful setter fires a "MatchModule" property
 * change to the listeners registered on that instance. getModuleTypeNumber reports the number only
 * when Globals.moduleFound is set.
 */
package KIRA;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class MatchModule 
{
	private PropertyChangeSupport propertySupport;
	/**
	 * The old value "module changed" never equals the Integer new value, so every fire reaches
	 * listeners, even when the number is unchanged.
	 */
	private String PROP_SAMPLE_PROPERTY = "MatchModule";
	/**
	 * These exact texts are what setModuleType(String) must be given to find an entry.
	 */
	private static final String KiraRStr = "Kira receiver";
	private static final String KiraTStr = "Kira target";
	private static final String KiraSStr = "Kira standAlone";
	private static final String IRCMStr = "IRC Matrix";
    private static final String Kira128RStr = "Kira128 receiver";
	private static final String Kira128TStr = "Kira128 Target";
	private static final String Kira128SStr = "Kira128 standAlone";
    private static final String Kira128RS232RStr = "Kira128-RS232 receiver";
	private static final String Kira128RS232TStr = "Kira128-RS232 Target";
	private static final String Kira128RS232SStr = "Kira128-RS232 standAlone";
	private static final String IPSwitchStr = "IP Mains switch 1";
	private static final String KiraProRStr = "Wireless Kira receiver";
	private static final String KiraProTStr = "Wireless Kira target";
	private static final String KiraProSStr = "KiraGet";
	private static final String KiraCCStr = "KiraCC(S)";
    private static final String RackMountMatrixStr = "Rack Mount Matrix";
    private static final String IPSwitchProStr = "IP Mains switch Pro";
    /**
     * The trailing space is part of the name, so a lookup without it finds nothing.
     */
    private static final String KiraQStr = "KiraQ gen 2 ";
	
	public void addPropertyChangeListener(PropertyChangeListener l) 
	{
	        propertySupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) 
	{
	        propertySupport.removePropertyChangeListener(l);
	}

	public MatchModule()
	{
		// Each instance has its own listener list; events go only to listeners of the instance
		// whose setter ran.
		propertySupport = new PropertyChangeSupport(this);
	}
	
	public void setModuleType(String type)
	{
		// Stored before the search, so with no match the name changes while moduleType keeps its
		// old value and no event fires.
		Globals.moduleTypeAsString = type;
		// The first matching name wins.
		for (int x=0;x<Globals.typesOfModules.size();x++)
		{
			Object[] test = (Object[])Globals.typesOfModules.get(x);
			String testStr = (String)test[0];
			// The argument must equal the name, brackets and all.
			if (testStr.equals(type))
			{
				Globals.moduleType = (Integer)test[1];
				propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "module changed", Globals.moduleType);
				return;
			}
		}
	}
	
	/**
	 * Treats the number as a position in typesOfModules, not as a search of the stored numbers
	 * like the String overload. A number outside the list throws IndexOutOfBoundsException after
	 * Globals.moduleType has already been changed.
	 */
	public void setModuleType(int type)
	{
		Globals.moduleType = type;
		Object[] test = (Object[])Globals.typesOfModules.get(type);
		Globals.moduleTypeAsString = (String)test[0];
		propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY, "module changed", Globals.moduleType);
	}
		
	public String getModuleTypeAsString()
	{
		return Globals.moduleTypeAsString;
	}
	
	public int getModuleTypeNumber()
	{
		// Returns -1 while Globals.moduleFound is false, whatever moduleType holds.
		if (Globals.moduleFound)
    	{
			return Globals.moduleType;
    	}
		else
			return -1;
	}
	
	public static void populateTypes()
	{
		// Any existing entries make it return at once, so repeated calls add nothing.
		if (Globals.typesOfModules.size()>0)
		{
			return;
		}
		else
		{
			
			// Display name and type number of each module
	     	Object[] type;
	     	type = new Object[2];
	     	type[0] = KiraRStr;
	     	// Each number is read back elsewhere with an (Integer) cast, so every value stored
	     	// here must box to Integer.
	     	type[1] = Globals.isReceiver;
	     	Globals.typesOfModules.add(type);
	     	
	     	type = new Object[2];
	     	type[0] = KiraTStr;
	     	type[1] = Globals.isTarget;
	     	Globals.typesOfModules.add(type);
	     	
	     	type = new Object[2];
	     	type[0] = KiraSStr;
	     	type[1] = Globals.isStandAlone;
	     	Globals.typesOfModules.add(type);
	     	
	     	type = new Object[2];
	     	type[0] = IRCMStr;
	     	type[1] = Globals.isMatrix;
	     	Globals.typesOfModules.add(type);
	     	
	     	type = new Object[2];
	     	type[0] = IPSwitchStr;
	     	type[1] = Globals.isMainsSwitch;
	     	Globals.typesOfModules.add(type);
	     	
	     	// The order of the adds, not the order of the name constants above, sets the combo
	     	// order and the positions that setModuleType(int) uses.
	     	type = new Object[2];
	     	type[0] = Kira128RStr;
	     	type[1] = Globals.isKira128_receiver;
	     	Globals.typesOfModules.add(type);
	     	
	     	type = new Object[2];
	     	type[0] = Kira128TStr;
	     	type[1] = Globals.isKira128_target;
	     	Globals.typesOfModules.add(type);
	     	
	     	type = new Object[2];
	     	type[0] = Kira128SStr;
	     	type[1] = Globals.isKira128_standAlone;
	     	Globals.typesOfModules.add(type);
	     	
	     	type = new Object[2];
	     	type[0] = KiraProRStr;
	     	type[1] = Globals.isKiraPro_receiver;
	     	Globals.typesOfModules.add(type);
	     	
	     	type = new Object[2];
	     	type[0] = KiraProTStr;
	     	type[1] = Globals.isKiraPro_target;
	     	Globals.typesOfModules.add(type);
	     	
	     	type = new Object[2];
	     	type[0] = KiraProSStr;
	     	type[1] = Globals.isKiraPro_standAlone;
	     	Globals.typesOfModules.add(type);
	     	
	     	type = new Object[2];
	     	type[0] = Kira128RS232RStr;
	     	type[1] = Globals.isKira128RS232_receiver;
	     	Globals.typesOfModules.add(type);

	     	type = new Object[2];
	     	type[0] = Kira128RS232TStr;
	     	type[1] = Globals.isKira128RS232_target;
	     	Globals.typesOfModules.add(type);

	     	type = new Object[2];
	     	type[0] = Kira128RS232SStr;
	     	type[1] = Globals.isKira128RS232_standAlone;
	     	Globals.typesOfModules.add(type);
	     	
	     	type = new Object[2];
	     	type[0] = KiraCCStr;
	     	type[1] = Globals.isKiraCC;
	     	Globals.typesOfModules.add(type);
	     	
	     	type = new Object[2];
	     	type[0] = RackMountMatrixStr;
	     	type[1] = Globals.isRackMountMatrix;
	     	Globals.typesOfModules.add(type);
	     	
	     	type = new Object[2];
	     	type[0] = IPSwitchProStr;
	     	type[1] = Globals.isIPSwitchPro;
	     	Globals.typesOfModules.add(type);
	     	
	     	type = new Object[2];
	     	type[0] = KiraQStr;
	     	// This last entry uses the literal 17 rather than a Globals constant.
	     	type[1] = 17;
	     	Globals.typesOfModules.add(type);
	    }
	}
}

package KIRA;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Reports activity text to its listeners: old value "activity", new value the text.
 */
public class Activity {
    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertySupport.addPropertyChangeListener(l);
    }

    public void addText(String text) {
        propertySupport.firePropertyChange("Activity", "activity", text);
    }
}

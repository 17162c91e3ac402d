/*
 * Opens the routing and repeats window as a matrix and then as a receiver, checks how many outputs
 * each offers, and checks that OK stores the choices and fires one property change.
 */
package KIRA;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;
import org.junit.Test;

public class RoutingAndRepeatsTest {

    @Test
    public void okStoresSuffixForChosenOutputAndFiresUpdate() {
        // Both type fields are set before showing, and setVisible is called again after changing
        // them, so the output list follows the type.
        Globals.moduleTypeAsString = "Matrix";
        Globals.moduleType = Globals.isMatrix;
        RoutingAndRepeats window = new RoutingAndRepeats();
        List<PropertyChangeEvent> events = new ArrayList<>();
        window.addPropertyChangeListener(events::add);
        window.setVisible(true);
        List<JComboBox> boxes = FindParts.all(window.getContentPane(), JComboBox.class);
        // A matrix has four IR outputs to route to.
        assertEquals(4, boxes.get(0).getItemCount());
        boxes.get(0).setSelectedIndex(2);
        boxes.get(1).setSelectedItem("3A00");
        boxes.get(2).setSelectedItem("4");
        FindParts.button(window, "OK").doClick();

        // Index 2 gives output 02; the stored text is a leading space, then output, code and
        // repeat count, separated by spaces.
        assertEquals(" 02 3A00 4", Globals.routingAndRepeats);
        assertEquals(1, events.size());
        assertEquals("update", events.get(0).getNewValue());
        // The new value update marks the event; the old value is only required to be a String.
        assertEquals(String.class, events.get(0).getOldValue().getClass());

        // A single-output module offers only its one output.
        Globals.moduleTypeAsString = "Receiver";
        Globals.moduleType = Globals.isReceiver;
        window.setVisible(true);
        assertEquals(1, boxes.get(0).getItemCount());
        window.dispose();
    }
}

package KIRA;

import java.awt.event.ActionEvent;

/**
 * Told each time a KTimer runs out.
 */
public interface TimerListener {
    void onTime(ActionEvent evt);
}

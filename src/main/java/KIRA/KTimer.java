/*
 * Wraps one Swing timer that starts at a one-second period; setDelay sets both the first and the
 * later waits, setOnceOnly picks single or repeated firing, and each tick calls every listener
 * added so far.
 */
package KIRA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.Timer;

/**
 * A timer counted in seconds whose listeners run on the Swing thread, once or repeatedly.
 */
public class KTimer {
    private final ArrayList<TimerListener> listeners = new ArrayList<TimerListener>();
    private final Timer timer = new Timer(1000, new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            // A copy is walked, so a listener added during a tick is first called on the next
            // tick.
            for (TimerListener l : new ArrayList<TimerListener>(listeners)) {
                l.onTime(evt);
            }
        }
    });

    public void setDelay(long seconds) {
        timer.setInitialDelay((int) (seconds * 1000));
        timer.setDelay((int) (seconds * 1000));
    }

    public void setOnceOnly(boolean once) {
        timer.setRepeats(!once);
    }

    public void start() {
        // Restarting a running timer begins a full delay again.
        timer.restart();
    }

    public void stop() {
        timer.stop();
    }

    public void addTimerListener(TimerListener l) {
        listeners.add(l);
    }
}

package KIRA;

import java.awt.Window;

/**
 * Centres a window on the screen.
 */
public class CentreFrm {
    public CentreFrm(Window w) {
        w.setLocationRelativeTo(null);
    }
}

/*
 * Checks the Keene code generator window. Valid device and command numbers must give a code that
 * sortIRCode names as Keene, with the same numbers in Globals. A device of 32 or a command of 64
 * must clear the code and leave one more visible dialog behind.
 */
package KIRA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import org.junit.Test;

public class CTXGenTest {

    /**
     * Counts visible JDialogs across all windows; the box from the first refusal stays counted, so
     * the total goes from 1 to 2.
     */
    private static int openDialogs() {
        int open = 0;
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isVisible()) {
                open++;
            }
        }
        return open;
    }

    @Test
    public void generatesKeeneCodeAndRejectsOutOfRangeNumbers() {
        CTXGen window = new CTXGen();
        List<JTextField> fields = FindParts.all(window.getContentPane(), JTextField.class);
        JTextArea code = FindParts.all(window.getContentPane(), JTextArea.class).get(0);
        // Neither number reads the same in both bit orders, so a reversed field shows.
        fields.get(0).setText("6");
        fields.get(1).setText("37");
        FindParts.button(window, "Generate").doClick();

        // sortType must recognise the generated text, and in doing so it fills Globals.codeType,
        // DevCode and CmdCode, which the next lines check.
        assertTrue(new sortIRCode().sortType(code.getText()));
        assertEquals("Keene IR code", Globals.codeType);
        assertEquals(6, Globals.DevCode);
        assertEquals(37, Globals.CmdCode);

        // Each out-of-range number clears the code and opens a message box.
        fields.get(0).setText("32");
        FindParts.button(window, "Generate").doClick();
        assertEquals("", code.getText());
        assertEquals(1, openDialogs());
        // The device is set back to 31 so that only the command of 64 is out of range for the
        // second refusal.
        fields.get(0).setText("31");
        fields.get(1).setText("64");
        FindParts.button(window, "Generate").doClick();
        assertEquals(2, openDialogs());
        window.dispose();
    }
}

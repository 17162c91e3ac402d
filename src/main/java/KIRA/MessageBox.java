package KIRA;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The program's message box. Alert type 4 is a question: show() blocks until one of the button
 * options is pressed, and getBoxButtonPressed() gives that option's text. Every other type is a
 * notice, modal only when setBoxModal(true) was called.
 */
public class MessageBox {
    private String boxMsg = "";
    private String boxTitle = "";
    private int boxAlertType = 1;
    private Object[] boxButtonOptions = null;
    private boolean boxModal = false;
    private String boxButtonPressed = "";
    private JDialog dialog = null;

    public void setBoxMsg(String msg) {
        boxMsg = msg;
    }

    public void setBoxTitle(String title) {
        boxTitle = title;
    }

    public void setBoxAlertType(int type) {
        boxAlertType = type;
    }

    public void setBoxButtonOptions(Object[] options) {
        boxButtonOptions = options;
    }

    public void setBoxModal(boolean modal) {
        boxModal = modal;
    }

    public String getBoxButtonPressed() {
        return boxButtonPressed;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else if (dialog != null) {
            dialog.setVisible(false);
        }
    }

    public void show() {
        if (boxAlertType == 4 && boxButtonOptions != null) {
            int pressed = JOptionPane.showOptionDialog(null, boxMsg, boxTitle, JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, boxButtonOptions, boxButtonOptions[0]);
            // Closing the box presses no option.
            boxButtonPressed = pressed < 0 ? "" : boxButtonOptions[pressed].toString();
            return;
        }
        int type = boxAlertType == 5 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
        dialog = new JOptionPane(boxMsg, type).createDialog(boxTitle);
        dialog.setModal(boxModal);
        dialog.setVisible(true);
    }
}

package KIRA;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

/**
 * Writes an object, such as the settings list or the shadow list, to a file as XML.
 */
public class SaveData {
    private String fileName = "";
    private Object object = null;

    public void setFileName(String name) {
        fileName = name;
    }

    public void setObject(Object ob) {
        object = ob;
    }

    public void saveNow() {
        try (XMLEncoder out = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(fileName)))) {
            out.writeObject(object);
        } catch (Exception e) {
            System.out.println("SaveData " + e.getMessage());
        }
    }
}

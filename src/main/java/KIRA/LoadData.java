package KIRA;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.FileInputStream;

/**
 * Reads back an object written by SaveData; getObject() is null when the file is missing or
 * unreadable.
 */
public class LoadData {
    private String fileName = "";
    private Object object = null;

    public void setFileName(String name) {
        fileName = name;
    }

    public void loadNow() {
        object = null;
        try (XMLDecoder in = new XMLDecoder(new BufferedInputStream(new FileInputStream(fileName)))) {
            object = in.readObject();
        } catch (Exception e) {
            System.out.println("LoadData " + e.getMessage());
        }
    }

    public Object getObject() {
        return object;
    }

    public void clearObj() {
        object = null;
    }
}

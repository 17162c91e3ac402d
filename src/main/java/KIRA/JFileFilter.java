/*
 * Lets a Swing file chooser show every folder and any file whose name ends in an added extension,
 * labelled with the set description.
 */
package KIRA;

import java.io.File;
import java.util.ArrayList;
import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files of the added extensions.
 */
public class JFileFilter extends FileFilter {
    private final ArrayList<String> types = new ArrayList<String>();
    private String description = "";

    public void addType(String type) {
        // The dot is added here, so addType("ir") matches "a.ir" but not "air"; the ending test is
        // case-sensitive.
        types.add("." + type);
    }

    public void setDescription(String desc) {
        description = desc;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        for (String type : types) {
            if (f.getName().endsWith(type)) {
                return true;
            }
        }
        return false;
    }
}

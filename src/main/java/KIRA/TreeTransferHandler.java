package KIRA;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Drag and drop inside a DynamicTree. The dragged locations' entries of Globals.codeShadow move
 * to the drop point, the entries between shift up or down, and the tree is rebuilt.
 */
public class TreeTransferHandler extends TransferHandler {

    // The codeShadow indexes of the dragged locations, in ascending order.
    private final DataFlavor entriesFlavor = new DataFlavor(int[].class, "shadow entries");

    @Override
    public int getSourceActions(JComponent c) {
        return MOVE;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        JTree tree = (JTree) c;
        int[] rows = tree.getSelectionRows();
        if (rows == null) {
            return null;
        }
        Arrays.sort(rows);
        // Row 0 is the root, which cannot be moved. Row n shows entry n-1.
        if (rows[0] == 0) {
            return null;
        }
        final int[] entries = new int[rows.length];
        for (int x = 0; x < rows.length; x++) {
            entries[x] = rows[x] - 1;
        }
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {entriesFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return entriesFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return entries;
            }
        };
    }

    /**
     * Accepts drops between locations and onto a location, not onto the root.
     */
    @Override
    public boolean canImport(TransferSupport support) {
        if (!support.isDrop() || !support.isDataFlavorSupported(entriesFlavor)) {
            return false;
        }
        JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
        TreePath path = dl.getPath();
        return path != null && (dl.getChildIndex() != -1 || path.getPathCount() == 2);
    }

    /**
     * The dragged entries go in, in their order, before the location dropped on or at the gap
     * dropped into.
     */
    @Override
    public boolean importData(TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        int[] entries;
        try {
            entries = (int[]) support.getTransferable().getTransferData(entriesFlavor);
        } catch (Exception e) {
            return false;
        }
        JTree tree = (JTree) support.getComponent();
        JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
        int to = dl.getChildIndex();
        if (to == -1) {
            Object root = tree.getModel().getRoot();
            to = tree.getModel().getIndexOfChild(root, dl.getPath().getLastPathComponent());
        }
        // Taken out from the highest down, so the lower indexes stay valid; each one taken out
        // from below the drop point moves that point up by one.
        ArrayList moved = new ArrayList();
        for (int x = entries.length - 1; x >= 0; x--) {
            moved.add(0, Globals.codeShadow.remove(entries[x]));
            if (entries[x] < to) {
                to--;
            }
        }
        Globals.codeShadow.addAll(to, moved);
        DynamicTree panel = (DynamicTree) SwingUtilities.getAncestorOfClass(DynamicTree.class, tree);
        panel.jumptoNode(to + 1);
        panel.buildTree();
        return true;
    }
}

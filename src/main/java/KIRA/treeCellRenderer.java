/*
 * Renders tree rows, choosing a leaf's icon and tooltip from the stored text for its row.
 * codeType() looks up Globals.codeShadow at the row minus one and classifies the text by substring
 * tests in a fixed order. getTreeCellRendererComponent() applies the matching icon, and non-leaf
 * rows keep the default look.
 */
package KIRA;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class treeCellRenderer extends DefaultTreeCellRenderer{
    
    ImageIcon emptyIcon;
    ImageIcon IRIcon;
    ImageIcon RSIcon;
    ImageIcon MacIcon;
    ImageIcon KCCIcon;
    ImageIcon HTTPIcon;

    public treeCellRenderer(ImageIcon eicon,ImageIcon IRicon, ImageIcon RSicon, ImageIcon Macicon,ImageIcon KCCicon, ImageIcon HTTPicon) {
        super();
        this.emptyIcon = eicon;
        this.IRIcon = IRicon;
        this.RSIcon = RSicon;
        this.MacIcon = Macicon;
        this.KCCIcon = KCCicon;
        this.HTTPIcon = HTTPicon;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    
        // Call superclass implementation to get default rendered component
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Classification uses the row index, not the node value, so it assumes row r shows entry
        // r-1 of Globals.codeShadow.
        int tst = codeType(row);

        if (leaf)
        {
        
            if(tst == 1){
                setIcon(IRIcon);
                setToolTipText("This is a stored IR code.");
            }else if(tst == 2){
                setIcon(RSIcon);
                setToolTipText("This is a stored RS232 code.");
            }else if(tst == 3){
                setIcon(MacIcon);
                setToolTipText("This is a stored Macro.");
            }else if(tst == 4){
                setIcon(KCCIcon);
                setToolTipText("This is a KSC relay command.");
            }else if(tst == 5){
                setIcon(emptyIcon);
                setToolTipText("This memory location is empty.");
            }else if(tst == 6){
                setIcon(HTTPIcon);
                setToolTipText("This is an HTTP url.");
            }else{
                setToolTipText(null); //no tool tip
            }
            
        }
    
        return this;
    }

    protected int codeType(int value){
        // Row 0 maps to -1 and is not looked up, so it is classed as 5.
        value--;
        String info = "";
        // A lookup that throws is swallowed and leaves info empty, so the row shows as empty.
        try{
            if(value >= 0){
                info = (String)Globals.codeShadow.get(value);
            }
        }catch(Exception e){}
        
        // Order matters: text containing both "K " and "http" is shown as IR, and "MD" is tested
        // only when neither "K " nor "R " occurs.
        if(info.contains("K ")) return 1;
        if(info.contains("R ")) return 2;
        if(info.contains("MD")) return 3;
        if(info.contains("KCC")) return 4;
        if(info.matches("")) return 5;
        if(info.contains("http") || info.contains("HTTP")) return 6;
        
        return 5; // anything unrecognised is shown as an empty location.

    }

}

/*
 * A Swing panel that shows a flat, numbered list of entries under a single root node and reports
 * leaf selections to property-change listeners. buildTree clears the root and fills it with one
 * child per slot from Globals.codeShadow. The isRebuild flag keeps the selection listener quiet
 * during that refill. Counter records how many nodes have been added and sets how far expandAll
 * and collapseAll walk through the rows. currentlySelected holds a row that jumptoNode stores and
 * that buildTree and forceToSelected later select.
 */
package KIRA;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DynamicTree extends JPanel 
                          implements ActionListener
{
/**
 * rootNode is the visible root, and buildTree attaches every entry directly under it.
 */
protected DefaultMutableTreeNode rootNode, newRoot; 

protected DefaultTreeModel treeModel;
private PropertyChangeSupport propertySupport;
/**
 * Property name used for each selection event sent to listeners.
 */
private String PROP_SAMPLE_PROPERTY = "TREEPANEL";
protected JTree tree;
  private Toolkit toolkit = Toolkit.getDefaultToolkit();
  
  /**
   * Incremented by every addObject call and never decreased here, so it can exceed the number of
   * rows currently shown.
   */
  private int Counter =  0;
  /**
   * Row index to reselect. Row 0 is the root, so the default of 1 is the first entry.
   */
  private int currentlySelected = 1;
  /**
   * True only while buildTree runs, so that selection changes caused by clearing and refilling are
   * not reported.
   */
  private boolean isRebuild = false;
  private Font myFont = new Font("SansSerif", Font.PLAIN, 12);
  private String MyDir = System.getProperty("user.dir");
  private String FileSep = System.getProperty("file.separator");
  private String rootName = "Shadow file";
  /**
   * Number of slots buildTree reads, starting at index 0.
   */
  private int maxSize = 128;

 
    public void addPropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.addPropertyChangeListener(pTlistener);
    }
   
    public void removePropertyChangeListener(PropertyChangeListener pTlistener) {
        propertySupport.removePropertyChangeListener(pTlistener);
    }
    
    
  /**
   * Updates the stored name and the live root's user object, then calls nodeChanged so the tree
   * repaints the root label.
   */
  public void setRootName(String name) {
      rootName = name;
      DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
      root.setUserObject(name);
      model.nodeChanged(root);
  }
  
public DynamicTree() 
{
  // A 1-by-0 grid gives the scroll pane the whole panel.
  super(new GridLayout(1, 0));
  propertySupport = new PropertyChangeSupport(this);
 
  ImageIcon emptyIcon = new ImageIcon(getClass().getResource("/KIRA/resources/empty3.png"));
  ImageIcon IRIcon = new ImageIcon(getClass().getResource("/KIRA/resources/IR.png"));
  ImageIcon RSIcon = new ImageIcon(getClass().getResource("/KIRA/resources/RS.png"));
  ImageIcon MacIcon = new ImageIcon(getClass().getResource("/KIRA/resources/MACRO.png"));
  ImageIcon KCCIcon = new ImageIcon(getClass().getResource("/KIRA/resources/KCC.png"));
  ImageIcon HTTPIcon = new ImageIcon(getClass().getResource("/KIRA/resources/url.png"));
  
  rootNode = new DefaultMutableTreeNode(rootName);
  treeModel = new DefaultTreeModel(rootNode);
  treeModel.addTreeModelListener(new MyTreeModelListener()); 

  tree = new JTree(treeModel);
   ToolTipManager.sharedInstance().registerComponent(tree);
  tree.setToolTipText("Highlight and drag / drop to change order, ctrl or shift to drag more than one item");
  
  // The custom renderer is installed only when this check passes; otherwise the tree keeps its
  // default renderer.
  if (emptyIcon != null && IRIcon != null && RSIcon != null && MacIcon != null && HTTPIcon != null) {
    tree.setCellRenderer(new treeCellRenderer(emptyIcon, IRIcon, RSIcon, MacIcon, KCCIcon, HTTPIcon));
  } 
  
  tree.setEditable(false);
  tree.setShowsRootHandles(true);
  tree.setScrollsOnExpand(true);
  tree.setDragEnabled(true);
  tree.setDropMode(DropMode.ON_OR_INSERT);
  tree.setFont(myFont);
  tree.setTransferHandler(new TreeTransferHandler());
  // Discontiguous selection lets ctrl or shift pick several rows to drag at once.
  tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
  
  //add the tree to the JPanel
  JScrollPane scrollPane = new JScrollPane(tree);
  add(scrollPane);
  
  tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        if (isRebuild) {
            return;
                        }
        
        TreePath currentSelection = tree.getSelectionPath();
        if (currentSelection != null) {
            // The event carries the row index, not the node. With the root visible, the first
            // entry is at row 1.
            int pos = tree.getRowForPath(currentSelection);
            MutableTreeNode currentNode = (MutableTreeNode) 
                                           (currentSelection.getLastPathComponent());
            if (currentNode.isLeaf())
              {
               // The old value "IRData" is a String and the new value is a boxed row number, so
               // the two never compare equal and the event is always delivered.
               propertySupport.firePropertyChange(PROP_SAMPLE_PROPERTY,"IRData", pos);
              } 
            } 
        }
    });
 
}

public void actionPerformed(ActionEvent e) {
} 
  
  public void expandAll()
{

    // Expands rows 0 to Counter-1. Exceptions are printed, and the loop moves on to the next row.
    if (Counter > 0) {
       for (int y = 0 ; y < Counter ; y++)
           {
            try  {
             tree.expandRow(y);
            }
            catch(Exception exp) { System.out.println(exp); 
            }
        }
    }
}

 public void collapseAll()
   {
      try  {
        // Works from the bottom up so that collapsing a row does not move the rows still waiting
        // to be collapsed. Row 0 is skipped, and the root is then re-expanded so its direct
        // children stay visible.
        for(int f = Counter - 1; f > 0; f-- ) 
         {
          tree.collapseRow(f);
          }
        TreePath rp = new TreePath(rootNode);
        tree.expandPath(rp);
        }
        catch(Exception exp) { System.out.println(exp); }
   }
 
 public void clear() 
 {
 rootNode.removeAllChildren();
 treeModel.reload();
 }
 
 /**
  * Only stores the row. forceToSelected or the next buildTree applies it.
  */
 public void jumptoNode(int row)
 {
   currentlySelected = row;
 }
 
 public void setMaxSize(int maximum) {
     maxSize = maximum;
 }
 
 public void forceToSelected()
 {
   tree.setSelectionRow(currentlySelected);
 }
 public void enableTree(boolean enable)
 {
 tree.setEnabled(enable);
 }

 public void buildTree()
 {
 isRebuild = true;
 this.clear();
 String codePosition;
 String codeName;
 String memory;
 String codeData;
 
 
                // If maxSize is 1 or less, no entries are added and the tree shows only the root.
                int z = maxSize;
               if (z > 1) {
                   for (int x=0;x < z;x++) {
                     // Each slot is read as a String. Text between index 1 and the first colon
                     // becomes the label, so the first character is dropped. For example, slot 0
                     // holding "#Power:ABC" gives the label "1 Power".
                     memory = (String) Globals.codeShadow.get(x);
                     int pos = memory.indexOf(":");
                     if (pos != -1) {
                        codePosition = Integer.toString(x+1);
                        codeName = memory.substring(1,pos);
                        codeData = memory.substring(pos+1);
                     } else {
                        codePosition =Integer.toString(x+1);
                        codeName = ("Location empty");
                        // Indices above 149, which are labels 151 and up, are marked as macro
                        // slots when empty.
                        if(x > 149)
                            codeName = ("Macro empty");
                        codeData = ("");
                     }
                     this.addObject(null, codePosition + " " + codeName);
                    }
                   }
      this.expandAll();
      isRebuild = false;
      // This runs after isRebuild is cleared, so restoring the selection reports a leaf row to
      // listeners.
      tree.setSelectionRow(currentlySelected);

 }
 
  public void removeCurrentNode() {
        // Only the first selected path is removed, even when several rows are selected.
        TreePath currentSelection = tree.getSelectionPath();
        if (currentSelection != null) {
            DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)
                         (currentSelection.getLastPathComponent());
            System.out.println(currentSelection);
            MutableTreeNode parent = (MutableTreeNode)(currentNode.getParent());
            if (parent != null) {
                treeModel.removeNodeFromParent(currentNode);
                return;
            }
        } 

        // Either there was no selection, or the root was selected.
        toolkit.beep();
    }
  
  
 /**
  * Appends the child under the first selected node, or under the root when nothing is selected,
  * and scrolls it into view.
  */
 public DefaultMutableTreeNode addObject(Object child)  {
        DefaultMutableTreeNode parentNode = null;
        TreePath parentPath = tree.getSelectionPath();

        if (parentPath == null) {
            parentNode = rootNode;
        } else {
            parentNode = (DefaultMutableTreeNode)
                         (parentPath.getLastPathComponent());
        }
        return addObject(parentNode, child, true);
    }

    /**
     * Appends without scrolling. A null parent means the root, which is how buildTree adds its
     * entries.
     */
    public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child)  {
        return addObject(parent, child, false);
    }
    

    public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child, boolean shouldBeVisible) {
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
         Counter++;
        if (parent == null) {
            parent = rootNode;
        }
        // Inserting at getChildCount() puts the node last, and going through the model notifies
        // the tree.
        treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
        if (shouldBeVisible) {
            tree.scrollPathToVisible(new TreePath(childNode.getPath()));
        }
        return childNode;
    }
}

package pridania;

import app.log.DebugLog;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p><code>Tree</code> is a GUI class for the FRU editor. It holds the
 * FRU information tree; expanding and collapsing is blocked while
 * dragging.</p>
 *
 */
public class Tree implements Serializable {

  /**
   * Debug module indices are looked up once per class; dragDebug is package-visible so other
   * editor classes can share it.
   */
  private static final int pridaNiaDebug = DebugLog.indexOfModule("FRU_EDITOR");
  static final int dragDebug = DebugLog.indexOfModule("DRAG'N'DROP");

  private JTree tree;
  private final DefaultMutableTreeNode rootNode
      = new DefaultMutableTreeNode("FRU Information Tree");

  /**
   * Checked by the expand listener; while true, every expand or collapse is vetoed so the tree
   * layout stays fixed during a drag.
   */
  boolean isDragging = false;

  /**
   * Shows each node's user object text as a tooltip; nodes without one get no tooltip.
   */
  final static private class TreeRenderer extends DefaultTreeCellRenderer {

    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, selected, expanded,
                                         leaf, row, hasFocus);

      if (value instanceof DefaultMutableTreeNode) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object userObject = node.getUserObject();
        if (userObject != null) {
          setToolTipText(userObject.toString());
        }
        else {
          setToolTipText(null);
        }
      }
      else {
        setToolTipText(null);
      }

      return (this);
    }
  } // TreeRenderer

  public Tree() {
    final DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
    tree = new JTree(treeModel);
    DefaultTreeSelectionModel selectionModel;

    selectionModel = new DefaultTreeSelectionModel();
    selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setSelectionModel(selectionModel);

    TreeRenderer renderer = new TreeRenderer();
    tree.setCellRenderer(renderer);
    tree.setRootVisible(true);
    // A toggle click count of 0 stops clicks from expanding or collapsing nodes.
    tree.setToggleClickCount(0);

    TreeWillExpandListener willExpandListener = new TreeWillExpandListener() {

      public void treeWillExpand(TreeExpansionEvent event)
          throws ExpandVetoException {
        // Throwing the veto cancels the expansion, leaving the tree unchanged.
        if (isDragging) {
          throw (new ExpandVetoException(event));
        } // if isDragging
        else {
          if (DebugLog.isDebugEnabled(dragDebug)) {
            DebugLog.info("treeWillExpand:\n");
          } // isDebugEnabled
        } // else
      } // treeWillExpand

      public void treeWillCollapse(TreeExpansionEvent event)
          throws ExpandVetoException {
        if (isDragging) {
          throw (new ExpandVetoException(event));
        } // if isDragging
        else {
          if (DebugLog.isDebugEnabled(dragDebug)) {
            DebugLog.info("treeWillCollapse:\n");
          } // isDebugEnabled
        } // else
      } // treeWillCollapse
    };
    tree.addTreeWillExpandListener(willExpandListener);
  } // Tree

  private static DefaultMutableTreeNode addNode(DefaultMutableTreeNode
      parent, String name, NodeInfo userObject) {
    // The name passed in is replaced at once by the user object, so the label shown is the user
    // object's text.
    DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(name);
    newNode.setUserObject(userObject);
    parent.add(newNode);

    return (newNode);
  } // addNode

  /**
   * Attaches a node for the given FruInfo to the parent node. Returns the
   * new node.
   *
   * @param parentNode DefaultMutableTreeNode on which the node
   *                   should be added
   * @param fruInfo    FruInfo to be added
   * @return DefaultMutableTreeNode
   */

  public static DefaultMutableTreeNode attachSubRecords(DefaultMutableTreeNode
      parentNode, FruInfo fruInfo) {
    String text = fruInfo.getNodeText();
    if (DebugLog.isDebugEnabled(pridaNiaDebug)) {
      DebugLog.info("attachSubRecords: %s\n", text);
    } // if

    NodeInfo nodeInfo = new NodeInfo(text, fruInfo);
    // The FruInfo and its NodeInfo refer to each other, so the record can find its tree node.
    fruInfo.setNodeInfo(nodeInfo);

    DefaultMutableTreeNode fruNode = addNode(parentNode, null,
                                             nodeInfo);

    return (fruNode);
  } // attachSubRecords

  /**
   * Rebuilds the Tree of a FRU. Returns the five area nodes of the tree.
   *
   * @param internalAreaRootInfo  NodeInfo with info of internal area
   * @param chassisAreaRootInfo   NodeInfo with info of chassis area
   * @param boardAreaRootInfo     NodeInfo with info of board area
   * @param productAreaRootInfo   NodeInfo with info of product area
   * @param multiRecAreaRootInfo  NodeInfo with info of multirecord area
   * @return DefaultMutableTreeNode[]
   */

  public final DefaultMutableTreeNode[] createTree(NodeInfo
      internalAreaRootInfo,
      NodeInfo chassisAreaRootInfo,
      NodeInfo boardAreaRootInfo,
      NodeInfo productAreaRootInfo,
      NodeInfo multiRecAreaRootInfo) {

    // Clears all previous area nodes before building the five new ones.
    while (rootNode.getChildCount() > 0) {
      rootNode.removeAllChildren();
    } // while

    DefaultMutableTreeNode nodes[] = new DefaultMutableTreeNode[5];

    nodes[0] = addNode(rootNode, "Internal Use Area",
                       internalAreaRootInfo);
    // The internal area node is still added; only a warning notes that its content is not handled.
    if (internalAreaRootInfo != null) {
      DebugLog.warning("Tree.createTree: internal area not yet supported!\n");
    } // if internalAreaRootInfo

    nodes[1] = addNode(rootNode, "Chassis Info Area",
                       chassisAreaRootInfo);

    nodes[2] = addNode(rootNode, "Board Info Area",
                       boardAreaRootInfo);

    nodes[3] = addNode(rootNode, "Product Info Area",
                       productAreaRootInfo);

    nodes[4] = addNode(rootNode, "Multi RecordArea",
                       multiRecAreaRootInfo);

    // Reload tells the JTree that the structure under the root was replaced, otherwise the view
    // keeps showing old nodes.
    if (tree.getModel() instanceof DefaultTreeModel) {
      DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
      treeModel.reload();
    } // if tree.getModel

    return (nodes);
  } // createTree

  public final void startDragging() {
    if (DebugLog.isDebugEnabled(dragDebug)) {
      DebugLog.info("startDragging\n");
    } // isDebugEnabled
    isDragging = true;
  } // startDragging

  public final void stopDragging() {
    if (DebugLog.isDebugEnabled(dragDebug)) {
      DebugLog.info("stopDragging\n");
    } // isDebugEnabled
    isDragging = false;
  } // stopDragging

  public final JTree getTree() {
    return (tree);
  } // getTree

  public final DefaultMutableTreeNode getRootNode() {
    return (rootNode);
  } // getRootNode

} // class Tree

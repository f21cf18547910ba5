package pridania;

import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Description of entry of popup menu
 */
public class PopupEntry {

  private String label;
  private int action;
  private String className;
  private int group;
  private int position;
  private JMenuItem menuItem;
  private boolean enabled;
  private FruInfo owner;
  private DefaultMutableTreeNode treeNode;

  /**
   * Constructor with the given values; the entry starts enabled and without
   * menu item.
   *
   * @param label Text of this menu item.
   * @param action Action to do.
   * @param className Name of class for several actions.
   * @param group Group for this menu item.
   * @param position Position within group for this menu item.
   */
  public PopupEntry(String label, int action, String className, int group, int position) {
    this.label = label;
    this.action = action;
    this.className = className;
    this.group = group;
    this.position = position;
    menuItem = null;
    enabled = true;
  }

  /**
   * This form always stores action 1, group 0, position 1 and a null owner, whatever arguments are
   * passed; only label, className and treeNode are kept.
   */
  public PopupEntry(String label, int action, String className, int group,
    int position, FruInfo owner, DefaultMutableTreeNode treeNode) {
    // The given action, group, position and owner are ignored.
    this(label, 1, className, 0, 1);
    this.owner = null;
    this.treeNode = treeNode;
  }

  public final String getLabel() {
    return label;
  }

  public final int getAction() {
    return action;
  }

  public final String getClassName() {
    return className;
  }

  public final int getGroup() {
    return group;
  }

  public final int getPosition() {
    return position;
  }

  @Override
  public String toString() {
    return label;
  }

  public final void setMenuItem(JMenuItem mi) {
    menuItem = mi;
  }

  public final JMenuItem getMenuItem() {
    return menuItem;
  }

  public final void setEnabled(boolean mode) {
    enabled = mode;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setOwner(FruInfo owner) {
    this.owner = owner;
  }

  public final FruInfo getOwner() {
    return owner;
  }

  public final void setTreeNode(DefaultMutableTreeNode treeNode) {
    this.treeNode = treeNode;
  }

  public final DefaultMutableTreeNode getTreeNode() {
    return treeNode;
  }

}

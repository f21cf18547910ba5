package lorvadex;

import javax.swing.Icon;

/**
 * User object of a resource tree node: the shown label, the FRU, sensor or root label behind it,
 * and its icon.
 */
public final class LabeledIcon
{
  private String label;
  final Object   value;
  Icon           icon;

  public LabeledIcon( final String label, final Object value, final Icon icon )
  {
    this.label = label;
    this.value = value;
    this.icon  = icon;
  }

  public final void setLabel( final String label ) { this.label = label; }

  /**
   * The label is returned as the node text, so a default tree renderer draws it for this node.
   */
  @Override
  public final String toString() { return this.label; }
}

package hpm;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class provides a special cell renderer used to display an icon instead
 * of text.
 */
final class IconCellRenderer
    extends DefaultTableCellRenderer {
  /**
   * associated HpmMainFrame instance
   */
  private HpmMainFrame frame;

  /**
   * create the cell renderer and load the icons from the class path
   */
  public IconCellRenderer(HpmMainFrame frame) {
    super();

    // store handle to frame
    this.frame = frame;

    // The icons are loaded only when no upgrade has been done; otherwise the icons already in the
    // frame's shared array are used.
    if (!frame.hasUpgraded) {
      // init icons
      frame.initIcons(true);
      // load icons
      for (int i = 0; i < HpmMainFrame.iconNames.length; i++) {
        // Icons are loaded from the /icons/ class path folder; a missing resource makes
        // getResource return null.
        HpmMainFrame.icons[i] = new ImageIcon(getClass().getResource(
            "/icons/" + HpmMainFrame.iconNames[i]));
      } // for i
    } // if !hasUpgraded
  } // IconCellRenderer

  /**
   * retrieve component for requested cell
   */
  public final Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {
    Component component =
        super.getTableCellRendererComponent(table, value, isSelected,
                                            hasFocus, row,
                                            column);

    // don't set icons for empty cells
    if (value == null) {
      return (component);
    } // if

    // Only column 4 is replaced by an icon; other columns keep the default text rendering.
    switch (column) {
      case 4:
      // show the upgrade progress state as icon
        setText(null);
        setIcon(frame.getIcon((Integer) value));
        break;
    } // switch

    return (component);
  } // getTableCellRendererComponent
} // class IconCellRenderer

package hpm;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Component adapter extending from <code>ComponentAdapter</code>. It
 * forwards hide and show events of the HPM update window to the frame.
 */
final class VisibilityAdapter
    extends ComponentAdapter {
  /**
   * associated HpmMainFrame instance
   */
  private HpmMainFrame frame;

  /**
   * create the adapter for the given frame
   */
  VisibilityAdapter(HpmMainFrame frame) {
    this.frame = frame;
  } // VisibilityAdapter

  /**
   * is run when the window is hidden
   */
  public final void componentHidden(ComponentEvent e) {
    frame.formComponentHidden(e);
  } // componentHidden

  /**
   * is run when the window is shown
   */
  public final void componentShown(ComponentEvent e) {
    frame.formComponentShown(e);
  } // componentShown
} // class VisibilityAdapter

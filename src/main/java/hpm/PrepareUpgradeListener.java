package hpm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to the frame's compatibleOnlyBoxActionPerformed.
 */
final class PrepareUpgradeListener
    implements ActionListener {
  /**
   * associated HpmMainFrame instance
   */
  private HpmMainFrame frame;

  /**
   * create the listener for the given frame
   */
  PrepareUpgradeListener(HpmMainFrame frame) {
    this.frame = frame;
  } // PrepareUpgradeListener

  /**
   * forwards the action to the frame
   */
  public final void actionPerformed(ActionEvent e) {
    frame.compatibleOnlyBoxActionPerformed(e);
  } // actionPerformed
} // class PrepareUpgradeListener

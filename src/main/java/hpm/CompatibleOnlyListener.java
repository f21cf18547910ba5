package hpm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to the frame's compatibleOnlyBoxActionPerformed.
 */
final class CompatibleOnlyListener
    implements ActionListener {
  /**
   * associated HpmMainFrame instance
   */
  private HpmMainFrame frame;

  /**
   * create the listener for the given frame
   */
  CompatibleOnlyListener(HpmMainFrame frame) {
    // The frame is stored without a null check, so a listener built with null fails only when the
    // first action arrives.
    this.frame = frame;
  } // CompatibleOnlyListener

  /**
   * forwards the action to the frame
   */
  public final void actionPerformed(ActionEvent e) {
    // Every action is forwarded with no filtering, so compatibleOnlyBoxActionPerformed must handle
    // each event this listener receives.
    frame.compatibleOnlyBoxActionPerformed(e);
  } // actionPerformed
} // class CompatibleOnlyListener

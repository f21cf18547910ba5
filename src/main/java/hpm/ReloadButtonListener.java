package hpm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards actions to the frame's reloadButtonActionPerformed.
 */
final class ReloadButtonListener
    implements ActionListener {
  /**
   * associated HpmMainFrame instance
   */
  private HpmMainFrame frame;

  /**
   * create the listener for the given frame
   */
  ReloadButtonListener(HpmMainFrame frame) {
    // The frame is stored without a null check, so a listener built with null fails only when the
    // first action arrives.
    this.frame = frame;
  } // ReloadButtonListener

  /**
   * forwards the action to the frame
   */
  public final void actionPerformed(ActionEvent e) {
    // Every action is forwarded whatever its command or source; a null frame throws
    // NullPointerException here.
    frame.reloadButtonActionPerformed(e);
  } // actionPerformed
} // class ReloadButtonListener

package hpm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards button actions to the frame's updateButtonActionPerformed.
 */
final class UpdateButtonListener
    implements ActionListener {
  /**
   * associated HpmMainFrame instance
   */
  private HpmMainFrame frame;

  /**
   * create the listener for the given frame
   */
  UpdateButtonListener(HpmMainFrame frame) {
    // The frame is stored without a null check, so a listener built with null fails only when the
    // first action arrives.
    this.frame = frame;
  } // UpdateButtonListener

  /**
   * forwards the action to the frame
   */
  public final void actionPerformed(ActionEvent e) {
    // Every action event is forwarded unchanged; a null frame throws NullPointerException here on
    // the first click.
    frame.updateButtonActionPerformed(e);
  } // actionPerformed
} // class UpdateButtonListener

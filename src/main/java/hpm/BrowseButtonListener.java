package hpm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands each action event it receives to the frame's browseButtonActionPerformed.
 */
final class BrowseButtonListener
    implements ActionListener {
  /**
   * associated HpmMainFrame instance
   */
  private HpmMainFrame frame;

  /**
   * create the listener for the given frame
   */
  BrowseButtonListener(HpmMainFrame frame) {
    // The frame is stored without a null check, so a listener built with null fails only when the
    // first action arrives.
    this.frame = frame;
  } // BrowseButtonListener

  /**
   * forwards the action to the frame
   */
  public final void actionPerformed(ActionEvent e) {
    // Every action is forwarded unchanged, whatever its source or command; a null frame throws
    // NullPointerException here.
    frame.browseButtonActionPerformed(e);
  } // actionPerformed
} // class BrowseButtonListener

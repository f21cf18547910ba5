/*
 * Refreshes the owning display panel after an SDR history frame closes; Swing fires windowClosed
 * only once the frame is disposed.
 */
package lorvadex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameClosedListener extends WindowAdapter {

  //------------------------------------------------------------------------
  // fields

  private SdrHistoryFrame frame;

  //------------------------------------------------------------------------
  // Constructors

  FrameClosedListener(SdrHistoryFrame history) {
    super();
    this.frame = history;
  }

  //------------------------------------------------------------------------
  // event handlers

  @Override
  public final void windowClosed(WindowEvent e) {
    // host may be null, and then no refresh is made.
    if (this.frame.host != null) {
      this.frame.host.refresh();
    }
  }
}

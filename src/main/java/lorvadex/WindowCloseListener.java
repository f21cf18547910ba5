/*
 * On window close, saves the toolbar settings, stops and discards the update timer, and tells the
 * main frame to clear its carrier dialog.
 */
package lorvadex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter
{
  private LanleVanFrame frame;

  WindowCloseListener(LanleVanFrame bkplFrame)
  {
    super();
    frame = bkplFrame;
  }
  
  @Override
  public final void windowClosing(WindowEvent evt)
  {
    // save settings
    frame.saveSettings();
    // stop viewer timer
    if (null != frame.updateTimer)
    {
      // Nulling the field makes updateTimerDelay and UpdateTimerListener skip the timer from now
      // on.
      frame.updateTimer.stop();
      frame.updateTimer = null;
    }
    LorvaDexMainFrame.clearCarrierDialog();
  } // windowClosing()
}

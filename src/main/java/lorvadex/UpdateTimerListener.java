/*
 * Handles each firing of the frame's non-repeating update timer by updating the view and then
 * starting the next wait.
 */
package lorvadex;

import app.log.DebugLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateTimerListener implements ActionListener
{
  private LanleVanFrame frame;

  UpdateTimerListener(LanleVanFrame bkplFrame)
  {
    super();
    frame = bkplFrame;
  }

  @Override
  public final void actionPerformed(ActionEvent evt)
  {
    if (DebugLog.isDebugEnabled(LanleVanFrame.logCategory))
      DebugLog.info("UpdateHandler.actionPerformed()\n");
    frame.updateView();
    // The restart is what keeps updates periodic. Skipping it when updateTimer is null keeps the
    // timer from starting again after the window has been closed.
    if (null != frame.updateTimer)
      frame.updateTimer.restart();
    if (DebugLog.isDebugEnabled(LanleVanFrame.logCategory))
      DebugLog.info("UpdateHandler.actionPerformed(): -done-\n"); 
  }
}

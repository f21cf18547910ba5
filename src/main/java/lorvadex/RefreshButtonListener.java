/*
 * Runs a view update when the refresh button is pressed, keeping the button disabled while it
 * runs.
 */
package lorvadex;

import app.log.DebugLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshButtonListener implements ActionListener
{
  private LanleVanFrame frame;

  RefreshButtonListener(LanleVanFrame bkplFrame)
  {
    frame = bkplFrame;
  }

  /** refreshButton ActionListener -- triggers an update of the view */
  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    if (DebugLog.isDebugEnabled(LanleVanFrame.logCategory))
      DebugLog.info("btnUpdateActionPerformed\n");
    // updateView runs synchronously here, including any pending hotswap rescan, and the button is
    // enabled again once it returns.
    frame.refreshButton.setEnabled(false);
    frame.updateView();
    frame.refreshButton.setEnabled(true);
    if (DebugLog.isDebugEnabled(LanleVanFrame.logCategory))
      DebugLog.info("btnUpdateActionPerformed: -done-\n");
  }
}

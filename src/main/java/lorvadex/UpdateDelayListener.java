/*
 * Reapplies the update timer delay whenever the delay selection changes and saves settings once
 * the frame is initialized.
 */
package lorvadex;

import app.log.DebugLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateDelayListener implements ActionListener
{
  private LanleVanFrame frame;

  UpdateDelayListener(LanleVanFrame bkplFrame)
   {
     frame = bkplFrame;
   }

  /** updateDelayBox ActionListener -- adjusts the update timer delay */
  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    if (DebugLog.isDebugEnabled(LanleVanFrame.logCategory))
      DebugLog.info("cbUpdateDelayActionPerformed: new index = %d [%s]\n", frame.updateDelayBox.getSelectedIndex(), frame.updateDelayBox.getSelectedItem().toString());
    // Runs before the save, so the timer is already stopped and restarted with the parsed delay,
    // or left stopped for "Manual". During the constructor's loadSettings the timer is null and
    // initialized is false, so nothing starts and nothing is saved.
    frame.updateTimerDelay();
    if (frame.initialized)
      frame.saveSettings();
  } // cbUpdateDelayActionPerformed() -- delayBox
}

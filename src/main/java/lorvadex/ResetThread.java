package lorvadex;

import app.log.DebugLog;

/**
 * Sends the reset to the carrier manager of the main frame's session (PICMG FRU Control, cold
 * reset of FRU 0), then runs the countdown and asks the carrier manager each second whether it
 * still answers; the system going down within the countdown ends it as a success. The dialog can
 * be closed again once the countdown is over.
 */
final class ResetThread
  extends Thread
{
  private LorvaDexChassisReset owner;

  ResetThread(LorvaDexChassisReset _owner) { owner = _owner; }

  @Override
  public final void run()
  {
    IpmiSession session = LorvaDexMainFrame.getSession();
    // -1 stands for "not sent" when there is no session, so the error branch below runs.
    int completionCode = -1;
    if (session != null) {
      // FRU Control: PICMG id, FRU 0, option 0 = cold reset
      completionCode = session.sendRequest(session.getFru(0), 0x2C, 0x04, new byte[] { 0x00 });
    }
    if (completionCode != 0) {
      DebugLog.error("ResetThread: chassis reset not sent (completion code 0x%x)\n", completionCode);
      owner.messageLabel.setText("<html>ERROR!<br>Unable to send the reset to the carrier manager!");
      owner.cancelButton.setText("Understood");
      owner.cancelButton.setVisible(true);
      // On failure no countdown was started, so the dialog may be closed at once.
      owner.resetAllowed = true;
      return;
    }
    DebugLog.info("ResetThread: chassis reset sent\n");
    RebootCountdownThread countdown = new RebootCountdownThread(owner);
    countdown.start();
    // The system going down within the countdown is the success: the carrier manager no longer
    // answers Get Device ID (no response at all, not an error completion code).
    while (countdown.isAlive()) {
      Toolbox.sleepSeconds(1000);
      // isAlive is checked again so that a countdown ending during the pause is not marked as
      // system down. The session is never null here, since completion code 0 needs a sent request.
      if (countdown.isAlive() && session.sendRequest(session.getFru(0), 0x06, 0x01, null) == -1) {
        DebugLog.info("ResetThread: the system went down for the reboot\n");
        countdown.systemDown = true;
        break;
      }
    }
    try {
      // Waits for the countdown to finish even after the system went down, so resetAllowed is only
      // set once it is over.
      countdown.join();
    } catch (InterruptedException e) {
      DebugLog.warning("ResetThread: %s\n", e.toString());
    }
    owner.resetAllowed = true;
  }
}

package lorvadex;

/**
 * Counts down a progress bar. If it runs to the end, the reboot is taken as failed; it stops as
 * a success when the system went down (systemDown, set by ResetThread).
 */
final class RebootCountdownThread
  extends Thread
{
  private LorvaDexChassisReset owner;
  /** Set when the system went down for the reboot within the countdown. */
  volatile boolean systemDown;
  
  RebootCountdownThread(LorvaDexChassisReset _owner) { owner = _owner; }
  
  @Override
  public final void run()
  {
    // Counts from countdownSeconds down to 0 inclusive, so N seconds gives N+1 steps.
    int ii = owner.countdownSeconds;
    // These Swing calls run on this thread, not the event dispatch thread.
    owner.progressBar.setMaximum(owner.countdownSeconds);
    owner.progressBar.setMinimum(0);
    owner.progressBar.setStringPainted(true);
    owner.progressBar.setVisible(true);
    do
    {
      owner.progressBar.setValue(ii);
      owner.progressBar.setString(String.format("%d seconds", ii));
      // The argument 1000 is passed as is; its unit depends on Toolbox.sleepSeconds.
      Toolbox.sleepSeconds(1000);
      ii--;
    } while (ii >= 0 && !systemDown);
    
    owner.progressBar.setVisible(false);
    if (systemDown) {
      owner.messageLabel.setText("<html>Reset done.<br>The system went down for the reboot.");
      owner.cancelButton.setText("OK");
    } else {
      // the countdown ran out without the system going down
      owner.messageLabel.setText("<html>ERROR!<br>Unable to reboot the system!");
      owner.cancelButton.setText("Understood");
    }
    owner.cancelButton.setVisible(true);
    owner.setButtonsEnabled(true);
  }
}

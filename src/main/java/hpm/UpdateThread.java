package hpm;

/**
 * The <code>UpdateThread</code> class runs the upgrade of the frame
 * as a separate thread.
 */
final class UpdateThread
    extends Thread {
  /**
   * associated HpmMainFrame instance
   */
  private HpmMainFrame frame;

  /**
   * create the thread for the given frame
   */
  UpdateThread(HpmMainFrame frame) {
    // Keeps the frame whose upgrade runs on this thread.
    this.frame = frame;
  } // UpdateThread

  /**
   * runs the upgrade
   */
  public final void run() {
    // The upgrade runs here, off the event dispatch thread, so the window keeps responding.
    frame.doUpgradeTargets();
  } // run
} // class UpdateThread

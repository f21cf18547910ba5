package hpm;

import javax.swing.SwingUtilities;

/**
 * Runs until interrupted and blinks the progress icons by switching column 4 between two value ranges.
 */
final class IconBlinkThread
    extends Thread {
  /**
   * associated HpmMainFrame instance
   */
  private HpmMainFrame frame;

  /**
   * create the thread for the given frame
   */
  IconBlinkThread(HpmMainFrame frame) {
    this.frame = frame;
  } // IconBlinkThread

  /**
   * toggles the progress state of every table row twice a second
   */
  public final void run() {
    while (true) {
      try {
        sleep(500);
      } // try
      catch (InterruptedException ie) {
        // The frame interrupts the thread when it is hidden and disposed, which ends the loop.
        return;
      } // catch

      // Values at or above actionPhaseCount are moved down by it and lower values are moved up, so
      // each state alternates between two numbers every 500 ms.
      // The toggle runs on the event thread, where showStatusCode writes the states too, so a
      // new state is never overwritten with the toggled old one.
      SwingUtilities.invokeLater(() -> {
        frame.active = !frame.active;
        for (int i = 0; i < frame.targetTable.getRowCount(); i++) {
          // update upload process status
          Integer status = (Integer) frame.targetTable.getValueAt(i, 4);
          if (status != null) {
            if (status.intValue() >= frame.actionPhaseCount) {
              frame.targetTable.setValueAt(
                  status.intValue() - frame.actionPhaseCount,
                  i,
                  4);
            } // if
            else {
              frame.targetTable.setValueAt(
                  status.intValue() + frame.actionPhaseCount,
                  i,
                  4);
            } // else
          } // if != null
        } // for i
      });
    } // while true
  } // run
} // class IconBlinkThread

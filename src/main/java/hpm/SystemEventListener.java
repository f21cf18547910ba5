package hpm;

import javax.swing.JOptionPane;

import app.log.DebugLog;
import lorvadex.EventHandler;
import lorvadex.EventState;

/**
 * event broadcast receiving side; closes the HPM update window
 * when FRUs of the chassis change
 */
final class SystemEventListener
    implements EventHandler {
  /**
   * associated HpmMainFrame instance
   */
  private HpmMainFrame frame;

  SystemEventListener(HpmMainFrame frame) {
    this.frame = frame;
  } // SystemEventListener

  //------------------------------------------------------------------
  // onEvent:
  //  Receiver of system event notification
  //------------------------------------------------------------------
  @Override
  public final void onEvent(EventState eventState) {
    if (DebugLog.isDebugEnabled(HpmMainFrame.logCategory)) {
      DebugLog.info("handleSystemEventBroadcast(event=%d, fru ID=%d)",
                    eventState.getState(),
                    eventState.getIndex());
    } // if

    // Only event states 1 and 2 affect this window, and only for FRUs that belong to the current
    // targets.
    if (eventState.getState() == 1
        ||
        eventState.getState() == 2
        ) {
      if (frame.findTargetByFruId(eventState.getIndex()) == null) {
        return;
      } // if

      // A running operation is asked to stop with request 3, and its step is reset to 0 when the
      // state is then 1.
      if (frame.ipmi.getHpmState() != 0) {
        frame.ipmi.setHpmState(3);
        if (frame.ipmi.getHpmState() == 1) {
          frame.ipmi.setHpmState(0);
        } // if
      } // if
      // The window is only closed, after a message, when it is showing.
      if (frame.isShowing()) {
        JOptionPane.showMessageDialog(
            null,
            "FRUs of the chassis have been changed/updated. Therefore the HPM update window will be closed now.");
        frame.setVisible(false);
      } // if
    } // if event state
  } // onEvent
} // class SystemEventListener

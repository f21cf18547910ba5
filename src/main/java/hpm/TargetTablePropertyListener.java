package hpm;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes each property change to the frame's targetTablePropertyChange.
 */
final class TargetTablePropertyListener
    implements PropertyChangeListener {
  /**
   * associated HpmMainFrame instance
   */
  private HpmMainFrame frame;

  /**
   * create the listener for the given frame
   */
  TargetTablePropertyListener(HpmMainFrame frame) {
    // The frame is stored without a null check, so a listener built with null fails only when the
    // first change arrives.
    this.frame = frame;
  } // TargetTablePropertyListener

  /**
   * forwards the property change to the frame
   */
  public final void propertyChange(PropertyChangeEvent e) {
    // Every property change is passed on, whatever its property name, so the frame method must
    // ignore the names it does not handle.
    frame.targetTablePropertyChange(e);
  } // propertyChange
} // class TargetTablePropertyListener

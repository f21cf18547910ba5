package hpm;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes each property change to the frame's targetTablePropertyChange.
 */
final class PropertyChangeHandler
    implements PropertyChangeListener {
  /**
   * associated HpmMainFrame instance
   */
  private HpmMainFrame frame;

  /**
   * create the handler for the given frame
   */
  PropertyChangeHandler(HpmMainFrame frame) {
    this.frame = frame;
  } // PropertyChangeHandler

  /**
   * forwards the property change to the frame
   */
  public final void propertyChange(PropertyChangeEvent e) {
    frame.targetTablePropertyChange(e);
  } // propertyChange
} // class PropertyChangeHandler

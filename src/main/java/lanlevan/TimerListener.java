package lanlevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Timer listener that updates all elements of the viewer.
*/
final class TimerListener implements ActionListener
{
  /** Create the timer listener object.
  */
  TimerListener(BpvConnViewer viewer) { this.viewer = viewer; }


  /** Update all elements and restart the repaint timer.
  */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // Elements are updated before the timer is restarted, so the next tick comes one full delay
    // after this update.
    viewer.animateConnections();
    viewer.repaintTimer.restart();
  }


  // ------- private objects ------------------------------------------------------------------------------------

  /** View serving the command.
  */
  private BpvConnViewer viewer;

}

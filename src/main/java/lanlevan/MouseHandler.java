package lanlevan;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Mouse handler of the backplane viewer.
*/
final class MouseHandler extends MouseAdapter
{

  /** Constructor. Assign the argument to the member object.
  */
  public MouseHandler(BpvConnViewer viewer)
  {
    // Passes each mouse event it handles on to the viewer without changing it.
    super();
    this.viewer = viewer;
  }

  /** Handles the mouse moved event.
  */
  @Override
  public final  void mouseMoved(MouseEvent e)
  {
    viewer.processMouseMoved(e);
  }

  /** Handles the mouse press event.
  */
  @Override
  public final  void mousePressed(java.awt.event.MouseEvent e)
  {
    viewer.processMousePressed(e);
  }

  /** Handles the mouse release event.
  */
  @Override
  public final  void mouseReleased(java.awt.event.MouseEvent e)
  {
    viewer.processMouseReleased(e);
  }

  /** Handles the mouse drag event.
  */
  @Override
  public final  void mouseDragged(MouseEvent e)
  {
    viewer.processMouseDragged(e);
  }


  // ------ private objetcs -----------------------------------------------------------------------------------------------

  /** The viewer which forwards the mouse callbacks.
  */
  private BpvConnViewer viewer;
}

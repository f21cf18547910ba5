/*
 * Routes the offset editor's close box to restoreAndClose, so closing resets the origin to its
 * value when the editor opened.
 */
package lorvadex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseListener
  extends WindowAdapter
{
  private LorvaDexChassisOffsetEditor owner;
  
  CloseListener(LorvaDexChassisOffsetEditor _owner)
  {
    owner = _owner;
  }
  
  @Override
  public final void windowClosing(WindowEvent Event)
  {
    owner.restoreAndClose();
  }
}

/*
 * Routes the reset window's close box to its close method, passing the window event along
 * unchanged.
 */
package lorvadex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ResetWindowListener
  extends WindowAdapter
{
  private LorvaDexChassisReset owner;
  
  ResetWindowListener(LorvaDexChassisReset _owner) { owner = _owner; }
  
  @Override
  public final void windowClosing(WindowEvent Event)
  {
    owner.close(Event);
  }
}

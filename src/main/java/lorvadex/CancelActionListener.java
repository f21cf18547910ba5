/*
 * Forwards a click to the chassis reset window's cancel method along with its event, keeping no
 * state of its own.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener
  implements ActionListener
{
  private LorvaDexChassisReset owner;
  
  CancelActionListener(LorvaDexChassisReset _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.cancel(Event);
  }
}

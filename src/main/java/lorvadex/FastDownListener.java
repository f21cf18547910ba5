/*
 * Moves the chassis offset five steps down (y + 5) per click through the editor's moveBy, for
 * coarse adjustment.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FastDownListener implements ActionListener
{
  private LorvaDexChassisOffsetEditor owner;
  
  FastDownListener(LorvaDexChassisOffsetEditor _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.moveBy(0, 5);
  }
}

/*
 * Moves the chassis offset one step left (x - 1) per click through the editor's moveBy method.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LeftListener implements ActionListener
{
  private LorvaDexChassisOffsetEditor owner;
  
  LeftListener(LorvaDexChassisOffsetEditor _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.moveBy(-1, 0);
  }
}

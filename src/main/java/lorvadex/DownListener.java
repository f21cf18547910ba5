/*
 * Moves the chassis offset one step down (y + 1) per click through the editor's moveBy; y grows
 * downward.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DownListener implements ActionListener
{
  private LorvaDexChassisOffsetEditor owner;
  
  DownListener(LorvaDexChassisOffsetEditor _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.moveBy(0, 1);
  }
}

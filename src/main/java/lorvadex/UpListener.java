/*
 * Moves the chassis offset one step up (y - 1) per click through the editor's moveBy; y grows
 * downward.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpListener implements ActionListener
{
  private LorvaDexChassisOffsetEditor owner;
  
  UpListener(LorvaDexChassisOffsetEditor _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.moveBy(0, -1);
  }
}

/*
 * Moves the chassis offset five steps left (x - 5) per click through the editor's moveBy, for
 * coarse adjustment.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FastLeftListener implements ActionListener
{
  private LorvaDexChassisOffsetEditor owner;
  
  FastLeftListener(LorvaDexChassisOffsetEditor _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.moveBy(-5, 0);
  }
}

/*
 * Runs the editor's restoreAndClose on click, the same path the window's close box takes through
 * CloseListener.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreListener implements ActionListener
{
  private LorvaDexChassisOffsetEditor owner;
  
  RestoreListener(LorvaDexChassisOffsetEditor _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.restoreAndClose();
  }
}

/*
 * Routes a click on the editor's close button to closeEditor in the owning frame, which asks for
 * confirmation when configured.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener
{
  private PridaNiaFrame parent;

  CloseButtonListener(final PridaNiaFrame parent)
  {
    this.parent = parent;
  }

  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    parent.closeEditor();
  }
}

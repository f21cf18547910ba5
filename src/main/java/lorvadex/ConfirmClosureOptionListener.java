package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the confirm FRU editor closure option handler of the configuration dialog.
 */
final class ConfirmClosureOptionListener
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  ConfirmClosureOptionListener(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    // The event is forwarded as is, and the confirm closure option logic lives entirely in the
    // dialog.
    owner.confirmClosureOptionEvent(Event);
  }
}

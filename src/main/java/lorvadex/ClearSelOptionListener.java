package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the clear SEL option handler of the configuration dialog.
 */
final class ClearSelOptionListener
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  ClearSelOptionListener(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    // The event is passed on unchanged, so the dialog handler can check its source or command.
    owner.clearSelOptionEvent(Event);
  }
}

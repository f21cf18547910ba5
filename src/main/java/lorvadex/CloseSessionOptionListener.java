package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the close session request option handler of the configuration dialog.
 */
final class CloseSessionOptionListener
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  CloseSessionOptionListener(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    // The event is forwarded as is, and all close session option handling lives in the dialog.
    owner.closeSessionOptionEvent(Event);
  }
}

package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the send poll messages option handler of the configuration dialog.
 */
final class PollMessagesOptionListener
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  PollMessagesOptionListener(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    // Calls the handler on the owner instance, not a static one, passing the event unchanged.
    owner.pollMessagesOptionEvent(Event);
  }
}

package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to chassis checkbox handler one of the configuration dialog.
 */
final class ChassisActionListenerOne
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  ChassisActionListenerOne(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.chassisCheckboxOneEvent(Event);
  }
}

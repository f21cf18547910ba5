package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to chassis checkbox handler five of the configuration dialog.
 */
final class ChassisActionListenerFive
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  ChassisActionListenerFive(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.chassisCheckboxFiveEvent(Event);
  }
}

package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to chassis checkbox handler four of the configuration dialog.
 */
final class ChassisActionListenerFour
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  ChassisActionListenerFour(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.chassisCheckboxFourEvent(Event);
  }
}

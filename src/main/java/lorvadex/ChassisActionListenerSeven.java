package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to chassis checkbox handler seven of the configuration dialog.
 */
final class ChassisActionListenerSeven
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  ChassisActionListenerSeven(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.chassisCheckboxSevenEvent(Event);
  }
}

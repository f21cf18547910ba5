package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to chassis checkbox handler nine of the configuration dialog.
 */
final class ChassisActionListenerNine
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  ChassisActionListenerNine(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.chassisCheckboxNineEvent(Event);
  }
}

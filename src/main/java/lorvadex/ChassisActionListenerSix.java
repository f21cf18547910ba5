package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to chassis checkbox handler six of the configuration dialog.
 */
final class ChassisActionListenerSix
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  ChassisActionListenerSix(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.chassisCheckboxSixEvent(Event);
  }
}

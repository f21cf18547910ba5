package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to chassis checkbox handler three of the configuration dialog.
 */
final class ChassisActionListenerThree
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  ChassisActionListenerThree(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.chassisCheckboxThreeEvent(Event);
  }
}

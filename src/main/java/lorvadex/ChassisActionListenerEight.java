package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to chassis checkbox handler eight of the configuration dialog.
 */
final class ChassisActionListenerEight
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  ChassisActionListenerEight(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.chassisCheckboxEightEvent(Event);
  }
}

package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to chassis checkbox handler two of the configuration dialog.
 */
final class ChassisActionListenerTwo
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  ChassisActionListenerTwo(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.chassisCheckboxTwoEvent(Event);
  }
}

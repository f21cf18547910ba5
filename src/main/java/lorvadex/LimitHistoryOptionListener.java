package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the limit sensor history option handler of the configuration dialog.
 */
final class LimitHistoryOptionListener
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  LimitHistoryOptionListener(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  /**
   * Ends in setOption(5), the LIMIT_SENSOR_HISTORY_SIZE row of the dialog's OPTIONS table.
   */
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.limitHistoryOptionEvent(Event);
  }
}

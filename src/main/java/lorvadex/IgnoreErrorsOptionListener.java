package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the ignore FRU write errors option handler of the configuration dialog.
 */
final class IgnoreErrorsOptionListener
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  IgnoreErrorsOptionListener(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  /**
   * Ends in setOption(6), the IGNORE_SOME_ERRORS row of the dialog's OPTIONS table.
   */
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.ignoreErrorsOptionEvent(Event);
  }
}

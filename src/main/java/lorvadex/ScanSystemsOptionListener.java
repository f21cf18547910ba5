package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the scan systems option handler of the configuration dialog.
 */
final class ScanSystemsOptionListener
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  ScanSystemsOptionListener(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    owner.scanSystemsOptionEvent(Event);
  }
}

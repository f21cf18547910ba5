package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards to the scan carrier manager option handler of the configuration dialog.
 */
final class ScanCarrierManagerOptionListener
  implements ActionListener
{
  private LorvaDexConfigurationDialog owner;
  
  ScanCarrierManagerOptionListener(LorvaDexConfigurationDialog _owner) { owner = _owner; }
  
  @Override
  public final void actionPerformed(ActionEvent Event)
  {
    // Calls the handler on the owner instance, not a static one, passing the event unchanged.
    owner.scanCarrierManagerOptionEvent(Event);
  }
}

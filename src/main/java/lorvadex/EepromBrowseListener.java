package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes presses of the Browse button to the EEPROM window's handler.
 */
final class EepromBrowseListener implements ActionListener {
    private LorvaDexReadWriteEeprom eeprom;
    
    EepromBrowseListener(LorvaDexReadWriteEeprom eeprom) {
        this.eeprom = eeprom;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // This only routes the event, and the EEPROM window does all of the browse handling
        // itself.
        eeprom.browseButtonActionPerformed(e);
        
    }

}

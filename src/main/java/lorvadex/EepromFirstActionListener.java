package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes presses of the first button to the EEPROM window's handler.
 */
final class EepromFirstActionListener implements ActionListener {
    private LorvaDexReadWriteEeprom eeprom;
    
    EepromFirstActionListener(LorvaDexReadWriteEeprom eeprom) {
        this.eeprom = eeprom;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        eeprom.firstButtonActionPerformed(e);
        
    }

}

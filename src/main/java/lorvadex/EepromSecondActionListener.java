package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes presses of the second button to the EEPROM window's handler.
 */
final class EepromSecondActionListener implements ActionListener {
    private LorvaDexReadWriteEeprom eeprom;
    
    EepromSecondActionListener(LorvaDexReadWriteEeprom eeprom) {
        this.eeprom = eeprom;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        eeprom.secondButtonActionPerformed(e);
        
    }

}

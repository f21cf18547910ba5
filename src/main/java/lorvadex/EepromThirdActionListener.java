package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes presses of the third button to the EEPROM window's handler.
 */
final class EepromThirdActionListener implements ActionListener {
    private LorvaDexReadWriteEeprom eeprom;
    
    EepromThirdActionListener(LorvaDexReadWriteEeprom eeprom) {
        this.eeprom = eeprom;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        eeprom.thirdButtonActionPerformed(e);
        
    }

}

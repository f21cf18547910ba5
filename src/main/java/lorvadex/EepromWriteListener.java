package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes presses of the Write button to the EEPROM window's handler.
 */
final class EepromWriteListener implements ActionListener {
    /**
     * The EEPROM window that receives every press through writeButtonActionPerformed; set once by
     * the constructor.
     */
    private LorvaDexReadWriteEeprom eeprom;
    
    EepromWriteListener(LorvaDexReadWriteEeprom eeprom) {
        this.eeprom = eeprom;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        eeprom.writeButtonActionPerformed(e);
        
    }

}

package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes presses of the Read button to the EEPROM window's handler.
 */
final class EepromReadListener implements ActionListener {
    /**
     * The EEPROM window that receives every press through readButtonActionPerformed; set once by
     * the constructor.
     */
    private LorvaDexReadWriteEeprom eeprom;
    
    EepromReadListener(LorvaDexReadWriteEeprom eeprom) {
        this.eeprom = eeprom;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        eeprom.readButtonActionPerformed(e);
        
    }

}

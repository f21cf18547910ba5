/*
 * Passes the window-closing event on to the EEPROM window's windowClosing method; the other
 * WindowAdapter callbacks remain empty.
 */
package lorvadex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class EepromWindowCloseListener extends WindowAdapter {
    private LorvaDexReadWriteEeprom eeprom;
    
    EepromWindowCloseListener(LorvaDexReadWriteEeprom eeprom) {
        this.eeprom = eeprom;
    }
    
    @Override
    public final void windowClosing(WindowEvent e) {
        eeprom.windowClosing(e);
    }   
}

/*
 * Forwards every caret movement of the text component it is attached to onto the EEPROM window's
 * own caretUpdate method.
 */
package lorvadex;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class EepromCaretListener implements CaretListener {
    private LorvaDexReadWriteEeprom eeprom;
    
    EepromCaretListener(LorvaDexReadWriteEeprom eeprom) {
        this.eeprom = eeprom;
    }
    
    @Override
    public final void caretUpdate(CaretEvent e) {
        eeprom.caretUpdate(e);
    }

}

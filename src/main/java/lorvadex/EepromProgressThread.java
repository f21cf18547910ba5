package lorvadex;

import app.log.DebugLog;
final class EepromProgressThread extends Thread {
    private LorvaDexReadWriteEeprom eeprom;
    
    EepromProgressThread(LorvaDexReadWriteEeprom eeprom) {
        this.eeprom = eeprom;
    }
    
    @Override
    public final void run() {
        // The transfer runs on this thread; the window's timer shows its progress.
        final String message = eeprom.transfer();
        DebugLog.info("EEPROM transfer: %s\n", message);
        // After the transfer both buttons are re-enabled and the bar is reset so another transfer
        // can start.
        eeprom.readButton.setEnabled(true);
        eeprom.writeButton.setEnabled(true);
        eeprom.progressBar.setValue(0);
        eeprom.setControlEnabled(3, false);
        eeprom.setControlEnabled(2, true);
        eeprom.setControlsEnabled(true);
        java.awt.EventQueue.invokeLater(() -> eeprom.transferDone(message));
    }

}

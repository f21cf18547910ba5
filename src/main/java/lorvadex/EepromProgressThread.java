package lorvadex;

import app.log.DebugLog;
final class EepromProgressThread extends Thread {
    private LorvaDexReadWriteEeprom eeprom;
    
    EepromProgressThread(LorvaDexReadWriteEeprom eeprom) {
        this.eeprom = eeprom;
    }
    
    @Override
    public final void run() {
        // Steps 1, 17, 33 up to 8177 in steps of 16, i.e. 512 one-second ticks of simulated
        // progress.
        for (int i = 1; i <= 8192; i += 16) {
            DebugLog.info("i = %d\n", i);
            // Progress bar updates from this worker thread happen outside the Swing event thread.
            eeprom.progressBar.setValue(i);
            Toolbox.sleepSeconds(1);
        }
        // After the loop both buttons are re-enabled and the bar is reset so another transfer can
        // start.
        eeprom.firstButton.setEnabled(true);
        eeprom.secondButton.setEnabled(true);
        eeprom.progressBar.setValue(0);
        eeprom.setControlEnabled(3, false);
        eeprom.setControlEnabled(2, true);
        eeprom.setControlsEnabled(true);
    }

}

/*
 * Opens a new EEPROM read/write window, created with a null argument.
 */
package lorvadex;

final class EepromLauncher implements Runnable {
    @Override
    public final void run() {
        new LorvaDexReadWriteEeprom(null).setVisible(true);
    }
}

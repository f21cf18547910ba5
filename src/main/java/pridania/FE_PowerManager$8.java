/*
 * Key listener whose keyTyped override has an empty body, so this listener takes no action on
 * typed keys.
 */
package pridania;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FE_PowerManager$8 extends KeyAdapter {
  private FE_PowerManager manager;
  
  FE_PowerManager$8(FE_PowerManager manager) {
    this.manager = manager;
  }
  
  @Override
  public void keyTyped(KeyEvent event) {}
}

/*
 * Forwards each action event it receives, with the FE_PowerManager passed to its constructor, to
 * the static FE_PowerManager.access$300.
 */
package pridania;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FE_PowerManager$6 implements ActionListener {
  private FE_PowerManager manager;
  
  FE_PowerManager$6(FE_PowerManager manager) {
    this.manager = manager;
  }
  
  @Override
  public void actionPerformed(ActionEvent event) {
    FE_PowerManager.access$300(this.manager, event);
  }
}

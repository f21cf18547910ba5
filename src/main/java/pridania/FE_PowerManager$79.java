/*
 * Forwards each action event it receives, together with the FE_PowerManager passed to its
 * constructor, to the static method FE_PowerManager.access$700.
 */
package pridania;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FE_PowerManager$79 implements ActionListener {
  private FE_PowerManager manager;
  
  FE_PowerManager$79(FE_PowerManager manager) {
    this.manager = manager;
  }
  
  @Override
  public void actionPerformed(ActionEvent event) {
    FE_PowerManager.access$700(this.manager, event);
  }
}

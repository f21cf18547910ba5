package pridania;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Every insert, removal or attribute change in a watched document queues one totals refresh.
 */
class FE_PowerManager$TextFieldEventListener implements DocumentListener {
  private FE_PowerManager manager;

  FE_PowerManager$TextFieldEventListener(FE_PowerManager manager) {
    this.manager = manager;
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    scheduleRefresh();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    scheduleRefresh();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    scheduleRefresh();
  }

  // Runs the update later on the event dispatch thread, after the document change is done.
  private void scheduleRefresh() {
    // Each edit queues its own refresh, so rapid typing runs updatePowerTotals once per change.
    SwingUtilities.invokeLater(() -> {
      manager.updatePowerTotals();
    });
  }
}

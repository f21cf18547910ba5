package pridania;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * One power module with all its data.
 */
class PowerModule {

  private static final Color okColor = new Color(180, 220, 180);
  private static final Color overColor = new Color(0xff, 75, 90);
  private static final Color disabledColor = new Color(150, 150, 150);

  private final int moduleNumber;
  private boolean active;
  private final JTextField limitField;
  private int sum;
  private JLabel label;
  private final JComboBox selector;

  private final JCheckBox checkBox;

  /**
   * Constructor with initial values.
   *
   * @param moduleNumber Number of power module
   * @param isActive whether this module is active
   * @param limit The magnitude the sum may not exceed
   * @param label JLabel with display text for the power module
   * @param limitField Text field displaying and receiving limit.
   * @param selector ComboBox of this power module.
   * @param checkBox Check box that is enabled and disabled together with this module.
   */
  public PowerModule(int moduleNumber, boolean isActive, int limit, JLabel label,
    JTextField limitField, JComboBox selector, JCheckBox checkBox) {

    this.moduleNumber = moduleNumber;
    active = isActive;

    this.limitField = limitField;
    this.limitField.setText(String.format("%d", limit));
    sum = 0;
    this.label = label;
    this.selector = selector;
    this.checkBox = checkBox;

    // The limit field and check box keep their current enabled state here; only setActive sets all
    // four controls.
    label.setEnabled(active);
    selector.setEnabled(active);
    updateDisplay();
  }

  private void updateDisplay() {
    StringBuilder s = new StringBuilder();
    boolean goes0ver;
    int limit = 0;

    // Unparsable limit text counts as 0 and is rewritten as "0", so any positive sum then shows as
    // over limit.
    try {
      limit = Integer.valueOf(limitField.getText());
    } catch (NumberFormatException ex) {
      limitField.setText("0");
    }
    // Equal to the limit still counts as within it.
    goes0ver = (sum > limit);
    s.append("<html><center><strong><font color=\"");
    // The module name is white on the over-limit background and red otherwise.
    if (goes0ver) {
      s.append("#ffffff");
    } else {
      s.append("#ff0000");
    }
    s.append(String.format("\">PM%d</font></strong><br>", moduleNumber));
    s.append(String.format("sum : %8d mA", sum));
    label.setText(s.toString());

    // An inactive module is always grey, whatever the sum.
    if (active) {
      label.setEnabled(true);
      if (goes0ver) {
        label.setBackground(overColor);
      } else {
        label.setBackground(okColor);
      }
    } else {
      label.setEnabled(false);
      label.setBackground(disabledColor);
    }

  }

  public final boolean isActive() {
    return active;
  }

  public final void setActive(boolean isActive) {
    active = isActive;
    label.setEnabled(active);
    limitField.setEnabled(active);
    selector.setEnabled(active);
    checkBox.setEnabled(active);
    updateDisplay();
  }

  public final int getLimit() {
    int returnValue = 0;
    try {
      // Same rule as the display: invalid text returns 0 and resets the field to "0".
      returnValue = Integer.valueOf(limitField.getText());
    } catch (NumberFormatException ex) {
      limitField.setText("0");
    }

    return returnValue;
  }

  /**
   * This only changes the text; the display is not recomputed until setSum or setActive runs.
   */
  public final void setLimit(int limit) {
    limitField.setText(String.format("%d", limit));
  }

  /**
   * Every new sum redraws the label, so callers need not refresh it themselves.
   */
  public final void setSum(int sum) {
    this.sum = sum;
    updateDisplay();
  }

  /**
   * Select the entry at the given index in the selector of this power module.
   */
  public final void selectIndex(int index) {
    selector.setSelectedIndex(index);
  }

  /**
   * Test whether the first entry in the selector of this power module is
   * selected.
   *
   * @return True if first entry is selected.
   */
  public final boolean isFirstSelected() {
    // Returns false when nothing is selected, as the index is then -1.
    if (selector.getSelectedIndex() == 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Test whether the second entry in the selector of this power module is
   * selected.
   *
   * @return True if second entry is selected.
   */
  public final boolean isSecondSelected() {
    if (selector.getSelectedIndex() == 1) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Add DocumentListener to limit field.
   *
   * @param l DocumentListener to add
   */
  public final void addLimitListener(DocumentListener l) {
    limitField.getDocument().addDocumentListener(l);
  }

}

package pridania;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * One power channel
 */
class PowerChannel {

  private boolean active;
  private final int maxLevel;

  /**
   * Channel index -> channel ID mapping.
   */
  static final int channelNumbers[] = { /*  0 */3, /*  1 */4, /*  2 */40, /*  3 */41, /*  4 */5, /*  5 */6,
    /*  6 */7, /*  7 */8, /*  8 */9, /*  9 */10, /* 10 */11, /* 11 */12, /* 12 */13, /* 13 */14, /* 14 */15, /* 15 */16};

  private final JCheckBox checkBoxes[];

  private final Color defaultColor;

  private final JLabel nameLabel;
  private final Color alertColor = new Color(0xdd, 0x00, 0x00);

  private final JLabel powerLabel;

  private final JTextField currentField;

  public PowerChannel(int channelNumber, boolean active, int currentWidth, int current,
    int maxLevel, JLabel label, JLabel powerLabel, JTextField currentField,
    JCheckBox cb1, JCheckBox cb2, JCheckBox cb3, JCheckBox cb4) {

    // Any of the four check boxes may be null; updateEnabled skips null ones, but the other level
    // methods do not.
    checkBoxes = new JCheckBox[4];
    this.active = active;
    this.currentField = currentField;
    this.currentField.setText(String.format("%d", current));
    nameLabel = label;
    // The initial background is kept so setAlert(false) can restore it.
    defaultColor = label.getBackground();
    this.powerLabel = powerLabel;
    this.maxLevel = maxLevel;
    checkBoxes[0] = cb1;
    checkBoxes[1] = cb2;
    checkBoxes[2] = cb3;
    checkBoxes[3] = cb4;

    label.setEnabled(this.active);
    updateEnabled();
  }

  /**
   * Enable the check boxes up to the maximum level in this.maxLevel while
   * the channel is active, disable the others.
   */
  private void updateEnabled() {

    // Levels are 1-based and map to array slots 0 to 3.
    for (int i = 1; i <= 4; i++) {
      if (checkBoxes[i - 1] != null) {
        checkBoxes[i - 1].setEnabled(this.active && (this.maxLevel >= i));
      }
    }

  }

  /**
   * Enable or disable checkbox of a level.
   *
   * @param level Level 1 up to 4 whose check box to disable/enable.
   * @param mode Whether it shall be enabled.
   */
  public final void setCheckEnabled(int level, boolean mode) {
    // The level must be 1 to 4 and its check box present, otherwise this throws; unlike
    // isCheckEnabled there is no range check.
    checkBoxes[level - 1].setEnabled(mode);
  }

  public final boolean isCheckEnabled(int level) {
    if (level > 0 && level <= 4) {
      return checkBoxes[level - 1].isEnabled();
    }
    return false;
  }

  public final void setAlert(boolean mode) {
    if (mode) {
      nameLabel.setBackground(alertColor);
    } else {
      nameLabel.setBackground(defaultColor);
    }
  }

  /**
   * Test whether the check box of a level is checked.
   *
   * @param level Level of check box to test
   * @return Whether the channel is active and the check box was checked for
   * the level given in parameter <code>level</code>
   */
  public final boolean isChecked(int level) {
    // An inactive channel reports unchecked even when the box is selected.
    if (this.active && checkBoxes[level - 1].isSelected()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Check or uncheck the check box of a level.
   *
   * @param level Level of check box to set
   * @param mode Set if and how the check box is checked
   */
  public final void setChecked(int level, boolean mode) {
    checkBoxes[level - 1].setSelected(mode);
  }

  public final boolean isActive() {
    return active;
  }

  public final void setCurrent(int current) {
    currentField.setText(String.format("%d", current));
  }

  /**
   * Read the current from the text field of this channel; invalid text is
   * reset to 0.
   *
   * @return value in text field as int
   */
  public final int getCurrent() {
    int current = 0;
    try {
      // Empty or non-numeric text yields 0 and replaces the field's text with "0".
      current = Integer.valueOf(currentField.getText());
    } catch (NumberFormatException ex) {
      currentField.setText("0");
    }
    return current;
  }

  /**
   * Show the power level in the power label.
   *
   * @param level Power level for the channel
   */
  public final void setPowerText(int level) {
    powerLabel.setText(String.format("%d", level));
  }

  /**
   * Add DocumentListener to current field.
   *
   * @param l DocumentListener to add
   */
  public final void addCurrentListener(DocumentListener l) {
    currentField.getDocument().addDocumentListener(l);
  }

}

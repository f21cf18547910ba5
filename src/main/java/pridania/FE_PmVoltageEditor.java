package pridania;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Power module voltage entry for FE_FieldEditor: sign (positive/negative), type (fixed/variable)
 * and the upper and lower voltage as text.
 */
public class FE_PmVoltageEditor extends JPanel {

    private final JRadioButton positiveButton = new JRadioButton("positive");
    private final JRadioButton negativeButton = new JRadioButton("negative");
    private final JRadioButton fixedButton = new JRadioButton("fixed");
    private final JRadioButton variableButton = new JRadioButton("variable");
    private final JTextField upperField = new JTextField();
    private final JTextField lowerField = new JTextField();

    public FE_PmVoltageEditor() {
        setLayout(null);
        ButtonGroup signGroup = new ButtonGroup();
        signGroup.add(positiveButton);
        signGroup.add(negativeButton);
        ButtonGroup typeGroup = new ButtonGroup();
        typeGroup.add(fixedButton);
        typeGroup.add(variableButton);
        positiveButton.setBounds(0, 0, 90, 20);
        negativeButton.setBounds(90, 0, 90, 20);
        fixedButton.setBounds(0, 24, 90, 20);
        variableButton.setBounds(90, 24, 90, 20);
        JLabel upperLabel = new JLabel("Upper voltage:");
        upperLabel.setBounds(0, 50, 100, 20);
        upperField.setBounds(100, 50, 80, 20);
        JLabel lowerLabel = new JLabel("Lower voltage:");
        lowerLabel.setBounds(0, 74, 100, 20);
        lowerField.setBounds(100, 74, 80, 20);
        add(positiveButton);
        add(negativeButton);
        add(fixedButton);
        add(variableButton);
        add(upperLabel);
        add(upperField);
        add(lowerLabel);
        add(lowerField);
        // the upper voltage only applies to a variable voltage
        fixedButton.addItemListener(e -> upperField.setEnabled(!fixedButton.isSelected()));
    }

    public final void setSignNegative() {
        negativeButton.setSelected(true);
    }

    public final void setSignPositive() {
        positiveButton.setSelected(true);
    }

    public final boolean isSignPositive() {
        return positiveButton.isSelected();
    }

    public final void setTypeVariable() {
        variableButton.setSelected(true);
    }

    public final void setTypeFixed() {
        fixedButton.setSelected(true);
    }

    public final boolean isTypeVariable() {
        return variableButton.isSelected();
    }

    public final void setUpperField(String text) {
        upperField.setText(text);
    }

    public final String getUpperField() {
        return upperField.getText();
    }

    public final void setLowerField(String text) {
        lowerField.setText(text);
    }

    public final String getLowerField() {
        return lowerField.getText();
    }
}

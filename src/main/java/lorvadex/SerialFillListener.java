/*
 * Appends serial numbers to the frame's serial list, each made of the fixed prefix followed by a
 * zero-padded counter.
 */
package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This listener fills the serial number area with the numbers of the specified range.
 */
final class SerialFillListener implements ActionListener {
    
    private ProdFruGeneratorFrame frame;
    
    SerialFillListener(ProdFruGeneratorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        int start = Integer.valueOf(frame.rangeStartField.getText());
        int end = Integer.valueOf(frame.rangeEndField.getText());
        Object item = frame.digitsComboBox.getModel().getSelectedItem();
        // With width "4" the format becomes %s%04d plus a newline, so prefix AB and counter 7 give
        // AB0007.
        String format = String.format("%%s%%0%sd\n", (String) item);
        // The range includes both ends, nothing is added when start exceeds end, and existing text
        // is kept.
        for (int i = start; i <= end; i++) {
            frame.serialNumbersArea.append(String.format(
                format, 
                frame.fixedPartField.getText(), i));
        }
    }   
}

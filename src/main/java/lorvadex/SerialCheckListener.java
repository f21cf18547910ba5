package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the enabled state of the serial number controls in step with the Modify serial number
 * check box.
 */
final class SerialCheckListener implements ActionListener {
    
    private ProdFruGeneratorFrame frame;

    SerialCheckListener(ProdFruGeneratorFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // enable or disable all controls except the checkbox of this action
        // event depending on the state of the checkbox.
        frame.setControlsEnabled(frame.modifySerialCheckBox.isSelected());
        
    }       
}

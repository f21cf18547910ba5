package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reacts to the Create Production FRUs button of the tool frame.
 */
final class CreateFrusListener implements ActionListener {
    
    private ProdFruGeneratorFrame frame;
    
    CreateFrusListener(ProdFruGeneratorFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
    	// The progress bar is shown only if the serial number checkbox is selected.
        if (frame.modifySerialCheckBox.isSelected()) {
            frame.progressBar.setVisible(true);
        }
        frame.createFrus();
    }       
}

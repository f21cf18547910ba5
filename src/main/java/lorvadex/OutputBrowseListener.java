package lorvadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * This ActionListener is called if the Browse button for selecting the output directory
 * has been pressed.
 */
final class OutputBrowseListener implements ActionListener {
    
    private ProdFruGeneratorFrame frame;

    OutputBrowseListener(ProdFruGeneratorFrame frame) {
        this.frame = frame;    
    }
       
   /** 
    * Opens the standard file save dialog with control buttons in it.
    * @param e  The action event that caused this method to be called.
    */     
    @Override
    public final void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setControlButtonsAreShown(true);
        // An empty field gives a relative empty path, from which the chooser falls back to its
        // default directory.
        chooser.setCurrentDirectory(new File(frame.outputDirField.getText()));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        File workingDirectory;
        if (chooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
            // The directory is written back only on approval, so cancelling leaves the field
            // unchanged.
            if ((workingDirectory = chooser.getSelectedFile()) != null) {
                frame.outputDirField.setText(workingDirectory.getPath());
            }
        }
    }      
}

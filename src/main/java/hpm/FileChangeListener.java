package hpm;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * This class provides a timer action listener which checks for file changes
 * of an HPM firmware update image.
 */
final class FileChangeListener
    implements ActionListener {
  /**
   * associated HpmMainFrame instance
   */
  private HpmMainFrame frame;

  /**
   * create the listener for the given frame
   */
  FileChangeListener(HpmMainFrame frame) {
    this.frame = frame;
  } // FileChangeListener

  /**
   * check if the HPM firmware image has changed
   */
  public final void actionPerformed(ActionEvent e) {
    // A change is detected when either the modification time or the length differs from the stored
    // values.
    File hpmFile;

    // If an image is available
    if (frame.hpmImage != null) {
      // Return private file handle
      hpmFile = frame.hpmImage.getFile();
      // If file handle available
      if (hpmFile != null) {
        // Retrieve the time stamp of the file
        long currentFileLastModified = hpmFile.lastModified();
        // and its length
        long currentFileLength = hpmFile.length();

        // If file has changed
        if ((currentFileLastModified != frame.fileLastModified
             || currentFileLength != frame.fileLength)) {

          // change reload button to visible
          frame.reloadButton.setVisible(true);
          // beep!
          Toolkit.getDefaultToolkit().beep();
          // update last modification time
          frame.fileLastModified = currentFileLastModified;
          // update length
          frame.fileLength = currentFileLength;
        } // if timeStamp
      } // if hpmFile
    } // if hpmImage
  } // actionPerformed

} // class FileChangeListener

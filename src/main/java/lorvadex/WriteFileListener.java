/*
 * Saves the editor's current records to a user-chosen binary file. The records are serialized into
 * a 4096-byte buffer before the save dialog opens, and only the returned byte count is written.
 * The chosen directory is remembered in the frame and in configuration.
 */
package lorvadex;

import app.log.DebugLog;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

final class WriteFileListener implements ActionListener
{
  private PridaNiaFrame parent;

  WriteFileListener(final PridaNiaFrame parent)
  {
    this.parent = parent;
  }

  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    // Write data from the edit panel to a binary file
    final byte[] buffer = new byte[4096];
    // Serialization happens even if the dialog is then cancelled.
    final int byteCount = parent.pridaNia.writeBytes(buffer, 0);
    final JFileChooser fc = new JFileChooser();

    // Null opens the chooser in its default directory.
    fc.setCurrentDirectory(parent.lastWriteDir);

    // Show save dialog; this method does not return until the dialog is closed
    final int returnVal = fc.showSaveDialog(parent);

    if (returnVal != JFileChooser.CANCEL_OPTION)
    {
      parent.lastWriteDir = fc.getCurrentDirectory();

      try
      {
        final String infoDirPath = parent.lastWriteDir.getCanonicalPath();

        // Stored as a canonical path for the next session; a failure is only logged.
        parent.config.setString("PridaNia", "LAST_WRITE_DIR_PATH", infoDirPath);
      }
      catch (final java.io.IOException e1)
      {
        DebugLog.error("btnWriteToFileActionPerformed: cannot get current working directory");
      }

      parent.lastWriteDir = fc.getCurrentDirectory();

      // Get selected file
      final String path = fc.getSelectedFile().getPath();

      // try-with-resources closes the stream on success and on error, and FileOutputStream
      // overwrites any existing file at the path.
      try (BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(path)))
      {
        outStream.write(buffer, 0, byteCount);

        JOptionPane.showMessageDialog(parent,
                                      String.format("<html><b>FRU data successfully written to file %s</b>", path),
                                      "Write FRU data done",
                                      JOptionPane.INFORMATION_MESSAGE);
      }
      catch (final HeadlessException | IOException e1)
      {
        // Errors are only reported to the user; unlike the read listener, nothing is logged here.
        JOptionPane.showMessageDialog(parent,
                                      String.format("<html><b>Error while writing FRU data to file %s</b>:<br>%s",
                                                    path,
                                                    e1.toString()),
                                      "Write FRU data to file error",
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}

/*
 * Loads FRU data from a user-chosen binary file into the frame's PridaNia editor. The whole file
 * goes into one buffer sized to its length and is passed to readBytes; the tree is rebuilt only
 * when that returns true. The chosen directory is saved to configuration, and the title and button
 * states are updated afterwards, even after a read error.
 */
package lorvadex;

import app.log.DebugLog;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

final class ReadFileListener implements ActionListener
{
  private PridaNiaFrame parent;

  ReadFileListener(final PridaNiaFrame parent)
  {
    this.parent = parent;
  }

  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    // Read a binary file and fill the edit panel with binary data
    BufferedInputStream inStream = null;
    byte[] fileBuffer;

    final JFileChooser fc = new JFileChooser();

    // A null lastReadDir opens the chooser in its default directory.
    fc.setCurrentDirectory(parent.lastReadDir);

    // Show open dialog; this method does not return until the dialog is closed
    final int returnVal = fc.showOpenDialog(parent);

    if (returnVal != JFileChooser.CANCEL_OPTION)
    {
      // Stored as a canonical path so the constructor can restore it next time; if the path cannot
      // be resolved, the error is only logged.
      parent.lastReadDir = fc.getCurrentDirectory();

      try
      {
        final String infoDirPath = parent.lastReadDir.getCanonicalPath();

        parent.config.setString("PridaNia", "LAST_READ_DIR_PATH", infoDirPath);
      }
      catch (final java.io.IOException e1)
      {
        DebugLog.error("btnReadFromFileActionPerformed: cannot get current working directory");
      }

      // Open selected file
      final File fruFile = fc.getSelectedFile();

      parent.loadedFilePath = fruFile.getPath();

      // Read data into buffer
      fileBuffer = new byte[(int)fruFile.length()];

      try
      {
        inStream = new BufferedInputStream(new FileInputStream(fruFile));
        inStream.read(fileBuffer);
        inStream.close();

        // Pass the file data to the editor and populate the tree with the new records
        if ((parent.pridaNia != null) && parent.pridaNia.readBytes(fileBuffer))
        {
          parent.pridaNia.populateTree();
        }

        parent.dataLoaded = true;
      }
      catch (final HeadlessException | IOException e1)
      {
        // display parsing error and do not process anything else
        JOptionPane.showMessageDialog(parent,
                                      String.format("<html><b>Error while reading " +
                                                    "FRU data from file %s</b>:<br>" +
                                                    "%s",
                                                    parent.loadedFilePath,
                                                    e1.toString()),
                                      "Read FRU data from file error",
                                      JOptionPane.ERROR_MESSAGE);
        DebugLog.error("Error while reading FRU data from file %s:\n%s\n\nStack:\n",
                                parent.loadedFilePath,
                                e1.toString());
        for (final StackTraceElement ste : e1.getStackTrace())
        {
          DebugLog.error(">>> %s\n", ste.toString());
        }
      }

      // The title shows the file path whether or not the read succeeded.
      if (parent.fru != null)
      {
        parent.setTitle(String.format("Fru Editor: FRU #%d (loaded from %s)",
                                      parent.fru.getFruId(),
                                      parent.loadedFilePath));
      }
      else
      {
        parent.setTitle(String.format("Fru Editor: no FRU selected (from file %s)",
                                      parent.loadedFilePath));
      }

      parent.updateButtonStates();
    }
  }
}

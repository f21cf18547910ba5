/*
 * Hosts the FRU editor window: a toolbar whose listener objects act back on this frame, and a
 * PridaNia component in the center that holds the records. The constructor builds the toolbar,
 * restores the last read and write directories from configuration, and then either loads the given
 * FRU's bytes into PridaNia or creates an empty one. Package-visible fields are the state shared
 * with the listener classes, which read and change them directly. updateButtonStates derives the
 * toolbar state from that state and is called after it changes.
 */
package lorvadex;

import app.log.DebugLog;
import pridania.PridaNia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Hosts a PridaNia component within a JFrame.
 */
public final class PridaNiaFrame extends JFrame
                                   implements ActionListener, EventHandler
{
  /**
   * Debug log module index, used here and by WriteDeviceThread to decide whether debug output is
   * written.
   */
  static final int logCategory = DebugLog.indexOfModule("FRU_EDITOR");

  /**
   * The FRU device being edited; null if no FRU is selected.
   */
  Fru fru = null;

  PridaNia pridaNia = null;

  /**
   * Start directories for the file choosers, or null to use the chooser's default directory. The
   * read and write listeners update them.
   */
  File lastReadDir = null;
  File lastWriteDir = null;

  /**
   * Result of the last device write, set by WriteDeviceThread; zero means success.
   */
  int completionCode;

  /**
   * Non-null while a device write may be running. WriteDeviceListener starts a new thread only
   * when this is null or dead, and the thread sets it back to null when done.
   */
  Thread writeThread = null;

  JFrame parentFrame = null;

  /**
   * True once usable FRU data is in the editor; it gates the write and power buttons.
   */
  boolean dataLoaded = false;

  String loadedFilePath = null;

  final ConfigurationDB config;

  private JButton closeButton;
  private JButton powerButton;
  private JButton readButton;
  private JButton writeButton;
  private JButton writeDeviceButton;
  JComboBox<String> testcaseCombo;
  private JToolBar toolBar;

  public PridaNiaFrame(final JFrame parent, final Fru fru, final ConfigurationDB config)
  {
    this.initComponents();

    // Closing from the window frame reaches closeEditor through PridaNiaWindowListener, so the
    // confirmation and layout saving apply there too.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    setTitle("Fru Editor");
    setName("LorvaDexPridaNiaFrame");
    addWindowListener(new PridaNiaWindowListener(this));
    addComponentListener(new PridaNiaComponentListener(this));

    parentFrame = parent;
    this.config = config;
    testcaseCombo.setVisible(true);

    // Register in MainFrame as an event sink
    LorvaDexMainFrame.addDataListener(this);

    String dirName;

    // An empty stored path means no directory was remembered. A path that is not a directory is
    // ignored, and a SecurityException while checking it clears the stored value.
    dirName = config.getString("PridaNia", "LAST_READ_DIR_PATH", "");
    if (!dirName.isEmpty())
    {
      try
      {
        final File dir = new File(dirName);

        if (dir.isDirectory())
        {
          lastReadDir = dir;
        }
      }
      catch (final SecurityException e)
      {
        config.setString("PridaNia", "LAST_READ_DIR_PATH", null);
      }
    }

    dirName = config.getString("PridaNia", "LAST_WRITE_DIR_PATH", "");
    if (!dirName.isEmpty())
    {
      try
      {
        final File dir = new File(dirName);

        if (dir.isDirectory())
        {
          lastWriteDir = dir;
        }
      }
      catch (final SecurityException e)
      {
        config.setString("PridaNia", "LAST_WRITE_DIR_PATH", null);
      }
    }

    if ((lastReadDir != null) &&  !lastReadDir.isDirectory())
    {
      lastReadDir = null;
    }

    if ((lastWriteDir != null) &&  !lastWriteDir.isDirectory())
    {
      lastWriteDir = null;
    }

    if (fru != null)
    {
      this.fru = fru;

      this.pridaNia = new PridaNia(this, true, false, config);
      this.pridaNia.setBorder(new BevelBorder(BevelBorder.LOWERED));

      // Read FRU data from device into the editor
      boolean success = pridaNia.readBytes(fru.getFruData());
      // Populate tree with data from FRU device
      pridaNia.populateTree();
      // The tree is populated and shown even when reading fails; the user is only warned.
      this.add(pridaNia, BorderLayout.CENTER);

      dataLoaded = true;

      // Error reading/decoding FRU data ?
      if (!success)
      {
        // A failed read leaves dataLoaded false, so the file and device write buttons end up
        // disabled after updateButtonStates runs, though the editor is still shown.
        dataLoaded = false;
        // Inform user
        JOptionPane.showMessageDialog(parent,
                String.format("<html><b>Error while reading info data from FRU #%d</b><br>" +
                              "Use data at your own risk!<br>" +
                              "FRU info data size: %d bytes",
                              this.fru.getFruId(),
                              this.fru.getFruDataLength()),
                              "Error reading FRU data",
                              JOptionPane.ERROR_MESSAGE);
      }

      setTitle(String.format("Fru Editor: FRU #%d", this.fru.getFruId()));

      writeDeviceButton.setEnabled(true);
    }
    else
    {
      this.pridaNia = new PridaNia(this, false, false, config);
      this.add(pridaNia, BorderLayout.CENTER);
      setTitle(String.format("Fru Editor: no FRU selected"));
      // Without a FRU, dataLoaded stays false until a file is read, so both write buttons start
      // disabled.
      writeDeviceButton.setEnabled(false);
    }

    updateButtonStates();
  }

  /**
   * Builds the toolbar and gives each control a listener that keeps a reference to this frame. It
   * must run before the constructor touches any button or the combo box.
   */
  private void initComponents()
  {
    toolBar = new JToolBar();
    closeButton = new JButton();
    readButton = new JButton();
    writeButton = new JButton();
    writeDeviceButton = new JButton();
    powerButton = new JButton();
    testcaseCombo = new JComboBox<>();

    toolBar.setRollover(true);

    closeButton.setIcon(new ImageIcon(getClass().getResource("/icons/button_cancel.png")));
    closeButton.setText("Close window");
    closeButton.setToolTipText("Close the fru editor, discard all changes.");
    closeButton.addActionListener(new CloseButtonListener(this));
    toolBar.add(closeButton);

    readButton.setIcon(new ImageIcon(getClass().getResource("/icons/Open_file.png")));
    readButton.setText("Read from file...");
    readButton.setToolTipText("Overwrites the fru records with the contents of the file.");
    readButton.addActionListener(new ReadFileListener(this));
    toolBar.add(readButton);

    writeButton.setIcon(new ImageIcon(getClass().getResource("/icons/Save_as.png")));
    writeButton.setText("Write to file...");
    writeButton.setToolTipText("Write the fru records to a file.");
    writeButton.addActionListener(new WriteFileListener(this));
    toolBar.add(writeButton);

    writeDeviceButton.setIcon(new ImageIcon(getClass().getResource("/icons/write_to_device.png")));
    writeDeviceButton.setText("Write to FRU device...");
    writeDeviceButton.setToolTipText("Download the current fru records to the device.");
    writeDeviceButton.addActionListener(new WriteDeviceListener(this));
    toolBar.add(writeDeviceButton);

    powerButton.setIcon(new ImageIcon(getClass().getResource("/icons/power_editor_dial.png")));
    powerButton.setText("Power Configuration Manager...");
    powerButton.setToolTipText("Edits the power records.");
    powerButton.setHorizontalAlignment(SwingConstants.LEFT);
    powerButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    powerButton.addActionListener(new PowerManagerListener(this));
    toolBar.add(powerButton);

    // Entry order matters: TestcaseListener switches on the selected index, and index 0 is a
    // placeholder that does nothing.
    testcaseCombo.setModel(new DefaultComboBoxModel<>(new String[] {
            "*** Select testcase ***",
            "Tree rekursiv auflisten",
            "String in Tree suchen",
            "Empty Power Policy Record",
            "Empty Activation and Power Management Record",
            "Add new Power Policy Descriptor with 8 Entries",
            "Add new Carrier Activation Descriptor" }));
    testcaseCombo.addActionListener(new TestcaseListener(this));
    toolBar.add(testcaseCombo);

    getContentPane().add(toolBar, BorderLayout.NORTH);

    // Sets an initial size centered on screen; PridaNiaComponentListener restores the saved layout
    // when the window is shown.
    setSize(new Dimension(963, 458));
    setLocationRelativeTo(null);
  }

  /**
   * The device write button needs both loaded data and a FRU. Example: FRU id 0xfd with dataLoaded
   * true enables the power button; any other id, or no FRU, leaves it disabled.
   */
  final void updateButtonStates()
  {
    writeButton.setEnabled(dataLoaded);

    writeDeviceButton.setEnabled((dataLoaded) && (fru != null));

    boolean enPower = false;

    if (fru != null)
    {
      if (fru.getFruId() == 0xfd)
        enPower = true;
    }
    powerButton.setEnabled(dataLoaded && enPower);

    // The test combo appears only when Debug/SHOW_TEST_MENU is exactly "Y"; the default "N" hides
    // it.
    if (config.getString("Debug", "SHOW_TEST_MENU", "N").equals("Y"))
    {
      testcaseCombo.setVisible(true);
    }
    else
    {
      testcaseCombo.setVisible(false);
    }
  }

  /**
   * Confirmation is on by default ("Y") and is read from the main frame's configuration. Answering
   * No leaves the window open and saves nothing.
   */
  final void closeEditor()
  {
    final ConfigurationDB conf = LorvaDexMainFrame.getConfiguration();
    boolean confirmed = true;

    // Confirm closing of editor if configured
    if (conf.getString("PridaNia", "CONFIRM_CLOSURE", "Y").equals("Y"))
    {
      confirmed = (JOptionPane.showConfirmDialog(PridaNiaFrame.this,
                                                 "<html>If you close the editor all unsaved changes will be lost.<br<b>Do you really want to close the FRU editor?</b>",
                                                 "Close FRU editor",
                                                 JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
    }

    if (confirmed)
    {
      // Save window state
      WindowLayout.saveDividerLocation(PridaNiaFrame.this, pridaNia.getSplitPane());
      // Layout is saved before dispose. Dispose then fires windowClosed, where the frame
      // unregisters as a data listener.
      WindowLayout.saveLayout(PridaNiaFrame.this);

      // Close window
      dispose();
    }
  }

  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    // Logs only for this exact command and only when debug logging is on; other commands are
    // ignored.
    if (e.getActionCommand().equals("Write Fru Test: Housenumbers"))
    {
      if (DebugLog.isDebugEnabled(logCategory))
      {
        DebugLog.info("Selected popup menu %s\n", e.getActionCommand());
      }
    }
  }

  /**
   * Logs the subtree depth first with two spaces of indent per level, so level 3 gives a 6-space
   * prefix. Each node logs its name, then its storage entries numbered #00, #01 and so on, then
   * recurses into each child at level + 1.
   */
  final void printTree(final int level, final DefaultMutableTreeNode node)
  {
    final int indent = level * 2;

    final StringBuilder buf = new StringBuilder();
    String s = "";
    String storage;

    for (int i = 0; i < indent; i++)
      buf.append(' ');
    s = buf.toString();

    DebugLog.info("%s<%s>\n", s, PridaNia.getNodeName(node));

    // Storage entries are listed until getStorageAsString returns null.
    for (int i = 0; (storage = PridaNia.getStorageAsString(node, i)) != null; i++)
    {
      DebugLog.info("%s #%02d: %s\n", s, i, storage);
    }

    final int childCount = PridaNia.getChildCount(node);

    for (int i = 0; i < childCount; i++)
    {
      final DefaultMutableTreeNode nodeChild;

      // Guards against a null node and an index past the child count; such children are skipped.
      if ((node != null) && (i + 1 <= PridaNia.getChildCount(node)))
      {
        nodeChild = (DefaultMutableTreeNode)node.getChildAt(i);
      }
      else
      {
        nodeChild = null;
      }

      if (nodeChild != null)
      {
        printTree(level + 1, nodeChild);
      }
    }
  }

  //
  // EventHandler interface methods
  //

  @Override
  public final void onEvent(final EventState stateObj)
  {
    // Only state 2 is handled. If the edited FRU no longer reports itself present, device writes
    // are disabled and the tooltip explains why. updateButtonStates does not look at presence, so
    // a later call sets this button from dataLoaded and fru alone.
    if (stateObj.getState() == 2)
    {
      if ((fru != null) && !fru.isPresent())
      {
        writeDeviceButton.setEnabled(false);
        writeDeviceButton.setToolTipText("Fru device has vanished.");
      }
    }
  }
}

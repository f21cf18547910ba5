package lorvadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.ListSelectionEvent;

import app.log.DebugLog;
import app.log.Module;
import lanlevan.BackplaneState;
import lanlevan.BpvColor;

/**
 * Edits the settings that have no other editor: the debug module flags (section Debug), the
 * backplane viewer and link type colors (section BPV) and nine Y/N options. Changes are kept in
 * the dialog until OK, Apply or Save; Cancel drops them. The license and the application options
 * are not touched here.
 */
public final class LorvaDexConfigurationDialog extends JDialog
{
	/**
	 * Looked up once when the class loads; setOption logs only while this module is enabled.
	 */
	static final int configurationId = DebugLog.indexOfModule("CONFIGURATION");

	/** Section, key, default and label of the nine Y/N options, in checkbox order. */
	static final String OPTIONS[][] =
	{
		{"Ipmi", "SEND_POLL_MESSAGES", "N", "Send poll messages to keep the session alive"},
		{"Ipmi", "SEND_CLOSE_SESSION_REQ", "Y", "Send a close session request on disconnect"},
		{"Ipmi", "SCAN_CARRIER_MANAGER", "Y", "Scan the carrier manager"},
		{"Ipmi", "SEND_RMCP_ACK_MESSAGES", "N", "Send RMCP acknowledge messages"},
		{"Ipmi", "CLEAR_SEL", "Y", "Discard old SEL entries after connecting"},
		{"Ipmi", "LIMIT_SENSOR_HISTORY_SIZE", "N", "Limit the sensor history size"},
		{"Workarounds", "IGNORE_SOME_ERRORS", "N", "Ignore some FRU write errors"},
		{"Gui", "SCAN_SYSTEMS", "N", "Check the listed systems in the connect dialog"},
		{"PridaNia", "CONFIRM_CLOSURE", "Y", "Confirm closing the FRU editor"},
	};

	private ConfigurationDB config;

	// pending values, applied by OK, Apply and Save
	final int colorValues[] = new int[BpvColor.count()];
	/**
	 * One entry per OPTIONS row. Index i must match optionBoxes[i], the listener order in
	 * initComponents, and the index each *OptionEvent method passes to setOption.
	 */
	final boolean optionValues[] = new boolean[OPTIONS.length];

	// drag state of the table, the color list and the color view
	private int dragRow = -1;
	/**
	 * Color list index that a copy drag starts from; -1 until the first press on the list.
	 */
	private int dragSourceIndex = -1;
	/**
	 * Press position and color are kept so the brightness drag is measured from the press and does
	 * not compound on each motion event.
	 */
	private int viewPressY = 0;
	private int viewPressColor = 0;

	BooleanStringTableModel debugModel;
	JTable debugTable;
	DefaultListModel colorListModel;
	JList colorList;
	JPanel colorView;
	JTextField colorField;
	final JCheckBox optionBoxes[] = new JCheckBox[OPTIONS.length];
	JLabel statusLabel;
	JButton okButton;
	JButton applyButton;
	JButton saveButton;
	JButton refreshButton;
	JButton cancelButton;
	JButton chooseButton;
	JButton defaultColorButton;
	JButton optionDefaultsButton;

	public LorvaDexConfigurationDialog(Frame parent, ConfigurationDB cfg)
	{
		super(parent, "LorvaDex Configuration", true);
		config = cfg;
		// the debug modules exist only after the flags were loaded once
		DebugLog.loadDebugFlags(cfg);
		initComponents();
		// Must follow initComponents, because it fills debugModel, optionBoxes and colorList.
		loadSettings(cfg);
		setLocationRelativeTo(parent);
	}

	private void initComponents()
	{
		setName("LorvaDexConfiguration");
		// Closing the window drops pending changes in the same way as Cancel.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// menu bar
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		JMenuItem openItem = new JMenuItem("Open...");
		openItem.addActionListener(new OpenActionRelay(this));
		fileMenu.add(openItem);
		JMenuItem saveItem = new JMenuItem("Save");
		saveItem.addActionListener(new SaveActionRelay(this));
		fileMenu.add(saveItem);
		JMenuItem exportItem = new JMenuItem("Export...");
		exportItem.addActionListener(new ExportActionRelay(this));
		fileMenu.add(exportItem);
		JMenuItem printItem = new JMenuItem("Print...");
		printItem.addActionListener(new PrintActionRelay(this));
		fileMenu.add(printItem);
		fileMenu.addSeparator();
		JMenuItem closeItem = new JMenuItem("Close");
		closeItem.addActionListener(new CloseActionRelay(this));
		fileMenu.add(closeItem);
		menuBar.add(fileMenu);

		JMenu editMenu = new JMenu("Edit");
		String editItems[][] = {{"Enable all debug modules", "enableAll"},
				{"Disable all debug modules", "disableAll"}, {"Default colors", "defaultColors"}};
		EditMenuActionRelay menuRelay = new EditMenuActionRelay(this);
		for (String item[] : editItems)
		{
			JMenuItem menuItem = new JMenuItem(item[0]);
			menuItem.setActionCommand(item[1]);
			menuItem.addActionListener(menuRelay);
			editMenu.add(menuItem);
		}
		menuBar.add(editMenu);

		JMenu helpMenu = new JMenu("Help");
		JMenuItem helpItem = new JMenuItem("Help");
		helpItem.addActionListener(new HelpActionRelay(this));
		helpMenu.add(helpItem);
		JMenuItem aboutItem = new JMenuItem("About");
		aboutItem.addActionListener(new AboutActionRelay(this));
		helpMenu.add(aboutItem);
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);

		JTabbedPane tabs = new JTabbedPane();

		// debug modules
		debugModel = new BooleanStringTableModel(this, new Object[0][], new Object[] {"Enabled", "Module"});
		debugTable = new JTable(debugModel);
		debugTable.getColumnModel().getColumn(0).setMaxWidth(70);
		debugTable.addMouseListener(new TableMousePressRelay(this));
		debugTable.addMouseMotionListener(new TableMouseDragRelay(this));
		debugTable.addKeyListener(new TableKeyPressRelay(this));
		debugTable.getSelectionModel().addListSelectionListener(new SelectionChangeRelay(this));
		tabs.addTab("Debug", new JScrollPane(debugTable));

		// colors
		JPanel colorPanel = new JPanel(new BorderLayout(8, 8));
		colorPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		colorListModel = new DefaultListModel();
		// List index i is BpvColor index i; colorValues, getKey, getRgb and setColorValue all rely
		// on this order.
		for (int i = 0; i < BpvColor.count(); i++)
		{
			NamedEntry entry = new NamedEntry(BpvColor.getLabel(i));
			entry.setIndex(i);
			colorListModel.addElement(entry);
		}
		colorList = new JList(colorListModel);
		colorList.setCellRenderer(new ColorListRenderer(this));
		colorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		colorList.addListSelectionListener(new ListSelectionRelay(this));
		colorList.addMouseListener(new MouseClickRelay(this));
		colorList.addMouseListener(new MousePressRelay(this));
		colorList.addMouseMotionListener(new MouseDragRelay(this));
		colorList.addKeyListener(new KeyPressRelay(this));
		colorPanel.add(new JScrollPane(colorList), BorderLayout.CENTER);

		JPanel editPanel = new JPanel(new BorderLayout(4, 4));
		colorView = new JPanel();
		colorView.setPreferredSize(new Dimension(140, 80));
		colorView.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		// Needed so a press can give the view focus and the arrow keys reach onViewKeyPress.
		colorView.setFocusable(true);
		colorView.setToolTipText("Drag up or down, or press the arrow keys, to change the brightness");
		// Same press relay as the color list; onMousePress tells the two apart by event source.
		colorView.addMouseListener(new MousePressRelay(this));
		colorView.addMouseMotionListener(new ViewMouseDragRelay(this));
		colorView.addKeyListener(new ViewKeyPressRelay(this));
		editPanel.add(colorView, BorderLayout.NORTH);
		colorField = new JTextField(10);
		colorField.setToolTipText("Color as 0xRRGGBB");
		// Every caret move, typing included, re-parses the field in onCaretUpdate.
		colorField.addCaretListener(new CaretUpdateRelay(this));
		colorField.addKeyListener(new KeyReleaseRelay(this));
		JPanel toolPanel = new JPanel(new GridLayout(3, 1, 4, 4));
		toolPanel.add(colorField);
		ToolActionRelay toolRelay = new ToolActionRelay(this);
		chooseButton = new JButton("Choose...");
		chooseButton.setActionCommand("choose");
		chooseButton.addActionListener(toolRelay);
		toolPanel.add(chooseButton);
		defaultColorButton = new JButton("Default");
		defaultColorButton.setActionCommand("default");
		defaultColorButton.addActionListener(toolRelay);
		toolPanel.add(defaultColorButton);
		editPanel.add(toolPanel, BorderLayout.CENTER);
		JPanel sidePanel = new JPanel(new BorderLayout());
		sidePanel.add(editPanel, BorderLayout.NORTH);
		colorPanel.add(sidePanel, BorderLayout.EAST);
		tabs.addTab("Colors", colorPanel);

		// options
		JPanel optionPanel = new JPanel(new GridLayout(OPTIONS.length + 1, 1));
		optionPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		// Listener i must serve OPTIONS[i], since each one calls setOption with a fixed index.
		java.awt.event.ActionListener optionListeners[] =
		{
			new PollMessagesOptionListener(this), new CloseSessionOptionListener(this),
			new ScanCarrierManagerOptionListener(this), new RmcpAckOptionListener(this),
			new ClearSelOptionListener(this), new LimitHistoryOptionListener(this),
			new IgnoreErrorsOptionListener(this), new ScanSystemsOptionListener(this),
			new ConfirmClosureOptionListener(this)
		};
		ButtonMousePressRelay buttonPressRelay = new ButtonMousePressRelay(this);
		for (int i = 0; i < OPTIONS.length; i++)
		{
			optionBoxes[i] = new JCheckBox(OPTIONS[i][3]);
			optionBoxes[i].addActionListener(optionListeners[i]);
			optionBoxes[i].addMouseListener(buttonPressRelay);
			optionPanel.add(optionBoxes[i]);
		}
		optionDefaultsButton = new JButton("Defaults");
		optionDefaultsButton.addActionListener(new OptionDefaultsActionRelay(this));
		JPanel defaultsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		defaultsPanel.add(optionDefaultsButton);
		optionPanel.add(defaultsPanel);
		tabs.addTab("Options", optionPanel);

		getContentPane().add(tabs, BorderLayout.CENTER);

		// status and buttons
		JPanel bottomPanel = new JPanel(new BorderLayout());
		statusLabel = new JLabel(" ");
		statusLabel.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
		bottomPanel.add(statusLabel, BorderLayout.NORTH);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton = new JButton("OK");
		okButton.addActionListener(new OkActionRelay(this));
		applyButton = new JButton("Apply");
		applyButton.addActionListener(new ApplyActionRelay(this));
		saveButton = new JButton("Save");
		saveButton.addActionListener(new SaveActionRelay(this));
		refreshButton = new JButton("Refresh");
		refreshButton.addActionListener(new RefreshActionRelay(this));
		cancelButton = new JButton("Cancel");
		// Same relay as File, Close: disposes without storing anything.
		cancelButton.addActionListener(new CloseActionRelay(this));
		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(saveButton);
		buttonPanel.add(refreshButton);
		buttonPanel.add(cancelButton);
		bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		getRootPane().setDefaultButton(okButton);
		setSize(620, 480);
	}

	/** Pending color of entry i, as shown by the color list. */
	final int getColorValue(int i)
	{
		return colorValues[i];
	}

	/**
	 * Fills the controls from a configuration; values missing there keep the running state.
	 */
	final void loadSettings(ConfigurationDB src)
	{
		// Cleared first, so loading again does not duplicate the rows.
		debugModel.setRowCount(0);
		Module m;
		// Modules are read from index 0 up to the first null.
		for (int i = 0; (m = DebugLog.getModule(i)) != null; i++)
		{
			// Only a missing module keeps its running state. Any stored text other than "Y", "y"
			// included, reads as disabled.
			boolean enabled = src.getString("Debug", m.getModuleName(), m.isEnabled() ? "Y" : "N").equals("Y");
			debugModel.addRow(new Object[] {Boolean.valueOf(enabled), m.getModuleName()});
		}
		for (int i = 0; i < colorValues.length; i++)
		{
			// A missing color falls back to the built-in default, not to the running color.
			colorValues[i] = src.getHexInt("BPV", BpvColor.getKey(i), BpvColor.getRgb(i));
		}
		for (int i = 0; i < OPTIONS.length; i++)
		{
			// A missing option falls back to its OPTIONS default, and only "Y" counts as on.
			optionValues[i] = src.getString(OPTIONS[i][0], OPTIONS[i][1], OPTIONS[i][2]).equals("Y");
			optionBoxes[i].setSelected(optionValues[i]);
		}
		// The selected entry's color may have changed, so the view and field are refreshed.
		showSelectedColor();
		colorList.repaint();
	}

	/**
	 * Writes the dialog's settings into a configuration.
	 */
	final void storeSettings(ConfigurationDB dst)
	{
		for (int row = 0; row < debugModel.getRowCount(); row++)
		{
			// Boolean.TRUE.equals stores a null or non-Boolean cell as N.
			dst.setString("Debug", (String) debugModel.getValueAt(row, 1),
					Boolean.TRUE.equals(debugModel.getValueAt(row, 0)) ? "Y" : "N");
		}
		for (int i = 0; i < colorValues.length; i++)
		{
			dst.setHexInt("BPV", BpvColor.getKey(i), colorValues[i]);
		}
		for (int i = 0; i < OPTIONS.length; i++)
		{
			dst.setString(OPTIONS[i][0], OPTIONS[i][1], optionValues[i] ? "Y" : "N");
		}
	}

	/**
	 * Stores the settings in the program's configuration and applies the debug flags and
	 * colors at once.
	 */
	final void applySettings()
	{
		// Commits a checkbox still being edited; otherwise its last click would be missed by
		// storeSettings.
		if (debugTable.isEditing())
			debugTable.getCellEditor().stopCellEditing();
		storeSettings(config);
		for (int row = 0; row < debugModel.getRowCount(); row++)
		{
			// Looked up by name. A name with no module is still stored but has no effect now.
			Module m = DebugLog.findModule((String) debugModel.getValueAt(row, 1));
			if (m != null)
				m.setEnabled(Boolean.TRUE.equals(debugModel.getValueAt(row, 0)));
		}
		for (int i = 0; i < colorValues.length; i++)
		{
			BackplaneState.setColorValue(i, colorValues[i]);
		}
		// Loaded from config after storeSettings, so it sees the values just stored.
		LinkTypeColors.loadLinkTypeColors(config);
		statusLabel.setText("Settings applied.");
	}

	/** Shows the pending color of the selected entry in the view and the hex field. */
	private void showSelectedColor()
	{
		int i = colorList.getSelectedIndex();
		if (i < 0)
		{
			colorView.setBackground(getBackground());
			colorField.setText("");
			colorField.setEnabled(false);
			return;
		}
		colorField.setEnabled(true);
		colorView.setBackground(new Color(colorValues[i]));
		// Compared ignoring case and spaces, so typed text of the same value, e.g. 0x00ff00, is
		// not replaced, which would move the caret.
		String text = String.format("0x%06X", colorValues[i]);
		if (!text.equalsIgnoreCase(colorField.getText().trim()))
			colorField.setText(text);
	}

	/** Sets the pending color of entry i and updates the list, the view and the field. */
	private void setColor(int i, int rgb)
	{
		if (i < 0)
			return;
		// The mask drops the alpha byte that Color.getRGB sets. For example, 0xFF336699 becomes
		// 0x336699.
		colorValues[i] = rgb & 0xFFFFFF;
		colorList.repaint();
		if (i == colorList.getSelectedIndex())
			showSelectedColor();
	}

	private void chooseColor()
	{
		int i = colorList.getSelectedIndex();
		if (i < 0)
			return;
		// Null when the user cancels, and the color stays unchanged.
		Color c = JColorChooser.showDialog(this, BpvColor.getLabel(i), new Color(colorValues[i]));
		if (c != null)
			setColor(i, c.getRGB());
	}

	private void setAllDebugFlags(boolean enabled)
	{
		for (int row = 0; row < debugModel.getRowCount(); row++)
			debugModel.setValueAt(Boolean.valueOf(enabled), row, 0);
	}

	private void toggleDebugRow(int row)
	{
		if (row < 0)
			return;
		// A null or non-Boolean cell counts as false, so toggling it sets true.
		debugModel.setValueAt(Boolean.valueOf(!Boolean.TRUE.equals(debugModel.getValueAt(row, 0))), row, 0);
	}

	private String settingsText()
	{
		StringBuilder sb = new StringBuilder("LorvaDex configuration\n\n[Debug]\n");
		for (int row = 0; row < debugModel.getRowCount(); row++)
			sb.append(debugModel.getValueAt(row, 1)).append(" = ")
					.append(Boolean.TRUE.equals(debugModel.getValueAt(row, 0)) ? "Y" : "N").append('\n');
		sb.append("\n[BPV]\n");
		for (int i = 0; i < colorValues.length; i++)
			sb.append(String.format("%s = 0x%06X\n", BpvColor.getKey(i), colorValues[i]));
		sb.append("\n[Options]\n");
		for (int i = 0; i < OPTIONS.length; i++)
			sb.append(String.format("[%s] %s = %s\n", OPTIONS[i][0], OPTIONS[i][1], optionValues[i] ? "Y" : "N"));
		return sb.toString();
	}

	private File chooseIniFile(boolean open)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Ini files", "ini"));
		// Null on cancel or error.
		int answer = open ? chooser.showOpenDialog(this) : chooser.showSaveDialog(this);
		return (answer == JFileChooser.APPROVE_OPTION) ? chooser.getSelectedFile() : null;
	}

	private void setOption(int i, ActionEvent evt)
	{
		optionValues[i] = optionBoxes[i].isSelected();
		if (DebugLog.isDebugEnabled(configurationId))
			DebugLog.info("configuration option %s = %s\n", OPTIONS[i][1], optionValues[i] ? "Y" : "N");
	}

	// ---------- handlers of the relays ------------------------------------------------------------

	/** Apply button. */
	static void onApply(LorvaDexConfigurationDialog d, ActionEvent e)
	{
		d.applySettings();
	}

	/** Color tools: Choose... and Default. */
	static void onToolAction(LorvaDexConfigurationDialog d, ActionEvent e)
	{
		int i = d.colorList.getSelectedIndex();
		if ("choose".equals(e.getActionCommand()))
			d.chooseColor();
		else if ("default".equals(e.getActionCommand()) && i >= 0)
			d.setColor(i, BpvColor.getRgb(i));
	}

	/** File, Open: loads the dialog's settings from another ini file into the controls. */
	static void onOpen(LorvaDexConfigurationDialog d, ActionEvent e)
	{
		File f = d.chooseIniFile(true);
		if (f == null)
			return;
		ConfigurationDB other = new ConfigurationDB();
		// Read into a separate ConfigurationDB, so the program's configuration is unchanged until
		// OK, Apply or Save.
		other.attach(f.getPath(), null, true);
		d.loadSettings(other);
		d.statusLabel.setText("Loaded from " + f.getName() + "; press OK or Apply to use them.");
	}

	/** Save button and File, Save: applies the settings and writes the ini file. */
	static void onSave(LorvaDexConfigurationDialog d, ActionEvent e)
	{
		// Applied first, so the saved file matches what is in effect.
		d.applySettings();
		d.statusLabel.setText(d.config.save() ? "Settings applied and saved." : "Settings applied; the ini file could not be written.");
	}

	static void onAbout(LorvaDexConfigurationDialog d, ActionEvent e)
	{
		JOptionPane.showMessageDialog(d, "<html><b>LorvaDex configuration</b><br>Debug modules, backplane colors and options.",
				"About", JOptionPane.INFORMATION_MESSAGE);
	}

	/** Options tab, Defaults: sets the nine options to their defaults. */
	static void onOptionDefaults(LorvaDexConfigurationDialog d, ActionEvent e)
	{
		for (int i = 0; i < OPTIONS.length; i++)
		{
			d.optionValues[i] = OPTIONS[i][2].equals("Y");
			d.optionBoxes[i].setSelected(d.optionValues[i]);
		}
	}

	/** File, Print: prints the dialog's settings as text. */
	static void onPrint(LorvaDexConfigurationDialog d, ActionEvent e)
	{
		try
		{
			// Prints the pending values of the controls, not the stored ones.
			new JTextArea(d.settingsText()).print();
		}
		catch (PrinterException ex)
		{
			DebugLog.error("LorvaDexConfigurationDialog: cannot print: %s\n", ex.toString());
		}
	}

	/** File, Export: writes the dialog's settings into another ini file. */
	static void onExport(LorvaDexConfigurationDialog d, ActionEvent e)
	{
		File f = d.chooseIniFile(false);
		if (f == null)
			return;
		ConfigurationDB other = new ConfigurationDB();
		// Only this other file receives the settings. The program's configuration and running
		// state are left as they are.
		other.attach(f.getPath(), null, false);
		d.storeSettings(other);
		d.statusLabel.setText(other.save() ? "Exported to " + f.getName() + "." : "Cannot write " + f.getName() + ".");
	}

	/** OK: applies, saves and closes. */
	static void onOk(LorvaDexConfigurationDialog d, ActionEvent e)
	{
		d.applySettings();
		// The result is ignored, so OK closes even when the file cannot be written. Only Save
		// reports a failure.
		d.config.save();
		d.dispose();
	}

	/** Cancel and File, Close: closes and drops the changes not yet applied. */
	static void onClose(LorvaDexConfigurationDialog d, ActionEvent e)
	{
		// Nothing is stored here. An earlier Apply stays in effect.
		d.dispose();
	}

	/** Refresh: reloads the controls from the program's configuration. */
	static void onRefresh(LorvaDexConfigurationDialog d, ActionEvent e)
	{
		// config holds what the last Apply or Save stored, so any pending edit is dropped.
		d.loadSettings(d.config);
		d.statusLabel.setText("Settings reloaded.");
	}

	static void onHelp(LorvaDexConfigurationDialog d, ActionEvent e)
	{
		JOptionPane.showMessageDialog(d, "<html>Debug: tick the modules whose debug messages are written.<br>"
				+ "Colors: select an entry, then double-click, Choose... or type 0xRRGGBB.<br>"
				+ "Options: the checked options are stored as Y.<br>"
				+ "OK and Apply use the settings at once; OK and Save also write the ini file.",
				"Help", JOptionPane.INFORMATION_MESSAGE);
	}

	/** Edit menu: all debug modules on or off, default colors. */
	static void onEditMenu(LorvaDexConfigurationDialog d, ActionEvent e)
	{
		String cmd = e.getActionCommand();
		if ("enableAll".equals(cmd))
			d.setAllDebugFlags(true);
		else if ("disableAll".equals(cmd))
			d.setAllDebugFlags(false);
		else if ("defaultColors".equals(cmd))
			for (int i = 0; i < d.colorValues.length; i++)
				d.setColor(i, BpvColor.getRgb(i));
	}

	/** Debug table selection: tells how the selected module is stored. */
	static void onSelectionChange(LorvaDexConfigurationDialog d, ListSelectionEvent e)
	{
		int row = d.debugTable.getSelectedRow();
		// Skips adjusting events and an empty selection, such as after loadSettings clears the
		// rows.
		if (e.getValueIsAdjusting() || row < 0)
			return;
		d.statusLabel.setText(String.format("Module %s, stored as [Debug] %s=%s", d.debugModel.getValueAt(row, 1),
				d.debugModel.getValueAt(row, 1), Boolean.TRUE.equals(d.debugModel.getValueAt(row, 0)) ? "Y" : "N"));
	}

	/** Color list selection: shows the color. */
	static void onListSelection(LorvaDexConfigurationDialog d, ListSelectionEvent e)
	{
		if (!e.getValueIsAdjusting())
			d.showSelectedColor();
	}

	/** A press on an option checkbox tells the key it is stored under. */
	static void onButtonMousePress(LorvaDexConfigurationDialog d, MouseEvent e)
	{
		for (int i = 0; i < OPTIONS.length; i++)
			if (e.getSource() == d.optionBoxes[i])
				d.statusLabel.setText(String.format("Stored as [%s] %s", OPTIONS[i][0], OPTIONS[i][1]));
	}

	/**
	 * A press on a module name toggles its flag; the new state of the pressed row is what a drag
	 * sets on the rows it passes.
	 */
	static void onTableMousePress(LorvaDexConfigurationDialog d, MouseEvent e)
	{
		int row = d.debugTable.rowAtPoint(e.getPoint());
		if (row < 0)
			return;
		// Column 0 is left to its checkbox editor; see onTableMouseDrag.
		if (d.debugTable.columnAtPoint(e.getPoint()) == 1)
			d.toggleDebugRow(row);
		// Set for either column, so a drag can start from the checkbox column as well.
		d.dragRow = row;
	}

	static void onTableMouseDrag(LorvaDexConfigurationDialog d, MouseEvent e)
	{
		int row = d.debugTable.rowAtPoint(e.getPoint());
		// Ignores motion outside the rows, before any press, and over the pressed row itself.
		if (row < 0 || d.dragRow < 0 || row == d.dragRow)
			return;
		// the checkbox column toggles through its editor, so the pressed row's state is read here
		Object value = d.debugModel.getValueAt(d.dragRow, 0);
		// Writes only rows that differ, so unchanged rows fire no model events.
		if (!value.equals(d.debugModel.getValueAt(row, 0)))
			d.debugModel.setValueAt(value, row, 0);
	}

	/** Dragging over the color list copies the color of the pressed entry. */
	static void onMouseDrag(LorvaDexConfigurationDialog d, MouseEvent e)
	{
		int i = d.colorList.locationToIndex(e.getPoint());
		// Copies only onto other entries, and only after a press on the list.
		if (d.dragSourceIndex >= 0 && i >= 0 && i != d.dragSourceIndex)
			d.setColor(i, d.colorValues[d.dragSourceIndex]);
	}

	/** Press on the color list (start of a copy drag) or on the color view (start of a brightness drag). */
	static void onMousePress(LorvaDexConfigurationDialog d, MouseEvent e)
	{
		if (e.getSource() == d.colorList)
		{
			d.dragSourceIndex = d.colorList.locationToIndex(e.getPoint());
		}
		else if (e.getSource() == d.colorView)
		{
			// Focus lets the arrow keys reach onViewKeyPress.
			d.colorView.requestFocusInWindow();
			int i = d.colorList.getSelectedIndex();
			d.viewPressY = e.getY();
			// With no selection 0 is kept, and onViewMouseDrag then returns before using it.
			d.viewPressColor = (i >= 0) ? d.colorValues[i] : 0;
		}
	}

	/** Double-click on a color opens the color chooser. */
	static void onMouseClick(LorvaDexConfigurationDialog d, MouseEvent e)
	{
		if (e.getClickCount() == 2)
			d.chooseColor();
	}

	/** Dragging up on the color view makes the color brighter, dragging down darker. */
	static void onViewMouseDrag(LorvaDexConfigurationDialog d, MouseEvent e)
	{
		int i = d.colorList.getSelectedIndex();
		if (i < 0)
			return;
		Color c = new Color(d.viewPressColor);
		float hsb[] = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		// 200 pixels span the whole brightness range. For example, 50 pixels up adds 0.25, and the
		// result is clamped to 0..1.
		float b = Math.max(0f, Math.min(1f, hsb[2] + (d.viewPressY - e.getY()) / 200f));
		d.setColor(i, Color.HSBtoRGB(hsb[0], hsb[1], b));
	}

	/** Color list keys: Enter opens the chooser, Delete restores the default color. */
	static void onKeyPress(LorvaDexConfigurationDialog d, KeyEvent e)
	{
		int i = d.colorList.getSelectedIndex();
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// Consumed so that the list's own Enter binding and the default OK button do not also
			// act.
			e.consume();
			d.chooseColor();
		}
		else if (e.getKeyCode() == KeyEvent.VK_DELETE && i >= 0)
			d.setColor(i, BpvColor.getRgb(i));
	}

	/** Escape in the color field restores the text of the pending color. */
	static void onKeyRelease(LorvaDexConfigurationDialog d, KeyEvent e)
	{
		int i = d.colorList.getSelectedIndex();
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE && i >= 0)
			d.colorField.setText(String.format("0x%06X", d.colorValues[i]));
	}

	/** Color view keys: Up brighter, Down darker, Delete default. */
	static void onViewKeyPress(LorvaDexConfigurationDialog d, KeyEvent e)
	{
		int i = d.colorList.getSelectedIndex();
		if (i < 0)
			return;
		Color c = new Color(d.colorValues[i]);
		// darker scales each channel by 0.7. For example, 0x646464 becomes 0x464646; setColor
		// drops the alpha byte.
		if (e.getKeyCode() == KeyEvent.VK_UP)
			d.setColor(i, c.brighter().getRGB());
		else if (e.getKeyCode() == KeyEvent.VK_DOWN)
			d.setColor(i, c.darker().getRGB());
		else if (e.getKeyCode() == KeyEvent.VK_DELETE)
			d.setColor(i, BpvColor.getRgb(i));
	}

	/** Enter in the debug table toggles the selected modules. */
	static void onTableKeyPress(LorvaDexConfigurationDialog d, KeyEvent e)
	{
		if (e.getKeyCode() != KeyEvent.VK_ENTER)
			return;
		// Consumed so that the table's own Enter binding and the default OK button do not also
		// act.
		e.consume();
		// Each row is toggled separately, so a mixed selection swaps states rather than becoming
		// uniform.
		for (int row : d.debugTable.getSelectedRows())
			d.toggleDebugRow(row);
	}

	/** The color field takes 0xRRGGBB (or RRGGBB); a valid value becomes the pending color. */
	static void onCaretUpdate(LorvaDexConfigurationDialog d, CaretEvent e)
	{
		final int i = d.colorList.getSelectedIndex();
		String text = d.colorField.getText().trim();
		// Empty text and no selection leave the pending color as it is.
		if (i < 0 || text.isEmpty())
			return;
		if (text.startsWith("0x") || text.startsWith("0X"))
			text = text.substring(2);
		// Exactly six hex digits after the optional prefix. "0xFFF" or seven digits turn the text
		// red and keep the pending color.
		if (!text.matches("[0-9a-fA-F]{6}"))
		{
			d.colorField.setForeground(Color.RED);
			return;
		}
		d.colorField.setForeground(Color.BLACK);
		// Six hex digits fit at most 0xFFFFFF, so the parse cannot overflow or go negative.
		final int rgb = Integer.parseInt(text, 16);
		// Skipping equal values avoids a repaint on every caret move.
		if (rgb != d.colorValues[i])
		{
			// the field must not be changed while its caret event is delivered
			d.colorValues[i] = rgb;
			// Only the list and view are updated. showSelectedColor would rewrite the field being
			// typed in.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					d.colorList.repaint();
					// Reads colorValues[i] when run, so a later change made before the run wins.
					d.colorView.setBackground(new Color(d.colorValues[i]));
				}
			});
		}
	}

	// ---------- the nine Y/N options --------------------------------------------------------------

	void pollMessagesOptionEvent(ActionEvent evt) { setOption(0, evt); }
	/**
	 * Indexes 0 to 8 follow OPTIONS. Reordering OPTIONS needs these methods and the listener array
	 * changed alike.
	 */
	void closeSessionOptionEvent(ActionEvent evt) { setOption(1, evt); }
	void scanCarrierManagerOptionEvent(ActionEvent evt) { setOption(2, evt); }
	void rmcpAckOptionEvent(ActionEvent evt) { setOption(3, evt); }
	void clearSelOptionEvent(ActionEvent evt) { setOption(4, evt); }
	void limitHistoryOptionEvent(ActionEvent evt) { setOption(5, evt); }
	void ignoreErrorsOptionEvent(ActionEvent evt) { setOption(6, evt); }
	void scanSystemsOptionEvent(ActionEvent evt) { setOption(7, evt); }
	void confirmClosureOptionEvent(ActionEvent evt) { setOption(8, evt); }
}

/*
 * Shows a modal dialog in which the user edits a system event log filter by FRU number, by
 * individual sensor (LUN plus sensor number) and by event category. The constructor builds the
 * controls and fills the sensor table, either from the given sensor repository or by walking the
 * session's FRUs. A caller then passes an existing filter to applyFilter, which sets the controls
 * from it, and calls showDialog, which blocks until the dialog is disposed. OK clears the shared
 * filter object and rebuilds it from the controls. Cancel, closing the window and Clear never
 * touch the filter. The sensor table's column order (select, FRU ID, LUN, number, name) is relied
 * on by every method that reads or writes rows.
 */
package lorvadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;

import app.log.DebugLog;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The FRU and category checkboxes map to fixed numbers, and applyFilter,
 * clearFiltersButtonActionPerformed and okButtonActionPerformed each list the same FRU set (3–14,
 * 40–43, 50, 51, 60, 61) and category set (1–4), so a checkbox added to the form has to be added
 * to all three.
 */
public final class LorvaDexEventFilterDlg extends JDialog
{
	/**
	 * Resolved once when the class loads; it gates the debug trace output in addSensorRow and in
	 * the OK handler.
	 */
	static final int eventsTraceFlag = DebugLog.indexOfModule("EVENTS");
	/**
	 * Set only by the OK handler and never reset, so it stays true if the same dialog is shown
	 * again after an earlier OK.
	 */
	boolean confirmed = false;

	/** The IPMI session associated with this dialog */
	private IpmiSession session = null;

	/** A reference to the sensor repository */
	private final Fru sensorRepository;
	/**
	 * Built by a field initializer, so it exists before the constructor body runs; it is installed
	 * below as the table's renderer for cells whose column class is Integer.
	 */
	private final CenteredCellRenderer intCellRenderer = new CenteredCellRenderer(this, (byte) 0);

	/** The DefaultTableModel of the sensor table containing FRU ID, Sensor LUN, Sensor Nr. and Sensor name records */
	final DefaultTableModel sensorTableModel;
	/** The event filter selected by the user */
	SelEventFilter eventFilter;


	/** Creates new form LorvaDexEventFilterDlg */
	public LorvaDexEventFilterDlg(IpmiSession session, Fru sensorRepository)
	{
		// Must run first, because the steps below use sensorTable, which only exists once
		// initComponents has created it.
		initComponents();

		// get a reference to the sensor repository
		this.session = session;
		this.sensorRepository = sensorRepository;

		//
		// add ESC key to cancel the dialog
		//
		KeyStroke keyStroke = KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0, false);
		// The binding uses WHEN_IN_FOCUSED_WINDOW, so ESC triggers the action whichever component
		// inside the dialog has focus.
		Action escapeKeyAction = new EventFilterEscapeAction (this);
		getRootPane ().getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW).put (
				keyStroke, "ESCAPE");
		getRootPane ().getActionMap ().put ("ESCAPE", escapeKeyAction);

		// resize columns as needed, except for event name (column 4), which we expand
		for (int i = 0; i < 4; i ++)
		{
			// Columns 0–3 hold short values and are fitted to their contents; with auto-resize
			// turned off in initComponents these widths are kept, and the name column gets the
			// fixed wider width instead.
			sensorTable.getColumnModel ().getColumn (i).sizeWidthToFit ();
		}
		sensorTable.getColumnModel ().getColumn (4).setPreferredWidth (303);

		// get a reference to the sensor table's DefaultTableModel
		sensorTable.setDefaultRenderer (Integer.class, intCellRenderer);
		// The model has to be captured before populateSensorRows runs, because addSensorRow adds
		// rows through this field.
		sensorTableModel = (DefaultTableModel)sensorTable.getModel ();

		// initialize sensor list
		populateSensorRows ();
	}

	/**
	 * Call this method to show the event filter dialog. The method will return
	 * <code>true</code> when the user has clicked on the <code>OK</code>
	 * button and <code>false</code> when the user hast clicked on the
	 * <code>Cancel</code> button.
	 *
	 * @return <code>True</code> when the user has clicked on the
	 * <code>OK</code> button and <code>false</code> when the user hast
	 * clicked on the <code>Cancel</code> button.
	 */
	public final boolean showDialog ()
	{
		// With modality on, setVisible blocks the calling thread until one of the handlers calls
		// dispose, so confirmed is read only after the user has finished.
		setModal (true);
		setVisible (true);

		// True only if OK was pressed; Cancel, ESC and window closing all leave it at its previous
		// value.
		return confirmed;
	}

	/**
	 * Applies the given filter to the controls of the event filter dialog.
	 * @param eventFilter The event filter object with the values to apply.
	 */
	public final void applyFilter (SelEventFilter eventFilter)
	{
		// The reference is stored even when it is null; OK then still reports confirmed but has no
		// filter to write into.
		this.eventFilter = eventFilter;

		// do we have any filter to apply?
		if (this.eventFilter == null)
		{
			// A null filter leaves every control in its initial, unselected state.
			return;
		}

		// Each section below is applied only when the filter holds entries of that kind, so an
		// empty section leaves its controls as they are rather than clearing them.
		if (this.eventFilter.hasFrus ())
		{
			// populate the FRU filter flags
			fru3Box.setSelected (this.eventFilter.isFruSelected (3));
			fru4Box.setSelected (this.eventFilter.isFruSelected (4));
			fru5Box.setSelected (this.eventFilter.isFruSelected (5));
			fru6Box.setSelected (this.eventFilter.isFruSelected (6));
			fru7Box.setSelected (this.eventFilter.isFruSelected (7));
			fru8Box.setSelected (this.eventFilter.isFruSelected (8));
			fru9Box.setSelected (this.eventFilter.isFruSelected (9));
			fru10Box.setSelected (this.eventFilter.isFruSelected (10));
			fru11Box.setSelected (this.eventFilter.isFruSelected (11));
			fru12Box.setSelected (this.eventFilter.isFruSelected (12));
			fru13Box.setSelected (this.eventFilter.isFruSelected (13));
			fru14Box.setSelected (this.eventFilter.isFruSelected (14));
			fru40Box.setSelected (this.eventFilter.isFruSelected (40));
			fru41Box.setSelected (this.eventFilter.isFruSelected (41));
			fru42Box.setSelected (this.eventFilter.isFruSelected (42));
			fru43Box.setSelected (this.eventFilter.isFruSelected (43));
			fru50Box.setSelected (this.eventFilter.isFruSelected (50));
			fru51Box.setSelected (this.eventFilter.isFruSelected (51));
			fru60Box.setSelected (this.eventFilter.isFruSelected (60));
			fru61Box.setSelected (this.eventFilter.isFruSelected (61));
		}

		if (this.eventFilter.hasSensors ())
		{
			// Always true; rows matched by the filter are ticked, and unmatched rows keep whatever
			// value they already had, because nothing here sets them to false.
			boolean selected = true;

			// populate the sensor list
			for (int i = 0; i < sensorTableModel.getRowCount (); i ++)
			{
				// LUN and number are read from columns 2 and 3, the same pair the OK handler
				// passes to addSensor.
				Integer sensorLun = (Integer)sensorTableModel.getValueAt (i, 2);
				Integer sensorNum = (Integer)sensorTableModel.getValueAt (i, 3);

				if (this.eventFilter.findSensor (sensorLun, sensorNum))
				{
					sensorTableModel.setValueAt (selected, i, 0);
				}
			}
		}

		// Category numbers run 1 = Informational, 2 = Warning, 3 = Critical, 4 = Non-recoverable;
		// the OK handler writes them back with the same numbers.
		if (this.eventFilter.hasCategories ())
		{
			// apply the severity criteria
			informationalBox.setSelected (this.eventFilter.isCategorySelected (1));
			warningBox.setSelected (this.eventFilter.isCategorySelected (2));
			criticalBox.setSelected (this.eventFilter.isCategorySelected (3));
			nonRecoverableBox.setSelected (this.eventFilter.isCategorySelected (4));
		}
	}

	/**
	 * Populate the {@link #sensorTable}'s rows from the given sensor repository or,
	 * when it is missing or empty, from the FRUs of the session.
	 */
	private void populateSensorRows ()
	{
		// The session's FRUs are used when the repository is null or holds zero sensors; otherwise
		// only the repository is listed.
		boolean useDefaultRepository = false;

		if (sensorRepository == null)
		{
			useDefaultRepository = true;
		}
		else if (sensorRepository.getSensorCount () == 0)
		{
			useDefaultRepository = true;
		}

		// was the Sensor Repository sent to us missing or empty?
		if (useDefaultRepository)
		{
			// Tries FRU IDs 1 through 251 in turn; with no session the loop runs but adds nothing,
			// so the table stays empty, as in main, where both arguments are null.
			for (int fruId = 1; fruId < 252; fruId ++)
			{
				// do we have a session to read from?
				if (session != null)
				{
					// get FRU data
					Fru fru = session.getFru (fruId);

					// Null sensor slots are skipped, so a FRU can contribute fewer rows than its
					// sensor count.
					for (int sensorId = 0; sensorId < fru.getSensorCount (); sensorId ++)
					{
						SdrSensor sensor = fru.getSensor (sensorId);

						if (sensor != null)
							addSensorRow (fruId, sensor.lun, sensor.number, sensor.name);
					}
				}
			}
		}
		else
		{
			// Repository sensors carry no FRU of their own here, so each of their rows is listed
			// with FRU ID 0.
			for (int i = 0; i < sensorRepository.getSensorCount (); i++)
			{
				SdrSensor sensor = sensorRepository.getSensor (i);

				if (sensor != null)
					addSensorRow (0, sensor.lun, sensor.number, sensor.name);
			}
		}
	}

	/**
	 * Add a table row to the list of system sensors.
	 *
	 * @param fruId The FRU ID
	 * @param sensorLun The Sensor LUN
	 * @param sensorNum The Sensor Nr.
	 * @param sensorName The Sensor (Event) Name
	 */
	private void addSensorRow (int fruId, int sensorLun, int sensorNum, String sensorName)
	{
		if (DebugLog.isDebugEnabled (eventsTraceFlag))
		{
			DebugLog.info ("addBackplaneSensor: fruId=%d sensorNum=%d sensorLun=%d sensorName=%s\n",
					fruId, sensorNum, sensorLun, sensorName);
		}

		// create a new data row and add it to the table model
		Object newRow[] = new Object[5];
		// The select flag starts out false; applyFilter or the user ticks it later.
		newRow[0] = Boolean.valueOf (false); // selected
		newRow[1] = new Integer (fruId);
		newRow[2] = new Integer (sensorLun);
		newRow[3] = new Integer (sensorNum);
		newRow[4] = sensorName;
		sensorTableModel.addRow (newRow);
		// Notifies the table after every single insertion, so a populated table is redrawn once
		// per row.
		sensorTableModel.fireTableDataChanged ();
	}

	//
	// TEST method
	//
	public static void main(String args[])
	{
		// Stand-alone test harness: it builds a filter with FRUs 3 and 5, category 3 (Critical)
		// and sensor LUN 1 / number 5, then dumps it before and after the dialog so the effect of
		// OK can be compared.
		SelEventFilter filter = new SelEventFilter ();
		filter.selectFru (3);
		filter.selectFru (5);
		filter.selectCategory (3);
		filter.addSensor (1, 5);
		filter.dump ();

		// With no session and no repository, populateSensorRows adds no rows, so the loop below
		// supplies the test data.
		LorvaDexEventFilterDlg dlg = new LorvaDexEventFilterDlg (null, null);

		// add a sensor list
		for (int i = 1; i < 40; i ++)
		{
			// For i from 1 to 39 the LUN is i / 20 and the number is i % 20; for example i = 25
			// gives LUN 1 and number 5, the pair the test filter names, while i = 5 gives LUN 0
			// and number 5.
			dlg.addSensorRow (0, i / 20, i % 20, "Sensor Nummer "+i);
		}
		// Must come after the rows exist, because applyFilter only ticks rows that are already in
		// the table.
		dlg.applyFilter(filter);

		dlg.showDialog ();

		filter.dump ();
	}

	/**
	 * Static entry points that forward to the instance handlers for a given dialog; the listener
	 * and action objects created in initComponents are given this dialog when they are built.
	 */
	static void handleOk (LorvaDexEventFilterDlg dialog, ActionEvent evt) { dialog.okButtonActionPerformed(evt); }

	static void handleClearFilters (LorvaDexEventFilterDlg dialog, ActionEvent evt) { dialog.clearFiltersButtonActionPerformed(evt); }

	static void handleCancel (LorvaDexEventFilterDlg dialog, ActionEvent evt) { dialog.cancelButtonActionPerformed(evt); }

	static void handleWindowClosing (LorvaDexEventFilterDlg dialog, WindowEvent evt) { dialog.formWindowClosing(evt); }

	/** Cancel button: closes the dialog without storing anything. */
	void cancelButtonActionPerformed (ActionEvent evt)
	{
		// Disposing ends the modal wait in showDialog, which then returns confirmed unchanged.
		dispose ();
	}

	/** Closing the window behaves like the Cancel button. */
	void formWindowClosing (WindowEvent evt)
	{
		// Needed because initComponents sets DO_NOTHING_ON_CLOSE, so the window is not closed
		// without this call.
		dispose ();
	}

	/** Clears all FRU, sensor and category selections. */
	void clearFiltersButtonActionPerformed (ActionEvent evt)
	{
		// Only the controls are reset; the filter object is unchanged until OK rebuilds it, so
		// Clear followed by Cancel leaves the filter as it was.
		fru3Box.setSelected (false);
		fru4Box.setSelected (false);
		fru5Box.setSelected (false);
		fru6Box.setSelected (false);
		fru7Box.setSelected (false);
		fru8Box.setSelected (false);
		fru9Box.setSelected (false);
		fru10Box.setSelected (false);
		fru11Box.setSelected (false);
		fru12Box.setSelected (false);
		fru13Box.setSelected (false);
		fru14Box.setSelected (false);
		fru40Box.setSelected (false);
		fru41Box.setSelected (false);
		fru42Box.setSelected (false);
		fru43Box.setSelected (false);
		fru50Box.setSelected (false);
		fru51Box.setSelected (false);
		fru60Box.setSelected (false);
		fru61Box.setSelected (false);

		// Unticks every sensor row; the rows themselves stay in the table.
		for (int i = 0; i < sensorTableModel.getRowCount (); i ++)
		{
			sensorTableModel.setValueAt (false, i, 0);
		}

		informationalBox.setSelected (false);
		warningBox.setSelected (false);
		criticalBox.setSelected (false);
		nonRecoverableBox.setSelected (false);
	}

	/** OK button: stores the dialog's selections in the event filter and closes the dialog. */
	void okButtonActionPerformed (ActionEvent evt)
	{
		// Set before the null check, so OK counts as confirmed even when no filter was supplied.
		confirmed = true;

		if (eventFilter != null)
		{
			// start from an empty filter
			eventFilter.clearCategories ();
			eventFilter.clearFrus ();
			eventFilter.clearSensors ();

			if (fru3Box.isSelected ())
			{
				eventFilter.selectFru (3);
			}
			if (fru4Box.isSelected ())
			{
				eventFilter.selectFru (4);
			}
			if (fru5Box.isSelected ())
			{
				eventFilter.selectFru (5);
			}
			if (fru6Box.isSelected ())
			{
				eventFilter.selectFru (6);
			}
			if (fru7Box.isSelected ())
			{
				eventFilter.selectFru (7);
			}
			if (fru8Box.isSelected ())
			{
				eventFilter.selectFru (8);
			}
			if (fru9Box.isSelected ())
			{
				eventFilter.selectFru (9);
			}
			if (fru10Box.isSelected ())
			{
				eventFilter.selectFru (10);
			}
			if (fru11Box.isSelected ())
			{
				eventFilter.selectFru (11);
			}
			if (fru12Box.isSelected ())
			{
				eventFilter.selectFru (12);
			}
			if (fru13Box.isSelected ())
			{
				eventFilter.selectFru (13);
			}
			if (fru14Box.isSelected ())
			{
				eventFilter.selectFru (14);
			}
			if (fru40Box.isSelected ())
			{
				eventFilter.selectFru (40);
			}
			if (fru41Box.isSelected ())
			{
				eventFilter.selectFru (41);
			}
			if (fru42Box.isSelected ())
			{
				eventFilter.selectFru (42);
			}
			if (fru43Box.isSelected ())
			{
				eventFilter.selectFru (43);
			}
			if (fru50Box.isSelected ())
			{
				eventFilter.selectFru (50);
			}
			if (fru51Box.isSelected ())
			{
				eventFilter.selectFru (51);
			}
			if (fru60Box.isSelected ())
			{
				eventFilter.selectFru (60);
			}
			if (fru61Box.isSelected ())
			{
				eventFilter.selectFru (61);
			}

			if (informationalBox.isSelected ())
			{
				eventFilter.selectCategory (1);
			}
			if (warningBox.isSelected ())
			{
				eventFilter.selectCategory (2);
			}
			if (criticalBox.isSelected ())
			{
				eventFilter.selectCategory (3);
			}
			if (nonRecoverableBox.isSelected ())
			{
				eventFilter.selectCategory (4);
			}

			// store the selected sensors
			for (int i = 0; i < sensorTableModel.getRowCount (); i ++)
			{
				Integer sensorLun = (Integer)sensorTableModel.getValueAt (i, 2);
				Integer sensorNum = (Integer)sensorTableModel.getValueAt (i, 3);
				// Column 0 is read as a Boolean and unboxed in the test below; addSensorRow,
				// applyFilter and Clear always store Boolean values there.
				Boolean selected = (Boolean)sensorTableModel.getValueAt (i, 0);

				if (selected)
				{
					if (DebugLog.isDebugEnabled (eventsTraceFlag))
					{
						DebugLog.info ("storeDlgData: [%02d] addSensor(num=%d, lun=%d)\n",
								i, sensorNum.intValue (), sensorLun.intValue ());
					}
					// Passed as (LUN, number), the same order addSensor is called with in main and
					// the order applyFilter's findSensor lookup reads from columns 2 and 3.
					eventFilter.addSensor (sensorLun, sensorNum);
				}
			}
		}

		// Ends the modal wait in showDialog, which then returns true.
		dispose ();
	}

    // Variables declaration - do not modify//GEN-BEGIN:variables
    JCheckBox warningBox;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton clearFiltersButton;
    JCheckBox criticalBox;
    private JPanel fruFilterPanel;
    JCheckBox fru10Box;
    JCheckBox fru11Box;
    JCheckBox fru12Box;
    JCheckBox fru13Box;
    JCheckBox fru14Box;
    JCheckBox fru3Box;
    JCheckBox fru4Box;
    JCheckBox fru40Box;
    JCheckBox fru41Box;
    JCheckBox fru42Box;
    JCheckBox fru43Box;
    JCheckBox fru5Box;
    JCheckBox fru50Box;
    JCheckBox fru51Box;
    JCheckBox fru6Box;
    JCheckBox fru60Box;
    JCheckBox fru61Box;
    JCheckBox fru7Box;
    JCheckBox fru8Box;
    JCheckBox fru9Box;
    JCheckBox nonRecoverableBox;
    private JButton okButton;
    private JPanel categoryPanel;
    JCheckBox informationalBox;
    private JPanel mainPanel;
    private JScrollPane sensorScrollPane;
    private JPanel sensorPanel;
    private JTable sensorTable;
    private JSeparator separator;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {
        separator = new JSeparator();
        mainPanel = new JPanel();
        sensorPanel = new JPanel();
        sensorScrollPane = new JScrollPane();
        sensorTable = new JTable();
        categoryPanel = new JPanel();
        nonRecoverableBox = new JCheckBox();
        criticalBox = new JCheckBox();
        warningBox = new JCheckBox();
        informationalBox = new JCheckBox();
        fruFilterPanel = new JPanel();
        fru3Box = new JCheckBox();
        fru4Box = new JCheckBox();
        fru5Box = new JCheckBox();
        fru6Box = new JCheckBox();
        fru7Box = new JCheckBox();
        fru8Box = new JCheckBox();
        fru9Box = new JCheckBox();
        fru10Box = new JCheckBox();
        fru11Box = new JCheckBox();
        fru12Box = new JCheckBox();
        fru13Box = new JCheckBox();
        fru14Box = new JCheckBox();
        fru40Box = new JCheckBox();
        fru41Box = new JCheckBox();
        fru50Box = new JCheckBox();
        fru51Box = new JCheckBox();
        fru60Box = new JCheckBox();
        fru61Box = new JCheckBox();
        fru42Box = new JCheckBox();
        fru43Box = new JCheckBox();
        buttonPanel = new JPanel();
        clearFiltersButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();

        separator.setOrientation(SwingConstants.VERTICAL);
        separator.setMinimumSize(new Dimension(0, 40));
        separator.setPreferredSize(new Dimension(0, 40));

        // Closing the window therefore does nothing by default; closing goes through the window
        // listener registered below, which is given this dialog.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setTitle("Set Event Filter");
        setName("dlgEventFilter");
        setResizable(false);
        addWindowListener(new EventFilterWindowListener(this));

        sensorPanel.setBorder(BorderFactory.createTitledBorder("Sensor Filter (as read by N.A.T. MCH)"));

        sensorScrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        sensorScrollPane.setFocusable(false);
        // The table starts with no rows and five column headers; the column order fixed here is
        // the one the rest of the class indexes by number.
        sensorTable.setModel(new EventFilterTableModel(this,
            new Object [][] {},
            new String [] {
                "Select", "FRU ID", "Sensor LUN", "Sensor Nr.", "Sensor Name"
            }
        ));
        // With auto-resize off, the column widths set in the constructor are kept, and the scroll
        // pane scrolls horizontally if the columns are wider than the view.
        sensorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        sensorTable.setAutoscrolls(false);
        sensorTable.setFocusable(false);
        sensorScrollPane.setViewportView(sensorTable);

        GroupLayout sensorPanelLayout = new GroupLayout(sensorPanel);
        sensorPanel.setLayout(sensorPanelLayout);
        sensorPanelLayout.setHorizontalGroup(
            sensorPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, sensorPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(sensorScrollPane, GroupLayout.DEFAULT_SIZE, 550, Short.MAX_VALUE)
                .addContainerGap())
        );
        sensorPanelLayout.setVerticalGroup(
            sensorPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(sensorPanelLayout.createSequentialGroup()
                .add(sensorScrollPane, GroupLayout.DEFAULT_SIZE, 176, Short.MAX_VALUE)
                .addContainerGap())
        );

        categoryPanel.setBorder(BorderFactory.createTitledBorder("Event Category Filter"));
        // Flow layout, left aligned, with 15 px horizontal and 5 px vertical gaps between the four
        // category checkboxes, added from most to least severe.
        categoryPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 15, 5));

        nonRecoverableBox.setText("Non-recoverable");
        nonRecoverableBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        categoryPanel.add(nonRecoverableBox);

        criticalBox.setText("Critical");
        criticalBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        categoryPanel.add(criticalBox);

        warningBox.setText("Warning");
        warningBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        categoryPanel.add(warningBox);

        informationalBox.setText("Informational");
        informationalBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        categoryPanel.add(informationalBox);

        fruFilterPanel.setBorder(BorderFactory.createTitledBorder("Fru Filter"));
        // With no layout manager, every FRU checkbox is placed by its own setBounds call.
        fruFilterPanel.setLayout(null);

        fru3Box.setText("FRU 3");
        fru3Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru3Box);
        // The grid has three rows at y = 20, 40 and 60, with columns starting at x = 20 and
        // stepping by 70 (20, 90, 160 and so on); single-digit FRUs get 60 px width, two-digit
        // ones 70 px.
        fru3Box.setBounds(20, 20, 60, 20);

        fru4Box.setText("FRU 4");
        fru4Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru4Box);
        fru4Box.setBounds(90, 20, 60, 20);

        fru5Box.setText("FRU 5");
        fru5Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru5Box);
        fru5Box.setBounds(160, 20, 60, 20);

        fru6Box.setText("FRU 6");
        fru6Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru6Box);
        fru6Box.setBounds(230, 20, 60, 20);

        fru7Box.setText("FRU 7");
        fru7Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru7Box);
        fru7Box.setBounds(300, 20, 60, 20);

        fru8Box.setText("FRU 8");
        fru8Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru8Box);
        fru8Box.setBounds(370, 20, 60, 20);

        fru9Box.setText("FRU 9");
        fru9Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru9Box);
        fru9Box.setBounds(20, 40, 60, 20);

        fru10Box.setText("FRU 10");
        fru10Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru10Box);
        fru10Box.setBounds(90, 40, 70, 20);

        fru11Box.setText("FRU 11");
        fru11Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru11Box);
        fru11Box.setBounds(160, 40, 70, 20);

        fru12Box.setText("FRU 12");
        fru12Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru12Box);
        fru12Box.setBounds(230, 40, 70, 20);

        fru13Box.setText("FRU 13");
        fru13Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru13Box);
        fru13Box.setBounds(300, 40, 70, 20);

        fru14Box.setText("FRU 14");
        fru14Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru14Box);
        fru14Box.setBounds(370, 40, 70, 20);

        fru40Box.setText("FRU 40");
        fru40Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru40Box);
        // The third row holds 40, 41, 42, 43, 50, 51, 60 and 61 at x = 20 through 510; the order
        // in which they are added differs from the order on screen, and only the bounds set the
        // position.
        fru40Box.setBounds(20, 60, 70, 20);

        fru41Box.setText("FRU 41");
        fru41Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru41Box);
        fru41Box.setBounds(90, 60, 70, 20);

        fru50Box.setText("FRU 50");
        fru50Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru50Box);
        fru50Box.setBounds(300, 60, 70, 20);

        fru51Box.setText("FRU 51");
        fru51Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru51Box);
        fru51Box.setBounds(370, 60, 70, 20);

        fru60Box.setText("FRU 60");
        fru60Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru60Box);
        fru60Box.setBounds(440, 60, 70, 20);

        fru61Box.setText("FRU 61");
        fru61Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru61Box);
        fru61Box.setBounds(510, 60, 70, 20);

        // Added after FRUs 60 and 61 but placed third in its row, between FRU 41 and FRU 43.
        fru42Box.setText("FRU 42");
        fru42Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru42Box);
        fru42Box.setBounds(160, 60, 70, 20);

        fru43Box.setText("FRU 43");
        fru43Box.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fruFilterPanel.add(fru43Box);
        fru43Box.setBounds(230, 60, 70, 20);

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(mainPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, fruFilterPanel, GroupLayout.DEFAULT_SIZE, 582, Short.MAX_VALUE)
                    .add(categoryPanel, GroupLayout.DEFAULT_SIZE, 582, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, sensorPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The FRU panel has a fixed height of 93 px, enough for the three 20 px checkbox rows plus
        // its titled border; the sensor and category panels take their preferred heights.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(fruFilterPanel, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(sensorPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(categoryPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        buttonPanel.setBackground(new Color(204, 204, 204));

        clearFiltersButton.setText("Clear all filters");
        clearFiltersButton.setToolTipText("Clears all sensor filters immediatly.");
        clearFiltersButton.addActionListener(new EventFilterClearListener(this));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new EventFilterCancelListener(this));

        okButton.setText("OK");
        okButton.addActionListener(new EventFilterOkListener(this));

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // The 363 px preferred gap, growable to any width, pushes OK and Cancel to the right edge
        // and keeps Clear on the left.
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(clearFiltersButton)
                .addPreferredGap(LayoutStyle.RELATED, 363, Short.MAX_VALUE)
                .add(okButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton)
                .addContainerGap())
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(buttonPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(clearFiltersButton)
                    .add(cancelButton)
                    .add(okButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // A fixed size together with setResizable(false) keeps the absolute-positioned FRU grid
        // aligned; setLocationRelativeTo(null) centres the dialog on the screen.
        setSize(new Dimension(614, 474));
        setLocationRelativeTo(null);

        // Makes Enter trigger OK from anywhere in the dialog, just as ESC triggers the escape
        // action.
        getRootPane().setDefaultButton(okButton);
    }

}

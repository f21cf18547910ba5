/*
 * Shows event-log records from a shared event database in a dialog whose toolbar clears the log,
 * switches between a one-line and a two-line layout, edits the filter and saves the shown rows as
 * HTML or text. Each toolbar control gets a listener that is handed this dialog and works on its
 * package-visible fields, so those fields are the state shared with ClearLogListener,
 * LayoutChangeListener, ModifyFilterListener and SaveEventsListener. The constructor registers the
 * displayer with the database and, for a FRU index other than -1, opens with a filter for that
 * FRU. Both save methods export row by row from the displayer, not from the database.
 */
package lorvadex;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import app.log.DebugLog;

public final class EventViewerDialog extends JDialog {

	/**
	 * Module key looked up once when the class loads; each debug message below is logged only when
	 * that module is enabled.
	 */
	private static final int eventsKey = DebugLog.indexOfModule("EVENTS");
	private static final Font inputFont = new Font("Dialog Input", Font.PLAIN, 12);
	
	/**
	 * Package-visible because the listeners use these directly; the constructor sets all three, so
	 * none of them is null once construction has finished.
	 */
	SelEventDisplayer eventDisplayer = null;
	SelEventDB eventDb = null;
	SelEventFilter filter = null;
	/**
	 * Passed on unchanged to the filter dialog that ModifyFilterListener opens.
	 */
	final IpmiSession session;
	final Fru repository;
	
	/**
	 * Package-visible so ClearLogListener can disable it when no confirmation dialog can be shown.
	 */
	JButton clearButton;
    private JButton modifyFilterButton;
    private JButton saveButton;
    /**
     * LayoutChangeListener reads its selected index to pick the displayer's font size.
     */
    JComboBox layoutCombo;
    private JLabel layoutLabel;
    private JLabel filterLabel;
    private JToolBar.Separator separator1;
    private JToolBar.Separator separator2;
    private JToolBar.Separator separator3;
    /**
     * ModifyFilterListener rewrites this text after each confirmed filter edit.
     */
    JLabel filterStatusLabel;
    private JToolBar toolBar;

	/**
	 * eventDb must not be null, because the displayer is registered with it below; a fruIndex of
	 * -1 means the dialog starts without a filter.
	 */
	public EventViewerDialog(IpmiSession session, SelEventDB eventDb, Fru repository, int fruIndex) {
		
		if (DebugLog.isDebugEnabled(eventsKey))
			DebugLog.info("LorvaDexSelEventDisplayerFrame()\n");

		this.eventDb = eventDb;
		this.repository = repository;
		this.session = session;

        toolBar = new JToolBar();
        clearButton = new JButton();
        separator3 = new JToolBar.Separator();
        layoutLabel = new JLabel();
        layoutCombo = new JComboBox<>();
        separator1 = new JToolBar.Separator();
        filterLabel = new JLabel();
        filterStatusLabel = new JLabel();
        separator2 = new JToolBar.Separator();
        modifyFilterButton = new JButton();
        saveButton = new JButton();

        //======== this ========
        setTitle("EventViewer");
        setName("displayerFrame");
        Container contentPane = getContentPane();

        //======== toolBar ========
        {
            toolBar.setRollover(true);
            toolBar.setToolTipText("EventViewer Toolbox");
            toolBar.setMargin(new Insets(2, 2, 2, 2));
            toolBar.setMaximumSize(new Dimension(698, 27));
            toolBar.setMinimumSize(new Dimension(270, 27));
            toolBar.setName("EventViewer Toolbox");
            toolBar.setPreferredSize(new Dimension(400, 27));

            //---- clearButton ----
            clearButton.setIcon(new ImageIcon(getClass().getResource("/icons/black_cross.png")));
            clearButton.setToolTipText("Clear the current event log.");
            clearButton.setFocusable(false);
            clearButton.setHorizontalTextPosition(SwingConstants.CENTER);
            clearButton.setVerticalTextPosition(SwingConstants.BOTTOM);
            // Every toolbar listener gets this dialog as its owner and reads or changes the
            // dialog's fields when Swing delivers the event.
            clearButton.addActionListener(new ClearLogListener(this));
            toolBar.add(clearButton);
            toolBar.add(separator3);

            //---- layoutLabel ----
            layoutLabel.setDisplayedMnemonic('L');
            layoutLabel.setLabelFor(layoutCombo);
            layoutLabel.setText("Layout: ");
            // The label, the combo, the modify button and the save button form a focus cycle, with
            // the save button leading back to the combo.
            layoutLabel.setNextFocusableComponent(layoutCombo);
            toolBar.add(layoutLabel);

            //---- layoutCombo ----
            layoutCombo.setMaximumSize(new Dimension(150, 18));
            layoutCombo.setMinimumSize(new Dimension(100, 18));
            layoutCombo.setNextFocusableComponent(modifyFilterButton);
            layoutCombo.setPreferredSize(new Dimension(130, 22));
            layoutCombo.addActionListener(new LayoutChangeListener(this));
            toolBar.add(layoutCombo);
            toolBar.add(separator1);

            //---- filterLabel ----
            filterLabel.setLabelFor(filterStatusLabel);
            filterLabel.setText("   Filter: ");
            toolBar.add(filterLabel);

            //---- filterStatusLabel ----
            filterStatusLabel.setHorizontalAlignment(SwingConstants.LEFT);
            filterStatusLabel.setText("-none-");
            filterStatusLabel.setMaximumSize(new Dimension(150, 14));
            filterStatusLabel.setOpaque(true);
            filterStatusLabel.setPreferredSize(new Dimension(150, 14));
            toolBar.add(filterStatusLabel);
            toolBar.add(separator2);

            //---- modifyFilterButton ----
            modifyFilterButton.setIcon(new ImageIcon(getClass().getResource("/icons/Pencil.png")));
            modifyFilterButton.setMnemonic('M');
            modifyFilterButton.setText(" Modify filter ");
            modifyFilterButton.setNextFocusableComponent(saveButton);
            modifyFilterButton.addActionListener(new ModifyFilterListener(this));
            toolBar.add(modifyFilterButton);

            //---- saveButton ----
            saveButton.setIcon(new ImageIcon(getClass().getResource("/icons/Save_as.png")));
            saveButton.setMnemonic('S');
            saveButton.setText(" Save... ");
            saveButton.setNextFocusableComponent(layoutCombo);
            saveButton.addActionListener(new SaveEventsListener(this));
            toolBar.add(saveButton);
        }
        contentPane.add(toolBar, BorderLayout.NORTH);
        // A null argument centres the dialog on the screen.
        setSize(new Dimension(652, 359));
        setLocationRelativeTo(null);

        //---- layoutCombo ----
        layoutCombo.setModel(new DefaultComboBoxModel<>(new String[] {
            "Two lines per event",
            "One line per event"
        }));

		/***************************************************************************
		 * Event Displayer
		 ***************************************************************************/
        setTitle("EventViewer");
		eventDisplayer = new SelEventDisplayer(inputFont);
		eventDisplayer.setDatabase(eventDb);
		// Registered so the database can pass changes on to this displayer; ClearLogListener still
		// schedules its own refresh after clearing.
		eventDb.addDisplayer(eventDisplayer);
		// A filter is always created, so describeFilter and ModifyFilterListener need no null
		// check. It reaches the displayer here only when a FRU was chosen; otherwise the displayer
		// first gets it after a confirmed edit.
		filter = new SelEventFilter();
		if (fruIndex != -1 ) {
			filter.selectFru(fruIndex);
			eventDisplayer.setFilter(filter);
		}
		contentPane.add(eventDisplayer, BorderLayout.CENTER);
		
		// Replaces the placeholder text set during toolbar setup with the real filter summary.
		filterStatusLabel.setText(describeFilter());
	}

	/**
	 * Returns text describing the current filter.
	 */
	final String describeFilter() {
		// Joins the active filter parts in the fixed order FRU, Event-Category, Sensor; for
		// example, a filter with FRUs and sensors gives "FRU,Sensor", and an empty filter gives
		// "-- none --".
		StringBuilder filterText = new StringBuilder();
		if(filter.hasFrus())
			filterText.append("FRU");
		if(filter.hasCategories()) {
			// A comma is added only after an earlier part, so the text never starts with one.
			if(filterText.length()>0)
				filterText.append(",");
			filterText.append("Event-Category");
		}
		if(filter.hasSensors()) {
			if(filterText.length()>0)
				filterText.append(",");
			filterText.append("Sensor");
		}
		if(filterText.length()==0)
			filterText.append("-- none --");
		return(filterText.toString());
	}

	/**
	 * Writes the currently displayed events to a HTML file.
	 * 
	 * @param filename -- The filename, relative to user directory oder absolute.
	 */
	final void saveEventsToHtml(String filename) {
		
		int i;
		String rowHtml;
		StringBuilder s = new StringBuilder();
		
		if (DebugLog.isDebugEnabled(eventsKey))
			DebugLog.info("saveEventsToHtml(%s)\n", filename);
		
		try { 
			// The file is created, or truncated if it already exists, before anything is written.
			BufferedOutputStream bstream = new BufferedOutputStream(new FileOutputStream(filename));
			s.append("<HTML>\n<HEADER>\n<TITLE>Acmeview Events</TITLE>\n</HEADER>\n<BODY>\n");
			// getBytes with no argument encodes using the platform default charset, and so do all
			// the writes below.
			bstream.write(s.toString().getBytes());
			
			// Write table header
			bstream.write(SelEventDisplayer.htmlTableHeader().getBytes());
			// The count is taken once, and rows are then fetched by index from 0 up to that count.
			int nevents = eventDisplayer.getRecordCount();
			for (i=0 ; i<nevents ; i++) {
				// Rows for which the displayer returns null are left out of the file.
				if ( (rowHtml=eventDisplayer.getRowHtml(i)) != null)
				bstream.write(rowHtml.getBytes());
			}
			
			// Write table footer
			bstream.write(SelEventDisplayer.htmlTableFooter().getBytes());
			
			// The builder is reused for the closing tags.
			s.setLength(0);
			s.append("</BODY>\n</HTML>\n");

			bstream.write(s.toString().getBytes());
			bstream.close();
			
		} catch(Exception ex) {
			// Any failure, including an unwritable path, is shown in a message box rather than
			// thrown, so the caller cannot tell whether the save worked.
			JOptionPane.showMessageDialog(this, 
				String.format("<html><b>Error while writing events file %s</b>:<br>%s", 
								filename, ex.toString()),
				"Save events to HTML file", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Writes the currently displayed events to a plain-text file.
	 * 
	 * @param filename -- The filename, relative to user directory oder absolute.
	 */
	final void saveEventsToTxt(String filename) {
		
		int i;
		String rowTxt;
		StringBuilder s = new StringBuilder();
		
		if (DebugLog.isDebugEnabled(eventsKey))
			DebugLog.info("saveEventsToTxt(%s)\n", filename);
		
		try { 
			// Follows the same order as the HTML export: a heading, the table header, one text
			// line per non-null row, then a closing rule.
			BufferedOutputStream bstream = new BufferedOutputStream(new FileOutputStream(filename));
			s.append("Acmeview Events\n**************\n\n");
			bstream.write(s.toString().getBytes());
			
			// Write table header
			bstream.write(SelEventDisplayer.textTableHeader().getBytes());
			int nevents = eventDisplayer.getRecordCount();
			for (i=0 ; i<nevents ; i++) {
				// Null rows are skipped here, as in the HTML export.
				if ( (rowTxt=eventDisplayer.getRowText(i)) != null)
					bstream.write(rowTxt.getBytes());
			}
			
			// Write table footer
			bstream.write(SelEventDisplayer.textTableRule().getBytes());
			
			s.setLength(0);
			bstream.close();
			
		} catch(Exception ex) {
			// Errors are reported in a message box, as in saveEventsToHtml.
			JOptionPane.showMessageDialog(this,
				String.format("<html><b>Error while writing events file %s</b>:<br>%s", 
								filename, ex.toString()),
				"Save events to TXT file", JOptionPane.ERROR_MESSAGE);
		}
	}

}

package lorvadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import app.log.DebugLog;

/**
 * Event displayer works together with events database
 */
public class SelEventDisplayer extends JPanel {
    
    // Logging
    private static final int eventsTag = DebugLog.indexOfModule("EVENTS");
    
    // Some colors we use
    static public Color listBackground = new Color(230, 250, 250);
    static public Color greenColor = new Color(40, 130, 0);
    static public Color redColor = new Color(200, 0, 0);
    static public Color magentaColor = new Color(255, 0 , 255);

    // Data
    private SelEventDB  db = null;
    private SelEventFilter filter = null;

    // Displayer stuff
    private final DefaultListModel listModel = new DefaultListModel();
    private final SelEventRenderer listRenderer;
    private int scanIndex = -1;
    
    private RecordHeaderPanel headerPanel = null;
    
    // We do these in Java no... so please DO NOT REGENERATE!
    private JScrollPane listScroll;
    private JScrollPane textScroll;
    private JTextArea detailText;
    private JLabel headerLabel;
    private JLabel recordLabel;
    private JList eventList;

    /**
     * Constructor
     * @param font Not used
     */
    public SelEventDisplayer(Font font) {
        initComponents();
        // Built before the model and renderer are set, because the renderer and the header panel
        // are both tied to eventList.
        listRenderer = new SelEventRenderer(this.eventList);
        this.eventList.setModel(listModel);
        this.eventList.setCellRenderer(listRenderer);
        headerPanel = new RecordHeaderPanel(listRenderer);
        // initComponents already placed the list scroll in CENTER, so the header panel goes to
        // NORTH and the two stay apart.
        this.add(headerPanel, BorderLayout.NORTH);
        // Layout mode 1 is applied to renderer and header, and a full rescan is scheduled; it does
        // nothing until a database is set.
        setFontSize(1);
    }

    /**
     * Create the scroll panes, labels and the event list
     */
    private void initComponents() {
        textScroll = new JScrollPane();
        detailText = new JTextArea();
        headerLabel = new JLabel();
        recordLabel = new JLabel();
        listScroll = new JScrollPane();
        eventList = new JList();

        detailText.setColumns(20);
        detailText.setRows(5);
        textScroll.setViewportView(detailText);

        headerLabel.setFont(new Font("DialogInput", Font.PLAIN, 12));
        headerLabel.setHorizontalAlignment(JLabel.LEFT);
        headerLabel.setText("Category    Rec #  Date          FRU ID   Sens#/LUN/Name                      Optional Data");

        recordLabel.setFont(new Font("DialogInput", Font.PLAIN, 12));
        recordLabel.setHorizontalAlignment(JLabel.LEFT);
        recordLabel.setText("                   Time          i2c      Sensortype                          Description");

        setLayout(new BorderLayout());

        eventList.setFont(new Font("DialogInput", Font.PLAIN, 12));
        // A placeholder model that the constructor replaces with listModel right after this method
        // returns.
        eventList.setModel(new PlaceholderListModel(this));
        listScroll.setViewportView(eventList);

        add(listScroll, BorderLayout.CENTER);
    }

    //==========================================================================
    // Helper methods
    //==========================================================================

    /**
     * Set data source for displayer
     * @param db The Event DB we want to use
     * @return Successfull?
     */
    final public boolean setDatabase(SelEventDB db) {
        // A change type of 5 is not 1, so updateRecords clears the list and rescans every record
        // through the current filter.
        this.db = db;
        // Now display all of them...
        scheduleUpdate(0, 5);
        return true;
    }

    /**
     * Set the filter and redisplay the filtered records
     */
    final public boolean setFilter(SelEventFilter f) {
        // Set filter
        this.filter = f;
        // Schedule an update of the list
        scheduleUpdate(0, 4);
        return true;
    }
    
    /**
     * Note rebuild of list (or single record) must be scheduled as it may come
     * from another thread...
     */
    final void updateRecords(int recordNumber, int changeType) {
        // Without a database every change is ignored; setDatabase schedules a rescan once one is
        // set.
        if(db != null) {
            DebugLog.info("updateRecordsWorks(%d, %d)\n", recordNumber, changeType);
            // A shortcut: if it was a simple record add we only add the last record
            if(changeType == 1) {
                // scanIndex holds the highest record number already looked at. A notice at or
                // below it is a repeat or an older record and is dropped, so no record is listed
                // twice.
                if(scanIndex >= recordNumber) { // Must be the next one or bigger
                    return;
                }
                final SelEvent e = db.get(recordNumber);
                if(e != null) {
                    // scanIndex is raised even when the filter rejects the record, so a second
                    // notice for the same number is still ignored.
                    scanIndex = recordNumber;
                    // and the current filter?
                    if(e.matches(filter)) {
                        listModel.addElement(e);
                        final int last = listModel.getSize();
                        // Scrolls to the newest row; last is at least 1 here, because an element
                        // was just added.
                        eventList.ensureIndexIsVisible(last-1);
                    }
                }
            } else {
                // For all other events we will rescan
                listModel.removeAllElements();
                scanIndex = -1;
                // Null entries are skipped and leave scanIndex at the last non-null record, so a
                // later add must use a higher number to be shown.
                for(int i = 0; i < db.size(); i++) {
                    final SelEvent e = db.get(i);
                    if(e == null) {
                        continue;
                    }
                    scanIndex = i;
                    // A null filter is passed on to SelEvent.matches as it is; the filter rule is
                    // decided there.
                    if(e.matches(filter)) {
                        listModel.addElement(e);
                    }
                }
            }
            // This runs on the event dispatch thread, because it is only reached through
            // scheduleUpdate or setDatabase/setFilter on that thread.
            eventList.validate();
        }
    }

    //==========================================================================
    // Interface to database listener 
    //==========================================================================

    /**
     * Update the list, on the event dispatch thread
     * @param recordNumber The record number that was changed
     * @param changeType The kind of change
     */
    final public void scheduleUpdate(final int recordNumber, final int changeType) {
        // Only use thread-safe GUI operations...
        if(SwingUtilities.isEventDispatchThread()) {
            // On the dispatch thread the update runs at once, so callers see the new list contents
            // when this returns.
            updateRecords(recordNumber, changeType);
        } else {
            SwingUtilities.invokeLater(new SelectTask(this, recordNumber, changeType));
        }
    }
    
    /**
     * Called to notify displayer that something has changed in the database
     * @param recordNumber The record number that was changed
     * @param changeType The kind of change
     */
    final public void databaseChanged(int recordNumber, int changeType) {
        // Only the log text is skipped when debugging is off; the update below is always
        // scheduled.
        if(DebugLog.isDebugEnabled(eventsTag)) {
            DebugLog.info("databaseChanged(recordNo=%d, changeType=%d)\n", recordNumber, changeType);
            DebugLog.info("   changeType: ");
            switch(changeType) {
                case 1:
                    DebugLog.info("record was added");
                    break;
                case 2:
                    DebugLog.info("record was deleted");
                    break;
                case 3:
                    DebugLog.info("record was changed");
                    break;
                default: 
                    DebugLog.info("***unsupported event***");
                    break;
            }
            DebugLog.info("\n");
        }
        // Every change type is forwarded, unsupported ones too; updateRecords then rebuilds the
        // whole list for them.
        scheduleUpdate(recordNumber, changeType);
    }

    //==========================================================================
    // Change of options
    //==========================================================================

    /**
     * Change the fontsize
     * @param options The layout mode for renderer and header
     */
    final public void setFontSize(int options) {
        // Pass the layout mode to renderer and header
        this.listRenderer.setLayoutMode(options);
        this.headerPanel.setLayoutMode(options);
        // The layout mode changes how rows are drawn, so the list is rebuilt to render them again.
        scheduleUpdate(0, 5);
    }

    //==========================================================================
    // Access Data
    //==========================================================================

    /**
     * Get the number of records in current list model
     */
    final public int getRecordCount() {
        // Counts only the rows that passed the filter, not the size of the database. The
        // getRowHtml and getRowText indexes range over 0 to this count minus 1.
        return this.eventList.getModel().getSize();
    }
    
    /**
     * Output the table header as a HTML table.
     */
    public static String htmlTableHeader() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("<P><TABLE BORDER=\"1\">\n");
        buffer.append("<TR>\n");
        buffer.append("\t<TH>Category</TH>\n");
        buffer.append("\t<TH>Rec #</TH>\n");
        buffer.append("\t<TH>Date/Time</TH>\n");
        buffer.append("\t<TH>FRU ID</TH>\n");
        buffer.append("\t<TH>i2c</TH>\n");
        buffer.append("\t<TH>Fru Name</TH>\n");
        buffer.append("\t<TH>Sens#/LUN</TH>\n");
        buffer.append("\t<TH>Sensorname</TH>\n");
        buffer.append("\t<TH>Sensortype</TH>\n");
        buffer.append("\t<TH>Opt. Data</TH>\n");
        buffer.append("\t<TH>Description</TH>\n");
        buffer.append("</TR><TR></TR>\n");
        return buffer.toString();
    }
    
    /**
     * Finish a HTML style table.. this is the footer...
     */
    public static String htmlTableFooter() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("</TABLE></P>\n");
        buffer.append("<BR><BR>\n");
        return buffer.toString();
    }

    /**
     * Give it a line number and you will get a raw HTML row with the SelEvent
     * data
     * @param lineNumber The line to output
     */
    final public String getRowHtml(int lineNumber) {
        // lineNumber is an index into the filtered list, not a record number; an index outside the
        // model fails in getElementAt.
        final SelEvent e = (SelEvent)this.eventList.getModel().getElementAt(lineNumber);
        if(e == null) {
            return null;
        }
        final StringBuilder buffer = new StringBuilder();

        // Start the TR
        buffer.append("<TR>\n");
        // Field text is appended without HTML escaping, so names or descriptions containing markup
        // become part of the row.
        buffer.append("\t<TD>").append(e.getCategoryName()).append("</TD>\n");
        buffer.append("\t<TD>").append(e.getEventId()).append("</TD>\n");
        buffer.append("\t<TD>").append(e.getDateText()).append(" ");
                buffer.append(e.getTimeText()).append("</TD>\n");
        buffer.append("\t<TD>").append(e.getFruId()).append("</TD>\n");
        buffer.append("\t<TD>").append(e.getI2cAddress()).append("</TD>\n");
        buffer.append("\t<TD>").append(e.getFruName()).append("</TD>\n");
        buffer.append("\t<TD>").append(e.getSensorNumber()).append("/");
                buffer.append(e.getSensorLun()).append("</TD>\n");
        buffer.append("\t<TD>").append(e.getSensorName()).append("</TD>\n");
        buffer.append("\t<TD>").append(e.getSensorTypeName()).append("</TD>\n");
        // Only data bytes 1 to 3 are shown, each with at least two hex digits, for example 0x10
        // 0x11 0x12.
        buffer.append(String.format("\t<TD>0x%02x 0x%02x 0x%02x</TD>\n", 
                e.getData(1), e.getData(2), e.getData(3)));
        buffer.append("\t<TD>").append(e.getText()).append("</TD>\n");
        buffer.append("</TR>\n");
        
        return buffer.toString();
    }
    
    /**
     * Output the table header as plain text
     */
    public static String textTableHeader() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("+-----------+-----+---------------------+------+----+--------------------+----------+-------------------------------+-----------------+---------------+---------------------------------------\n");
        buffer.append(" Category    Rec#  Date/Time             FRU ID i2c  Fru Name             Sens#/LUN  Sensorname                      Sensortype        Opt. Data       Description\n");
        buffer.append("+-----------+-----+---------------------+------+----+--------------------+----------+-------------------------------+-----------------+---------------+---------------------------------------\n");
        return buffer.toString();
    }

    public static String textTableRule() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("+-----------+-----+---------------------+------+----+--------------------+----------+-------------------------------+-----------------+---------------+---------------------------------------\n");
        return buffer.toString();
    }

    /**
     * Give me a line number and you get the corresponding data line
     */
    final public String getRowText(int lineNumber) {
        final SelEvent e = (SelEvent)this.eventList.getModel().getElementAt(lineNumber);
        if(e == null) {
            return null;
        }
        final StringBuilder buffer = new StringBuilder();
        // Column widths match textTableHeader: category is padded to 8, record number zero-filled
        // to 4 (7 gives 0007), i2c in hex, sensor name padded to 30.
        buffer.append(String.format(" %-8s  %04d  %s %s  %4d   %2x   %-18s  %3d/%d      %-30s  %-16s  0x%02x 0x%02x 0x%02x  %s\n",
                e.getCategoryName(), e.getEventId(), e.getDateText(),
                e.getTimeText(), e.getFruId(), e.getI2cAddress(), e.getFruName(),
                e.getSensorNumber(), e.getSensorLun(), e.getSensorName(), e.getSensorTypeName(),
                e.getData(1), e.getData(2), e.getData(3),
                e.getText()));
        return buffer.toString();
    }

    //==========================================================================
    // Main and test
    //==========================================================================

    /**
     * Debug helper
     */
    private static SelEventDisplayer openFruWindow(SelEventDB db, int fruId, Font font) {
        final JFrame f = new JFrame("Show fru " + fruId);
        // EXIT_ON_CLOSE means closing any one test window ends the whole program.
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        final SelEventDisplayer dp = new SelEventDisplayer(font);
        f.add(dp);
        f.pack();
        f.setVisible(true);
        dp.setDatabase(db);
        // The displayer is registered only after setDatabase, so change notices reach a panel that
        // already has a data source.
        db.addDisplayer(dp);
        final SelEventFilter filter = new SelEventFilter();
        filter.selectFru(fruId);
        dp.setFilter(filter);
        return dp;
    }

    /**
     * Test our class...
     */
    public static void main(String[] args) {

        final SelEventDB db = new SelEventDB();

        db.add(new SelEvent(1, 1L, 3, 0x42, "NMCH", 0, 1, 0, "Sensor A", 0, 0x10, 0x11, 0x12, "Action on FRU 3"));
        db.add(new SelEvent(2, 1L, 3, 0x42, "NMCH", 0, 2, 0, "Sensor B", 0, 0x10, 0x11, 0x12, "More action on FRU 3"));
        db.add(new SelEvent(3, 1L, 6, 0x43, "AMC2", 0, 1, 0, "Sensor Zeh", 0, 0x10, 0x11, 0x12, "Hey, no it is action on FRU 6"));

        Font f = new Font("Dialog Input", Font.PLAIN, 12);
        openFruWindow(db, 3, f);
        openFruWindow(db, 6, f);
        // No FRU 7 event exists yet, so this window starts empty and fills only through the add
        // notice for record 4.
        openFruWindow(db, 7, f);

        db.add(new SelEvent(4, 1L, 7, 0x43, "AMC3", 0, 1, 0, "Sensor D", 0, 0x10, 0x11, 0x12, "FRU 7 is alive, too!"));
        db.add(new SelEvent(5, 1L, 6, 0x43, "AMC2", 0, 1, 0, "Sensor Zeh", 0, 0x10, 0x11, 0x12, "And it is FRU 6 again"));

        db.dump(false);
    }
}

/*
 * Shows the values of one EventHistory as a table and as a scrollable dot graph, switching between
 * the two with a card layout. refreshRows rebuilds the table rows, resizes the graph and repaints
 * it; it moves itself onto the event thread when called from elsewhere. The static methods take
 * the viewer as a parameter; drawGraph uses classify to colour each point against the sensor's
 * thresholds, and handleMouseMove sets hoverIndex, which drawGraph rings. A non-repeating
 * one-second timer is started once at construction and is stopped by Close or by the owner window
 * closing.
 */
package lorvadex;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import app.log.DebugLog;

/**
 * History of one sensor's values as a table and as a graph, refreshed once a second while its
 * window is open.
 */
public class LorvaDexSdrHistoryViewer extends JPanel
{
  static final int debugViewer = DebugLog.indexOfModule("HISTORY");

  private static final String[] columnNames = { "Date/Time", "Value", "Reading" };
  /**
   * Horizontal pixels between neighbouring points; drawGraph, handleMouseMove and the preferred
   * graph width all depend on it.
   */
  private static final int pointDistance = 8;

  private final JFrame owner;
  SdrSensor dataSource;
  EventHistory history;
  /**
   * Set to the history's added count at construction, or left at -1 when there is no history.
   */
  int lastValueId = -1;
  final Timer pollTimer;

  final Color defaultColor = Color.BLACK;
  final Color warnColor = ColorPalette.getColor("nonCriticalColor");
  final Color alertColor = ColorPalette.getColor("criticalColor");
  final DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
  final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

  /**
   * Index of the point under the pointer, or -1 when the pointer is over no point.
   */
  int hoverIndex = -1;
  /**
   * Reset to the current autoScroll value on each refresh and whenever the check box changes.
   */
  boolean scrollToEnd = true;
  boolean autoScroll = true;
  JScrollPane scrollPane;

  private final HistoryTableModel tableModel;
  private final JTable table;
  private final HistoryGraphPanel graphPanel;
  private final JPanel viewPanel = new JPanel(new CardLayout());
  private final JCheckBox autoScrollBox = new JCheckBox("Auto scroll", true);
  private final JButton viewButton = new JButton("Table");
  private final JButton closeButton = new JButton("Close");
  /**
   * The graph card is added first, so the card layout shows it first; this flag matches, and the
   * button label names the other view.
   */
  private boolean graphShown = true;

  public LorvaDexSdrHistoryViewer(JFrame owner, EventHistory history, SdrSensor sensor)
  {
    super(new BorderLayout());
    this.owner = owner;
    this.dataSource = sensor;
    // An explicit history takes precedence; otherwise the sensor's own history is used, and
    // without a sensor the history is null.
    this.history = (history != null) ? history : ((sensor != null) ? sensor.getHistory() : null);
    boolean demo = false;
    // With neither a history nor a sensor, the viewer runs on a new empty history and starts a
    // HistoryPollingTask thread on it.
    if (this.history == null && sensor == null) {
      this.history = new EventHistory();
      demo = true;
    }

    tableModel = new HistoryTableModel(this, new Object[0][], columnNames);
    table = new JTable(tableModel);
    // One renderer instance serves both Object and String cells.
    final HistoryCellRenderer renderer = new HistoryCellRenderer(this, (byte) 0);
    table.setDefaultRenderer(Object.class, renderer);
    table.setDefaultRenderer(String.class, renderer);

    graphPanel = new HistoryGraphPanel(this);
    graphPanel.setBackground(Color.WHITE);
    scrollPane = new JScrollPane(graphPanel);
    scrollPane.setPreferredSize(new Dimension(420, 200));

    viewPanel.add(scrollPane, "graph");
    viewPanel.add(new JScrollPane(table), "table");
    add(viewPanel, BorderLayout.CENTER);

    final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
    autoScrollBox.addActionListener(new HistoryAutoScrollListener(this));
    viewButton.addActionListener(new HistoryViewToggleListener(this));
    closeButton.addActionListener(new HistoryCloseListener(this));
    buttons.add(autoScrollBox);
    buttons.add(viewButton);
    buttons.add(closeButton);
    add(buttons, BorderLayout.SOUTH);

    pollTimer = new Timer(1000, new HistoryTimerListener(this, (byte) 0));
    // The timer fires once per start, not every second by itself.
    pollTimer.setRepeats(false);
    if (owner != null) {
      // Stops the timer when the owner window closes, so no further ticks reach the viewer.
      owner.addWindowListener(new WindowAdapter() {
        @Override public void windowClosing(WindowEvent e) { pollTimer.stop(); }
        @Override public void windowClosed(WindowEvent e)  { pollTimer.stop(); }
      });
    }

    refreshRows();
    if (this.history != null) lastValueId = this.history.getAddedCount();
    pollTimer.start();
    if (demo) {
      new Thread(new HistoryPollingTask(this.history, this), "HistoryDemo").start();
    }
  }

  /**
   * Rebuilds the table rows from the history and repaints the graph.
   */
  final void refreshRows()
  {
    // Table model and component updates must happen on the event dispatch thread, so calls from
    // other threads are re-posted there and return immediately.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(this::refreshRows);
      return;
    }
    final EventHistory h = history;
    final int n = (h != null) ? h.getSize() : 0;
    final Object[][] rows = new Object[n][];
    for (int i = 0; i < n; i++) {
      // Each row holds the time, the formatted value and the numeric value as a Float.
      rows[i] = new Object[] { h.getTime(i), valueText(h, i), Float.valueOf(value(h, i)) };
    }
    tableModel.setDataVector(rows, columnNames);
    scrollToEnd = autoScroll;
    // Each point takes 8 pixels plus a 40 pixel margin, with a minimum of 400. For example, 100
    // values give 840 pixels, while 20 values give 200 and are raised to 400.
    graphPanel.setPreferredSize(new Dimension(Math.max(400, 40 + n * pointDistance), 180));
    graphPanel.revalidate();
    graphPanel.repaint();
    // Only the table is scrolled here, and only while it is the visible card.
    if (autoScroll && !graphShown && n > 0) {
      table.scrollRectToVisible(table.getCellRect(n - 1, 0, true));
    }
  }

  private static String valueText(EventHistory h, int i)
  {
    // Type 1 is an integer value and type 2 is a float value; any other type is shown as "***".
    switch (h.getType(i)) {
      case 1:  return String.valueOf(h.getIntValue(i));
      case 2:  return String.valueOf(h.getFloatValue(i));
      default: return "***";
    }
  }

  private static float value(EventHistory h, int i)
  {
    // Any type other than 1 is read as a float.
    return (h.getType(i) == 1) ? (float) h.getIntValue(i) : h.getFloatValue(i);
  }

  private static float thresholdValue(UnionValue v)
  {
    return (v.getKind() == 1) ? (float) v.getIntValue() : v.getFloatValue();
  }

  private static boolean hasThreshold(SdrSensor s, int i)
  {
    // Threshold i counts only when bit i of the mask is set, the array entry is non-null and it
    // holds a value.
    return ((s.thresholdMask & (1 << i)) != 0) && (s.thresholds[i] != null) && s.thresholds[i].hasValue();
  }

  /**
   * Classifies a value against the sensor's thresholds (0..2 lower, 3..5 upper):
   * 0 normal; 1 below lower / 2 above upper non-critical; 4 below lower / 5 above upper critical;
   * 6 beyond a non-recoverable threshold.
   */
  static int classify(LorvaDexSdrHistoryViewer viewer, float value)
  {
    final SdrSensor s = viewer.dataSource;
    if (s == null) return 0;
    // The most severe checks come first. A value beyond both a lower critical and a lower
    // non-critical threshold therefore returns 4, not 1.
    if ((hasThreshold(s, 2) && value <= thresholdValue(s.thresholds[2]))
        || (hasThreshold(s, 5) && value >= thresholdValue(s.thresholds[5]))) return 6;
    if (hasThreshold(s, 1) && value <= thresholdValue(s.thresholds[1])) return 4;
    if (hasThreshold(s, 4) && value >= thresholdValue(s.thresholds[4])) return 5;
    if (hasThreshold(s, 0) && value <= thresholdValue(s.thresholds[0])) return 1;
    if (hasThreshold(s, 3) && value >= thresholdValue(s.thresholds[3])) return 2;
    return 0;
  }

  /**
   * Plots the history values over their index, scaled to the panel's height.
   */
  static void drawGraph(LorvaDexSdrHistoryViewer viewer, Graphics g)
  {
    final EventHistory h = viewer.history;
    final int n = (h != null) ? h.getSize() : 0;
    final int height = viewer.graphPanel.getHeight();
    final int top = 10;
    // Points are plotted between y = 10 and 20 pixels above the panel's bottom edge.
    final int bottom = height - 20;
    g.setColor(Color.LIGHT_GRAY);
    // With no values the axis collapses to a single point at x = 30.
    g.drawLine(30, bottom, Math.max(30, 30 + (n - 1) * pointDistance), bottom);
    if (n == 0) return;
    float min = Float.MAX_VALUE;
    float max = -Float.MAX_VALUE;
    for (int i = 0; i < n; i++) {
      final float v = value(h, i);
      min = Math.min(min, v);
      max = Math.max(max, v);
    }
    // A flat series is widened by 1 on each side; otherwise max - min would be zero in the scaling
    // below.
    if (max == min) { max += 1.0f; min -= 1.0f; }
    g.setColor(viewer.defaultColor);
    g.drawString(String.valueOf(max), 2, top + 10);
    g.drawString(String.valueOf(min), 2, bottom);
    int lastX = -1;
    int lastY = -1;
    for (int i = 0; i < n; i++) {
      final float v = value(h, i);
      final int x = 30 + i * pointDistance;
      // Linear mapping from min..max onto bottom..top. For example, with height 200, bottom is 180
      // and top is 10; a value of 5 in the range 0..10 lands at 180 - 85 = 95.
      final int y = bottom - (int) ((v - min) * (bottom - top) / (max - min));
      g.setColor(Color.BLUE);
      if (lastX >= 0) g.drawLine(lastX, lastY, x, y);
      final int c = classify(viewer, v);
      // Results 4 and above are drawn in the critical colour, 1 to 3 in the non-critical colour,
      // and 0 in blue.
      g.setColor((c >= 4) ? viewer.alertColor : ((c >= 1) ? viewer.warnColor : Color.BLUE));
      g.fillOval(x - 2, y - 2, 5, 5);
      if (i == viewer.hoverIndex) g.drawOval(x - 4, y - 4, 9, 9);
      lastX = x;
      lastY = y;
    }
  }

  /**
   * Maps the pointer's x position to the nearest value index.
   */
  static void handleMouseMove(LorvaDexSdrHistoryViewer viewer, MouseEvent e)
  {
    final int n = (viewer.history != null) ? viewer.history.getSize() : 0;
    // Inverts x = 30 + i * 8 and rounds to the nearest point. For example, x = 45 gives 15 / 8 =
    // 1.875, which rounds to index 2.
    int index = Math.round((e.getX() - 30) / (float) pointDistance);
    if (n == 0 || index < 0 || index >= n) index = -1;
    // The graph is repainted only when the hovered point actually changes.
    if (index != viewer.hoverIndex) {
      viewer.hoverIndex = index;
      viewer.graphPanel.repaint();
    }
  }

  /** Auto-scroll check box. */
  static void onAutoScroll(LorvaDexSdrHistoryViewer viewer, ActionEvent e)
  {
    viewer.autoScroll = viewer.autoScrollBox.isSelected();
    viewer.scrollToEnd = viewer.autoScroll;
    viewer.graphPanel.repaint();
  }

  /** Switches between the graph and the table. */
  static void onToggleView(LorvaDexSdrHistoryViewer viewer, ActionEvent e)
  {
    viewer.graphShown = !viewer.graphShown;
    ((CardLayout) viewer.viewPanel.getLayout()).show(viewer.viewPanel, viewer.graphShown ? "graph" : "table");
    viewer.viewButton.setText(viewer.graphShown ? "Table" : "Graph");
  }

  /** Close: stops the polling and disposes the window. */
  static void onClose(LorvaDexSdrHistoryViewer viewer, ActionEvent e)
  {
    // The timer is stopped even without an owner; only the window disposal depends on the owner.
    viewer.pollTimer.stop();
    if (viewer.owner != null) viewer.owner.dispose();
  }
}

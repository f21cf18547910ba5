/*
 * Window that holds a history viewer for one sensor and, through FrameClosedListener, tells its
 * DisplayerPanel to refresh when it closes.
 */
package lorvadex;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JFrame;

/**
 * <p>Form for SDR History</p>
 *
 * <p>This form displays historical data for a specific SDR.</p>
 */
public final class SdrHistoryFrame extends JFrame {
  //------------------------------------------------------------------------
  // fields

  DisplayerPanel               host            = null;
  private LorvaDexSdrHistoryViewer historyViewer = null;

  //------------------------------------------------------------------------
  // constructors

  /**
   * Creates the SDR history frame and shows it
   */
  public SdrHistoryFrame(DisplayerPanel displayer, String title, SdrSensor sensor) {
    super(title);
    host = displayer;
    // The viewer is added before initComponents, whose BoxLayout then lays it out in one row.
    historyViewer = new LorvaDexSdrHistoryViewer(this, null, sensor);
    this.getContentPane().add(historyViewer);
    this.initComponents();
  }

  private void initComponents() {

    // Disposing on close lets windowClosed fire, which the host refresh depends on.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setLocationByPlatform(true);
    setMinimumSize(new java.awt.Dimension(200, 50));
    addWindowListener(new FrameClosedListener(this));

    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

    // pack then resizes the frame to its preferred size, replacing 436 by 258.
    setSize(new Dimension(436, 258));
    pack();

    setVisible(true);
  }
}

/*
 * Builds a test window with a Meter on the left of a split pane. On the right are text fields for
 * the value, scale factor, six thresholds and a manual range, plus a color-scale option.
 * applySettings reads every field as an integer and pushes the values into the meter in a fixed
 * order. It rounds the range only when Auto Scale is chosen, then repaints. setRangeEnabled
 * switches the manual range labels and fields together, and main queues MeterTestLauncher on the
 * event thread.
 */
package lorvadex;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

public class MeterTest extends JFrame {

  private JPanel mainPanel;
  private Meter meter;
  private JLabel nonCriticalLabel;
  private JLabel criticalLabel;
  private JLabel thresholdsLabel;
  private JTextField nonCriticalLowField;
  private JTextField criticalLowField;
  private JLabel valueLabel;
  private JTextField valueField;
  private JTextField nonCriticalHighField;
  private JTextField criticalHighField;
  private JLabel minLabel;
  private JLabel maxLabel;
  private JLabel nonRecoverableLabel;
  private JTextField nonRecoverableLowField;
  private JTextField nonRecoverableHighField;
  private JButton updateButton;
  private JPanel chartPanel;
  private JCheckBox colorScaleBox;
  private JTextField factorField;
  private JLabel factorLabel;
  private JLabel logoLabel;
  private JPanel scalePanel;
  private JRadioButton autoScaleButton;
  private JRadioButton manualScaleButton;
  private ButtonGroup scaleGroup;
  private JLabel rangeMaxLabel;
  private JLabel rangeMinLabel;
  private JTextField rangeMaxField;
  private JTextField rangeMinField;
  private JSplitPane splitPane;

  /**
   * Main GUI creation
   */
  public MeterTest() {
    // setup the frame
    scaleGroup = new ButtonGroup();
    splitPane = new JSplitPane();
    mainPanel = new JPanel();
    valueLabel = new JLabel();
    valueField = new JTextField();
    nonCriticalLabel = new JLabel();
    criticalLabel = new JLabel();
    nonRecoverableLabel = new JLabel();
    thresholdsLabel = new JLabel();
    nonCriticalLowField = new JTextField();
    criticalLowField = new JTextField();
    nonRecoverableLowField = new JTextField();
    nonCriticalHighField = new JTextField();
    criticalHighField = new JTextField();
    nonRecoverableHighField = new JTextField();
    minLabel = new JLabel();
    maxLabel = new JLabel();
    updateButton = new JButton();
    chartPanel = new JPanel();
    colorScaleBox = new JCheckBox();
    factorLabel = new JLabel();
    factorField = new JTextField();
    logoLabel = new JLabel();
    scalePanel = new JPanel();
    autoScaleButton = new JRadioButton();
    manualScaleButton = new JRadioButton();
    rangeMinLabel = new JLabel();
    rangeMaxLabel = new JLabel();
    rangeMaxField = new JTextField();
    rangeMinField = new JTextField();

    // Closing the window ends the JVM. The content pane has no layout manager, so the split pane
    // is shown only because it is given explicit bounds below.
    setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
    addWindowListener(new MeterTestWindowListener(this));
    getContentPane().setLayout(null);

    // The meter on the left gets the first 200 pixels of the split pane's width.
    splitPane.setDividerLocation(200);

    // add a panel for the controls
    mainPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

    // setup field components
    valueLabel.setText("Value:");
    mainPanel.add(valueLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));
    valueField.setText("500");
    mainPanel.add(valueField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 20, 70, -1));

    // add threshold fields
    nonCriticalLabel.setText("non-critical");
    mainPanel.add(nonCriticalLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 200, -1, -1));
    criticalLabel.setText("critical");
    mainPanel.add(criticalLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(80, 230, -1, -1));
    nonRecoverableLabel.setText("non-recoverable");
    mainPanel.add(nonRecoverableLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 260, -1, -1));
    thresholdsLabel.setBorder(BorderFactory.createTitledBorder("Thresholds"));
    // The titled-border label serves only as a frame. It spans y 160 to 300, enclosing the MIN and
    // MAX headers at 180 and the threshold rows at 200, 230 and 260.
    mainPanel.add(thresholdsLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 160, 300, 140));
    nonCriticalLowField.setText("300");
    // Low thresholds sit in the MIN column at x 140 and high thresholds in the MAX column at x
    // 210. The defaults move outward from the value 500: 300, 200 and 100 below it, and 600, 700
    // and 800 above it.
    mainPanel.add(nonCriticalLowField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 200, 60, -1));
    criticalLowField.setText("200");
    mainPanel.add(criticalLowField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 230, 60, -1));
    nonRecoverableLowField.setText("100");
    mainPanel.add(nonRecoverableLowField, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 260, 60, -1));
    nonCriticalHighField.setText("600");
    mainPanel.add(nonCriticalHighField, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 200, 60, -1));
    criticalHighField.setText("700");
    mainPanel.add(criticalHighField, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 230, 60, -1));
    nonRecoverableHighField.setText("800");
    mainPanel.add(nonRecoverableHighField, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 260, 60, -1));
    minLabel.setText("MIN");
    mainPanel.add(minLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(140, 180, -1, -1));
    maxLabel.setText("MAX");
    mainPanel.add(maxLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 180, -1, -1));

    // add the update button
    updateButton.setText("Update Meter Control");
    updateButton.addActionListener(new MeterTestUpdateListener(this));
    mainPanel.add(updateButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 310, 200, 30));

    // add an empty panel
    GroupLayout jPanel1Layout = new GroupLayout(chartPanel);
    chartPanel.setLayout(jPanel1Layout);

    jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(0, 100, Short.MAX_VALUE));
    jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(0, 20, Short.MAX_VALUE));

    mainPanel.add(chartPanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 330, -1, 20));

    // add misc fields/flags
    colorScaleBox.setText("Use Color Scale");
    colorScaleBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    colorScaleBox.setMargin(new Insets(0, 0, 0, 0));
    mainPanel.add(colorScaleBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 20, 160, 20));
    factorLabel.setText("Factor:");
    mainPanel.add(factorLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));
    factorField.setHorizontalAlignment(SwingConstants.RIGHT);
    factorField.setText("1");
    mainPanel.add(factorField, new org.netbeans.lib.awtextra.AbsoluteConstraints(100, 50, 40, -1));
    // The logo is loaded from the classpath under /icons, so that resource must be packaged with
    // the class.
    logoLabel.setIcon(new ImageIcon(getClass().getResource("/icons/LorvaDexLogo_48x48.jpg")));
    mainPanel.add(logoLabel, new org.netbeans.lib.awtextra.AbsoluteConstraints(260, 310, 50, 50));

    // range scaling controls
    scalePanel.setBorder(BorderFactory.createTitledBorder(""));
    // Both radio buttons share scaleGroup, so selecting one deselects the other. Auto Scale starts
    // selected, matching the disabled range labels and fields below.
    scaleGroup.add(autoScaleButton);
    autoScaleButton.setSelected(true);
    autoScaleButton.setText("Auto Scale");
    autoScaleButton.addActionListener(new MeterTestAutoScaleListener(this));
    scaleGroup.add(manualScaleButton);
    manualScaleButton.setText("Manual Scale");
    manualScaleButton.addActionListener(new MeterTestManualScaleListener(this));
    rangeMinLabel.setText("Range min:");
    rangeMinLabel.setEnabled(false);
    rangeMaxLabel.setText("Range max:");
    rangeMaxLabel.setEnabled(false);
    // The manual range defaults to 0 to 5000. applySettings reads these fields even when Auto
    // Scale is selected.
    rangeMaxField.setText("5000");
    rangeMaxField.setEnabled(false);
    rangeMinField.setText("0");
    rangeMinField.setEnabled(false);

    GroupLayout jPanel2Layout = new GroupLayout(scalePanel);
    scalePanel.setLayout(jPanel2Layout);

    // Horizontally, the panel has a 17-pixel gap and then a column holding both radio buttons.
    // Next comes a column with the min row indented 45 pixels and the max row indented 41 pixels,
    // each label followed by an 18-pixel gap and a 70-pixel field. A final gap absorbs any spare
    // width.
    jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(
                    jPanel2Layout.createSequentialGroup().add(17, 17, 17).add(
                            jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(autoScaleButton).add(manualScaleButton)).add(
                                    jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(
                                            jPanel2Layout.createSequentialGroup().add(45, 45, 45).add(rangeMinLabel).add(18, 18, 18).add(
                                                    rangeMinField, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)).add(
                                                            jPanel2Layout.createSequentialGroup().add(41, 41, 41).add(rangeMaxLabel).add(18, 18, 18).add(
                                                                    rangeMaxField, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))).addContainerGap(
                                                                            GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    // Vertically, Auto Scale and the min row start together after the container gap, and the max
    // row follows 9 pixels lower. Manual Scale shares the max row's baseline, so each radio button
    // lines up with one range row.
    jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(
                    jPanel2Layout.createSequentialGroup().addContainerGap().add(
                            jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(
                                    autoScaleButton).add(
                                            jPanel2Layout.createSequentialGroup().add(
                                                    jPanel2Layout.createParallelGroup(GroupLayout.BASELINE).add(
                                                            rangeMinField, GroupLayout.PREFERRED_SIZE,
                                                            GroupLayout.DEFAULT_SIZE,
                                                            GroupLayout.PREFERRED_SIZE).add(rangeMinLabel)).add(9, 9, 9).add(
                                                                    jPanel2Layout.createParallelGroup(GroupLayout.BASELINE).add(
                                                                            rangeMaxField, GroupLayout.PREFERRED_SIZE,
                                                                            GroupLayout.DEFAULT_SIZE,
                                                                            GroupLayout.PREFERRED_SIZE).add(rangeMaxLabel).add(
                                                                                    manualScaleButton)))).addContainerGap(GroupLayout.DEFAULT_SIZE,
                                                                                            Short.MAX_VALUE)));

    mainPanel.add(scalePanel, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 77, -1, -1));

    // done
    splitPane.setRightComponent(mainPanel);
    getContentPane().add(splitPane);

    // The split pane is sized by hand to 660 by 400. The frame is set slightly larger, at 664 by
    // 434, and setLocationRelativeTo(null) centers it on screen.
    splitPane.setBounds(0, 0, 660, 400);

    setSize(new Dimension(664, 434));
    setLocationRelativeTo(null);

    // setup meter component
    meter = new Meter("Bogomips", 0, 100, 20, 20, 120, 200);
    splitPane.setLeftComponent(meter);
  }

  final void applySettings() {
    // Integer.valueOf throws NumberFormatException for text that is not an integer, blank text
    // included. Calls made before the bad field stay applied, so the meter can be left partly
    // updated.
    meter.setScaleFactor(Integer.valueOf(factorField.getText()));
    meter.setRange(Integer.valueOf(rangeMinField.getText()), Integer.valueOf(rangeMaxField.getText()));

    // The same flag mask goes to setThresholds on every update. The thresholds follow it as the
    // three low fields, then the three high fields, each from non-critical to non-recoverable.
    int flags = 63;
    meter.setThresholds(flags, Integer.valueOf(nonCriticalLowField.getText()), Integer.valueOf(criticalLowField.getText()), Integer.valueOf(nonRecoverableLowField.getText()), Integer.valueOf(nonCriticalHighField.getText()), Integer.valueOf(criticalHighField.getText()), Integer.valueOf(nonRecoverableHighField.getText()));

    meter.setValue(Integer.valueOf(valueField.getText()));

    // roundRange is called only in auto mode, and only after the range, thresholds and value have
    // been passed in. In manual mode, the range stays as passed to setRange.
    if(autoScaleButton.isSelected()) {
      meter.roundRange();
    }
    meter.setGradient(colorScaleBox.isSelected());
    // repaint only requests a redraw, so the meter shows the new settings on its next paint.
    meter.repaint();
  }

  /**
   * Enables or disables manual range entry fields
   * 
   * @param state the state to enable or disable
   */
  final void setRangeEnabled(boolean state) {
    // All four range controls take the same state. applySettings does not check this state, since
    // it reads the range fields either way.
    rangeMaxLabel.setEnabled(state);
    rangeMinLabel.setEnabled(state);
    rangeMinField.setEnabled(state);
    rangeMaxField.setEnabled(state);
  }

  /**
   * Entrypoint for application
   * @param args command-line arguments
   */
  public static void main(String args[]) {
    // main only queues MeterTestLauncher on the Swing event thread and then returns.
    EventQueue.invokeLater(new MeterTestLauncher());
  }

}

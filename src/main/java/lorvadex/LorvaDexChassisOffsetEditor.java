/*
 * Small always-on-top window for lining up module images with the chassis picture by shifting the
 * carrier layout's origin. Eight arrow buttons call moveBy with steps of 1 or 5. Each call updates
 * the current offset, the two text fields and the carrier layout, then has the main frame
 * reposition the module images. The copy button exports the offsets for pasting into the ini file.
 * Both the close box and the restore button end in restoreAndClose, which writes back the origin
 * found at construction. Moves made here therefore never outlast the window unless they are pasted
 * into that file.
 */
package lorvadex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public final class LorvaDexChassisOffsetEditor
  extends JFrame
  implements ClipboardOwner
{
  private final LorvaDexMainFrame mainFrame;
  /**
   * Carrier layout taken from the main frame; moveBy and restoreAndClose write its origin
   * directly.
   */
  private final MtcaCarrier offsetStore;
  /**
   * Current offsets, package-private so CopyListener can read them; the constructor replaces the
   * zero start with the layout's origin.
   */
  int offsetX = 0;
  
  int offsetY = 0;
  /**
   * Origin as it was when the editor opened; restoreAndClose writes these back to the layout.
   */
  private int initialOffsetX = 0;
  private int initialOffsetY = 0;
  /**
   * System clipboard used by CopyListener; if it comes back null, the constructor only logs that.
   */
  final Clipboard clipboard;
  private JButton restoreButton;
  private JButton downButton;
  private JButton fastDownButton;
  private JButton fastLeftButton;
  private JButton fastRightButton;
  private JButton fastUpButton;
  private JButton leftButton;
  private JButton rightButton;
  private JButton copyButton;
  private JButton upButton;
  /**
   * Only moveBy writes these fields and nothing in this class reads them, so typing into them
   * changes no offset.
   */
  private JTextField xField;
  private JTextField yField;
  private JLabel xLabel;
  private JLabel yLabel;
  private JPanel flowPanel;
  private JLabel instructionLabel;
  private JPanel southPanel;
  private JPanel centerPanel;
  private JPanel arrowPanel;
  private JPanel offsetPanel;
  
  public LorvaDexChassisOffsetEditor(LorvaDexMainFrame parent)
  {
    mainFrame = parent;
    offsetStore = mainFrame.getCarrierLayout();
    clipboard = getToolkit().getSystemClipboard();
    if (clipboard == null) {
      System.err.println("LorvaDexChassisOffsetEditor: Cannot get system clipboard!");
    }
    flowPanel = new JPanel();
    southPanel = new JPanel();
    restoreButton = new JButton();
    centerPanel = new JPanel();
    instructionLabel = new JLabel();
    offsetPanel = new JPanel();
    xLabel = new JLabel();
    xField = new JTextField();
    yLabel = new JLabel();
    yField = new JTextField();
    arrowPanel = new JPanel();
    leftButton = new JButton();
    upButton = new JButton();
    rightButton = new JButton();
    downButton = new JButton();
    fastUpButton = new JButton();
    fastDownButton = new JButton();
    fastLeftButton = new JButton();
    fastRightButton = new JButton();
    copyButton = new JButton();
    
    flowPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    
    // The close box goes through CloseListener, which restores the origin before disposing.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setTitle("Chassis Offset Editor");
    setAlwaysOnTop(true);
    setResizable(false);
    // Utility windows get a slimmer title bar and stay tied to the application rather than acting
    // as a main window.
    setType(Window.Type.UTILITY);
    addWindowListener(new CloseListener(this));
    
    southPanel.setBackground(new Color(204, 204, 204));
    // Puts the restore button at the right edge.
    southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    
    restoreButton.setText("Restore offsets then close");
    restoreButton.setDefaultCapable(false);
    restoreButton.addActionListener(new RestoreListener(this));
    southPanel.add(restoreButton);
    
    // The content pane uses BorderLayout by default, so "South" puts the restore strip along the
    // bottom.
    getContentPane().add(southPanel, "South");
    
    instructionLabel.setVerticalTextPosition(SwingConstants.TOP);
    
    offsetPanel.setBorder(BorderFactory.createTitledBorder("Offset"));
    GridBagLayout panelLayout = new GridBagLayout();
    // Columns 1, 3 and 5 are one-pixel spacers, and row 1 is a four-pixel gap. Labels sit in
    // column 0 and fields in column 2, with X on row 0 and Y on row 2.
    panelLayout.columnWidths = new int[] { 0, 1, 0, 1, 0, 1, 0 };
    panelLayout.rowHeights = new int[] { 0, 4, 0 };
    offsetPanel.setLayout(panelLayout);
    
    // Labels and numbers line up on the right.
    xLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    xLabel.setText("X:");
    GridBagConstraints c1 = new GridBagConstraints();
    c1.gridx = 0;
    c1.gridy = 0;
    offsetPanel.add(xLabel, c1);
    
    xField.setHorizontalAlignment(SwingConstants.RIGHT);
    xField.setText("0");
    xField.setMinimumSize(new Dimension(40, 20));
    xField.setPreferredSize(new Dimension(40, 20));
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = 2;
    c2.gridy = 0;
    offsetPanel.add(xField, c2);
    
    yLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    yLabel.setText("Y:");
    GridBagConstraints c3 = new GridBagConstraints();
    c3.gridx = 0;
    c3.gridy = 2;
    offsetPanel.add(yLabel, c3);
    
    yField.setHorizontalAlignment(SwingConstants.RIGHT);
    yField.setText("0");
    yField.setMinimumSize(new Dimension(40, 20));
    yField.setPreferredSize(new Dimension(40, 20));
    GridBagConstraints c4 = new GridBagConstraints();
    c4.gridx = 2;
    c4.gridy = 2;
    offsetPanel.add(yField, c4);
    
    arrowPanel.setBorder(BorderFactory.createTitledBorder(""));
    arrowPanel.setLayout(new GridBagLayout());
    
    // The arrow buttons form a 5x5 cross with an empty centre at (2,2): single steps at distance 1
    // and fast steps at distance 2. For example, up is at (2,1) and fast up at (2,0).
    leftButton.setIcon(new ImageIcon(getClass().getResource("/icons/arrow_left.png")));
    leftButton.addActionListener(new LeftListener(this));
    GridBagConstraints c5 = new GridBagConstraints();
    c5.gridx = 1;
    c5.gridy = 2;
    arrowPanel.add(leftButton, c5);
    
    upButton.setIcon(new ImageIcon(getClass().getResource("/icons/arrow_up.png")));
    upButton.addActionListener(new UpListener(this));
    GridBagConstraints c6 = new GridBagConstraints();
    c6.gridx = 2;
    c6.gridy = 1;
    arrowPanel.add(upButton, c6);
    
    rightButton.setIcon(new ImageIcon(getClass().getResource("/icons/arrow_right.png")));
    rightButton.addActionListener(new RightListener(this));
    GridBagConstraints c7 = new GridBagConstraints();
    c7.gridx = 3;
    c7.gridy = 2;
    arrowPanel.add(rightButton, c7);
    
    downButton.setIcon(new ImageIcon(getClass().getResource("/icons/arrow_down.png")));
    downButton.addActionListener(new DownListener(this));
    GridBagConstraints c8 = new GridBagConstraints();
    c8.gridx = 2;
    c8.gridy = 3;
    arrowPanel.add(downButton, c8);
    
    fastUpButton.setIcon(new ImageIcon(getClass().getResource("/icons/arrow_fast_up.png")));
    fastUpButton.addActionListener(new FastUpListener(this));
    GridBagConstraints c9 = new GridBagConstraints();
    c9.gridx = 2;
    c9.gridy = 0;
    arrowPanel.add(fastUpButton, c9);
    
    fastDownButton.setIcon(new ImageIcon(getClass().getResource("/icons/arrow_fast_down.png")));
    fastDownButton.addActionListener(new FastDownListener(this));
    GridBagConstraints c10 = new GridBagConstraints();
    c10.gridx = 2;
    c10.gridy = 4;
    arrowPanel.add(fastDownButton, c10);
    
    fastLeftButton.setIcon(new ImageIcon(getClass().getResource("/icons/arrow_fast_left.png")));
    fastLeftButton.addActionListener(new FastLeftListener(this));
    GridBagConstraints c11 = new GridBagConstraints();
    c11.gridx = 0;
    c11.gridy = 2;
    arrowPanel.add(fastLeftButton, c11);
    
    fastRightButton.setIcon(new ImageIcon(getClass().getResource("/icons/arrow_fast_right.png")));
    fastRightButton.addActionListener(new FastRightListener(this));
    GridBagConstraints c12 = new GridBagConstraints();
    c12.gridx = 4;
    c12.gridy = 2;
    arrowPanel.add(fastRightButton, c12);
    
    copyButton.setText("Copy offsets to clipboard");
    copyButton.addActionListener(new CopyListener(this));
    
    GroupLayout centerLayout = new GroupLayout(centerPanel);
    centerPanel.setLayout(centerLayout);
    // Horizontally, the copy button sits above a row holding the offset panel and the arrow panel,
    // indented 10 pixels. The -2,80,-2 sizes fix the offset panel at 80 wide, and the instruction
    // label stretches across the full width.
    centerLayout.setHorizontalGroup(centerLayout
      .createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(centerLayout
      .createSequentialGroup()
      .addGap(10, 10, 10)
      .addGroup(centerLayout
      .createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(copyButton)
      .addGroup(centerLayout.createSequentialGroup()
      .addComponent(offsetPanel, -2, 80, -2)
      .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
      .addComponent(arrowPanel, -2, -1, -2)))
      .addContainerGap(17, 32767))
      .addGroup(GroupLayout.Alignment.TRAILING, centerLayout
      .createSequentialGroup().addContainerGap()
      .addComponent(instructionLabel, -1, -1, 32767)
      .addContainerGap()));
    
    // Vertically, the instruction label is fixed at 90 high. A stretchable gap pushes the two
    // panels and the copy button to the bottom, with the offset panel fixed at 134 high.
    centerLayout.setVerticalGroup(centerLayout
      .createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, centerLayout
      .createSequentialGroup()
      .addComponent(instructionLabel, -2, 90, -2)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767)
      .addGroup(centerLayout
      .createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(offsetPanel, GroupLayout.Alignment.TRAILING, -2, 134, -2)
      .addComponent(arrowPanel, GroupLayout.Alignment.TRAILING, -2, -1, -2))
      .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
      .addComponent(copyButton)
      .addContainerGap()));
    
    getContentPane().add(centerPanel, "Center");
    
    pack();
    
    // remember the starting offsets so they can be restored on close
    offsetX = (this.initialOffsetX = offsetStore.getOriginX());
    offsetY = (this.initialOffsetY = offsetStore.getOriginY());
    
    // A zero move changes no offset but fills the text fields and triggers a reposition from the
    // starting origin. For example, an origin of 12,-3 shows 12 and -3.
    moveBy(0, 0);
    

    // The html prefix lets the long text wrap inside the label, and the ini path from the carrier
    // layout is appended after the line break.
    instructionLabel.setText(new StringBuilder().append("<html>Use the arrow keys to move the position of the modules to make them fit onto the chassis picture. When done click on <strong>Copy offsets to clipboard</strong>. Open the following file in a texteditor and paste the correct offset into it:<br>").append(offsetStore.getIniPath()).toString());
  }
  


  /**
   * Adds the delta to the current offsets, then mirrors the result into the text fields and the
   * carrier layout. For example, with offsets 12,-3, moveBy(0,5) gives 12,2. There are no bounds,
   * so offsets can go negative without limit.
   */
  final void moveBy(int dx, int dy)
  {
    offsetX += dx;
    offsetY += dy;
    
    xField.setText(Integer.toString(offsetX));
    yField.setText(Integer.toString(offsetY));
    
    offsetStore.setOriginX(offsetX);
    offsetStore.setOriginY(offsetY);
    
    // Runs after both setters so the images are placed from the complete new origin, not a
    // half-updated one.
    mainFrame.repositionModuleImages();
  }
  


  /**
   * Discards every move made in this window by writing the initial origin back, then closes. Any
   * offsets still on the clipboard are left untouched.
   */
  final void restoreAndClose()
  {
    offsetStore.setOriginX(initialOffsetX);
    offsetStore.setOriginY(initialOffsetY);
    
    // Repositions before dispose, so the main frame shows the restored origin even though this
    // window is gone.
    mainFrame.repositionModuleImages();
    dispose();
  }
  


  /**
   * Callback for the ClipboardOwner role taken in CopyListener; it runs when other content
   * replaces the copied offsets and only logs that.
   */
  @Override
  public final void lostOwnership(Clipboard clipboard, Transferable contents)
  {
    System.out.println("LorvaDexChassisOffsetEditor: lost clipboard ownership");
  }
}

package lorvadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;

import app.log.DebugLog;

/**
 * ImageLabel is a subclass of JLabel for displaying an icon image.
 * ImageLabel can display an optional top and bottom text rotated by
 * 90 degrees on the icon image (called 'landscape', if the image is
 * wider than high, eg. an horizontal rack. 'Portrait' is
 * the default view.
 */
public class ImageLabel extends JLabel implements ActionListener
{
	static final int LOG_CATEGORY = DebugLog.indexOfModule("GENERAL");
	static Border normalBorder = BorderFactory.createLineBorder(Color.LIGHT_GRAY);
	static Border highlightBorder = BorderFactory.createLineBorder(Color.YELLOW);
	private static Border alertBorder = BorderFactory.createLineBorder(Color.RED);
	private static Font labelFont = new Font("SansSerif", Font.PLAIN, 9);
	private static Color textColor = new Color(80, 80, 80);
	private static Color disabledTextColor = new Color(180, 180, 180);
	private static int textX = 2;

	Object userObject;
	private boolean blinking = false;
	private boolean blinkOn = false;
	private Timer blinkTimer;

	private String topText = null;
	private int topTextCut = -1;
	private String bottomText = null;
	private int bottomTextCut = -1;
	private boolean showText = false;
	private int lineHeight = 10;
	private int rotation = 0;
	private boolean landscape = false;

	private boolean showLeds = true;
	private boolean showLedCounts = true;
	private int warnCount = 0;
	private int criticalCount = 0;
	private int nonRecoverableCount = 0;
	private final Color warnColor = new Color(255, 233, 127);
	private final Color criticalColor = new Color(255, 150, 40);
	private final Color nonRecoverableColor = new Color(255, 0, 40);
	private final Color blackColor = new Color(0, 0, 0);

	private final Color rtmColor = new Color(0, 200, 200);
	private boolean hasRtm = false;

	private int savedRotation = 0;

	/**
	 * Constructor
	 * @param iconFile Filename and full path of image file
	 * @param rotation Rotation in steps of 90 degrees: 0 = 0 deg, 1 = 90 deg,
	 *                 2 = 180 deg, 3 = 270 deg.
	 */
	public ImageLabel(String iconFile, int rotation)
	{
		this(new ImageIcon(iconFile), rotation);
	}


	/**
	 * Private constructor
	 * @param icon Image to be displayed
	 * @param rotation Rotation in steps of 90 degrees: 0 = 0 deg, 1 = 90 deg,
	 *                 2 = 180 deg, 3 = 270 deg.
	 */
	private ImageLabel(ImageIcon icon, int rotation)
	{
		setIcon(icon);
		setIconTextGap(0);
		setBorder(normalBorder);	// set 1 pixel wide border
		setText(null);
		setHorizontalAlignment(JLabel.RIGHT);
		setVerticalAlignment(JLabel.TOP);
		this.rotation = rotation;

		int width = icon.getImage().getWidth(null);
		int height = icon.getImage().getHeight(null);
		// Odd rotations (1 = 90 deg, 3 = 270 deg) swap width and height; for a 40x200 icon with
		// rotation 1 the label becomes 200x40 and counts as landscape.
		if ((rotation & 1) == 1)
		{
			// rotate dimensions
			int h = width;
			width = height;
			height = h;
		}

		// Use rotated dimensions for parent(!) label
		Dimension size = new Dimension(width, height);
		this.setSize(size);
		this.setMinimumSize(size);
		this.setMaximumSize(size);
		this.setPreferredSize(size);

		// Landscape is decided from the rotated size, not the raw image size.
		landscape = (width > height);
		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
			DebugLog.info("ImageLabel: width=%d height=%d\n", width, height);

		addMouseListener(new FruTooltipListener(this));
	}


	/**
	 * Set reference to some object (typically the FruList
	 * entry which this label represents).
	 * @param o Reference to any Object type
	 */
	public final void setUserObject(Object o)
	{
		userObject = o;
	}


	/**
	 * Get reference to Object (typically the FruList entry
	 * which this label represents).
	 * @return Reference to Object which was most recently
	 * set via setUserObject(Object)
	 */
	public final Object getUserObject()
	{
		return userObject;
	}
	
	
	/**
	 * Get the non-rotated width
	 * @return Horizontal size of label
	 */
	@Override
	public int getWidth()
	{
		return super.getWidth();
	}


	/**
	 * Get the non-rotated height
	 * @return Vertical size of label
	 */
	@Override
	public int getHeight()
	{
		return super.getHeight();
	}


	/**
	 * set topText for display
	 * @param text String
	 */
	public final void setTopText(String text)
	{
		topText = text;
		// Resetting the cut to -1 makes the next paint measure how many characters of the new text
		// fit.
		topTextCut = -1;
	}


	/**
	 * set bottomText for display
	 * @param text String
	 */
	public final void setBottomText(String text)
	{
		bottomText = text;
		bottomTextCut = -1;
	}


	/**
	 * Enable display of label text; the parameter is not used.
	 * @param aMode boolean
	 */
	public final void enableLabelText(boolean aMode)
	{
		showText = true;
	}


	/**
	 * Enable/disable blinking mode.
	 * If on, start a timer (100ms interval) for alternating the border color.
	 * If off, stop timer (if running) and restore normal border color.
	 * @param aMode true, if ImageLabel shall blink; false otherwise
	 */
	public final void setBlinking(boolean aMode)
	{
		blinking = aMode;
		// Any running timer is stopped first so that repeated calls never leave two timers
		// toggling the border.
		if (blinkTimer != null)
		{
			blinkTimer.stop();
			blinkTimer = null;
		}
		if (blinking)
		{
			// Every 100 ms the timer calls actionPerformed(), which alternates between the normal
			// and the red alert border.
			blinkTimer = new Timer(100, this);
			blinkTimer.start();
		}
		else
		{
			this.setBorder(normalBorder);
		}
	}


	/**
	 * Called by the `blinkTimer`'s Timer object
	 * @param e Event instance
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (blinking)
		{
			if (blinkOn)
			{
				this.setBorder(normalBorder);
				blinkOn = false;
			}
			else
			{
				this.setBorder(alertBorder);
				blinkOn = true;
			}
		}
	}


	public final void enableRtm(boolean aMode)
	{
		hasRtm = aMode;
	}


	//
	//		JLabel painting
	//      ###############
	// In landscape mode, texts are printed horizontally one line below the other.
	// In portrait mode, the graphics context is rotated by 90 degrees and texts
	// are printed left-justified below each other.
	//

	/* Returns the number of leading characters of line that fit
	 * into the width of the current clip bounds.
	 */
	private int measureFittingChars(Graphics g, String line)
	{
		int chars;
		String s = line;
		FontMetrics fm = g.getFontMetrics();
		Rectangle rect = g.getClipBounds();
		int maxWidth = rect.width;
		// As a side effect the line height of the current font is cached for placing the second
		// text line.
		lineHeight = fm.getHeight();
		for (chars = 0; chars < s.length(); chars++)
		{
			int width = fm.stringWidth(s.substring(0, chars));
			// The first prefix reaching the clip width ends the count one character earlier; if
			// the whole text fits, its full length is returned.
			if (width >= maxWidth)
			{
				chars--;
				break;
			}
		}
		return chars;
	}


	private void drawLed(Graphics g, int x, int y, Color color, int value)
	{
		final int ledHeight = 16;
		final int ledWidth = 14;
		if (showLeds)
		{
			g.setColor(color);
			g.fillRect(x, y, ledWidth, ledHeight);
			if (showLedCounts)
			{
				g.setColor(blackColor);
				g.drawString(String.format("%2d", value), x, y + g.getFontMetrics().getAscent());
			}
		}
	}


	@Override
	protected void paintComponent(Graphics g)
	{
		// Check if image needs to be rotated (e.g. for vertical view)
		// and rotate image accordingly
		Graphics2D g2d = (Graphics2D) g;
		// Rotation is applied before super.paintComponent() so that the icon itself is drawn
		// rotated.
		if (rotation != 0)
			indicateRotation(g2d);
		// paint icon image
		super.paintComponent(g);

		if (showText)
		{
			int textY = 10;
			g.setFont(labelFont);
			g.setColor(isEnabled() ? textColor : disabledTextColor);

			if (landscape)
			{
				// textX: 2 pixels to the right
				if (topText != null)
				{
					// The cut is measured once and cached, so later changes of size or font do not
					// shorten the text until setTopText()/setBottomText() is called again.
					if (topTextCut == -1)
						topTextCut = measureFittingChars(g, topText);
					g.drawString(topText.substring(0, topTextCut), textX, 10);
					textY = 10 + lineHeight;
				}
				if (bottomText != null)
				{
					if (bottomTextCut == -1)
						bottomTextCut = measureFittingChars(g, bottomText);
					g.drawString(bottomText.substring(0, bottomTextCut), textX, textY);
				}
			}
			else
			{
				// Portrait texts are drawn in a context turned a further 90 degrees around the
				// point (width/2, width/2), and that rotation is undone after the texts are drawn.
				g2d.rotate(Math.PI / 2, this.getWidth() / 2, this.getWidth() / 2);
				// Print topText and bottomText as left justified one line below the other
				// For portrait orientation, each character is rotated by 90 degrees
				// to lie along the page orientation
				if (topText != null)
				{
					if (topTextCut == -1)
						topTextCut = measureFittingChars(g2d, topText);
					g2d.drawString(topText.substring(0, topTextCut), textX, 10);
					textY = 10 + lineHeight;
				}
				if (bottomText != null)
				{
					if (bottomTextCut == -1)
						bottomTextCut = measureFittingChars(g, bottomText);
					g2d.drawString(bottomText.substring(0, bottomTextCut), textX, textY);
				}
				// Reset graphics context rotation to 0 degrees
				g2d.rotate(-Math.PI / 2, this.getWidth() / 2, this.getWidth() / 2);
			}
		}

		// draw indicator LEDs
    if (warnCount > 0)
    	drawLed(g, 0, 0, warnColor, warnCount);
    if (criticalCount > 0)
    	drawLed(g, 14, 0, criticalColor, criticalCount);
    if (nonRecoverableCount > 0)
    	drawLed(g, 28, 0, nonRecoverableColor, nonRecoverableCount);
		// LEDs are drawn side by side 14 pixels apart, matching the LED width, so warn, critical
		// and non-recoverable each keep a fixed slot.
		drawRtmLed(g, rtmColor);

		// resetRotation() undoes the angle saved by indicateRotation(), so the context handed back
		// to Swing is unrotated.
		if (rotation != 0)
			// Reset graphics context rotation
			resetRotation(g2d);

	}


  public final void incWarnCounter()
  {
    if (DebugLog.isDebugEnabled(LOG_CATEGORY))
    	DebugLog.info("ImageLabel.incWarnCounter: %d -> %d\n", warnCount, warnCount + 1);
    warnCount++;
    repaint();
  }


  public final void decWarnCounter()
  {
  	// Counters never go below zero; extra decrements are ignored.
  	if (warnCount == 0)
  		return;
    if (DebugLog.isDebugEnabled(LOG_CATEGORY))
    	DebugLog.info("ImageLabel.decWarnCounter: %d -> %d\n", warnCount, warnCount - 1);
    warnCount--;
    repaint();
  }


  public final void resetWarnCounter()
  {
    warnCount = 0;
    repaint();
  }


  public final void incCriticalCounter()
  {
    if (DebugLog.isDebugEnabled(LOG_CATEGORY))
    	DebugLog.info("ImageLabel.incCriticalCounter: %d -> %d\n", criticalCount, criticalCount + 1);
    criticalCount++;
    repaint();
  }


  public final void decCriticalCounter()
  {
  	if (criticalCount == 0)
  		return;
    if (DebugLog.isDebugEnabled(LOG_CATEGORY))
    	DebugLog.info("ImageLabel.decCriticalCounter: %d -> %d\n", criticalCount, criticalCount - 1);
    criticalCount--;
    repaint();
  }


  public final void resetCriticalCounter()
  {
    criticalCount = 0;
    repaint();
  }


  public final void incNonRecoverableCounter()
  {
    if (DebugLog.isDebugEnabled(LOG_CATEGORY))
    	DebugLog.info("ImageLabel.incNonRecoverableCounter: %d -> %d\n", nonRecoverableCount, nonRecoverableCount + 1);
    nonRecoverableCount++;
    repaint();
  }


  public final void decNonRecoverableCounter()
  {
  	if (nonRecoverableCount == 0)
  		return;
    if (DebugLog.isDebugEnabled(LOG_CATEGORY))
    	DebugLog.info("ImageLabel.decNonRecoverableCounter: %d -> %d\n", nonRecoverableCount, nonRecoverableCount - 1);
    nonRecoverableCount--;
    repaint();
  }


  public final void resetNonRecoverableCounter()
  {
  	nonRecoverableCount = 0;
  	repaint();
  }


  public final void setLedsVisible(boolean aMode)
  {
  	showLeds = aMode;
  }


  public final void setLedCountsVisible(boolean aMode)
  {
  	showLedCounts = aMode;
  }


	public final boolean hasAlarms()
	{
		if ((warnCount > 0) || (criticalCount > 0) || (nonRecoverableCount > 0))
			return true;
		else
			return false;
	}
	
	
	/**
	 * Change coordinate system of painting context
	 * @param g2d Java container for graphical image data
	 */
	private void indicateRotation(Graphics2D g2d)
  {
	  // rotate() assigns (base) angle in radians,
	  // the last params are (paint) offset in pixels
		int dist = Math.min(this.getWidth(), this.getHeight()) / 2;
  	// The pivot is half the shorter side; for a 200x40 label it is (20, 20), which brings a
  	// quarter-turned image back into the visible area.
  	g2d.rotate(0.5 * Math.PI * rotation, dist, dist);
  	// remember for later use!
  	savedRotation = rotation;
  }
	
	
	/**
	 * Reset (previously applied) rotation to 0 degrees
	 * @param g2d Java container for graphical image data
	 */
	private void resetRotation(Graphics2D g2d)
  {
	  int dist = Math.min(this.getWidth(), this.getHeight()) / 2;
  	g2d.rotate(-0.5 * Math.PI * savedRotation, dist, dist);
  	savedRotation = 0;
  }
	
	
  /**
	 * drawRtmLed(Graphics g, Color rectColor)
	 * - paints small colored rect. on top of front module icon to indicate
	 * RTM availability/presence.
	 */
  private void drawRtmLed(Graphics g, Color rectColor)
  {
		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
			DebugLog.info("ImageLabel.drawRtmLed(%s)\n", rectColor.toString());
  	final int rectBorder = 4;
  	if (hasRtm)
  	{
  		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
  			DebugLog.info("*** hasRtm ***\n");
	  	g.setColor(rectColor);
  		// In landscape mode a strip of rectBorder pixels is drawn along the left edge.
  		if (landscape)
	  	  // landscape rectangle
	      g.fillRect(0, 0, rectBorder, this.getHeight());
  		else
  		  // portrait: strip of rectBorder pixels across the full width
  		  g.fillRect(0, 0, this.getWidth(), rectBorder);
    }
  }
 

	/**
	 * JFrame for testing ImageLabel class
	 */
	public static void main( String[] args )
	{
		AlarmTypeSelection alarmType = new AlarmTypeSelection();
		JFrame frame = new JFrame("ImageLabel Test");

		// Set normal window closing and layout instructions
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setLayout(new BorderLayout());

    JPanel buttonPanel = new JPanel();
		ImageLabel image1 = new ImageLabel("images/6c780b22l_NAMC-QorIQ-P2040.png", 1);
    image1.setLocation(10, 10);

		// Use parent panel for indicator image
		JPanel indPanel1 = new JPanel();
		indPanel1.setLayout(null);
		indPanel1.setBorder(BorderFactory.createLineBorder(Color.BLUE));
		// Add indicator images to parent panel
		indPanel1.add(image1);
		frame.add(indPanel1, BorderLayout.CENTER);

		JComboBox<String> warnType = new JComboBox<String>(new String[]{ "Warn", "Critical", "Non-Recoverable" });
		warnType.addActionListener(new AlarmTypeListener(alarmType, warnType));
		buttonPanel.add(warnType);

		JButton incrementImageMode = new JButton("Inc");
		incrementImageMode.addActionListener(new AlarmIncrementListener(alarmType, image1));
		buttonPanel.add(incrementImageMode);

		JButton decrementImageMode = new JButton("Dec");
		decrementImageMode.addActionListener(new AlarmDecrementListener(alarmType, image1));
		buttonPanel.add(decrementImageMode);

		frame.add(buttonPanel, BorderLayout.NORTH);

		frame.pack();
		frame.setSize(400, 200);
		frame.setVisible(true);
	}
}

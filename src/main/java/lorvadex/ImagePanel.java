package lorvadex;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ImagePanel is a subclass of JPanel for displaying
 * a Java Image object. Horizontal and vertical size are always
 * set to the image size.
 */
public class ImagePanel extends JPanel
{
	private Image image = null;


	/**
	 * Default Constructor
	 */
	public ImagePanel()
	{
	}


	/**
	 * Constructor
	 * Create panel and initialize to show image object
	 * @param icon Image to be displayed
	 */
	private ImagePanel(Image icon)
	{
		setImage(icon);
	}


	/**
	 * Set new image to be displayed by paintComponent.
	 * If image is null, its width and height are set to 0.
	 * @param icon Image to be displayed
	 */
	public final void setImage(Image icon)
	{
		image = icon;
		// A null image yields a 0x0 panel; getWidth(null) may also return -1 while the image is
		// still loading.
		int width = (image != null) ? image.getWidth(null) : 0;
		int height = (image != null) ? image.getHeight(null) : 0;
		Dimension size = new Dimension(width, height);
		this.setSize(size);
		this.setPreferredSize(size);
		this.setMinimumSize(size);
		this.setMaximumSize(size);
		// Null layout lets children such as labels be placed by absolute coordinates over the
		// image.
		this.setLayout(null);
	}


	@Override
	protected void paintComponent(Graphics g)
	{
		// No super.paintComponent() call, so the background is not cleared; the image alone covers
		// the panel.
		g.drawImage(image, 0, 0, null);
	}


	/**
	 * JFrame for testing ImagePanel class
	 */
	public static void main(String[] args)
	{
		JFrame jf = new JFrame("ImagePanel Test");
		jf.setLayout(null);

		final ImagePanel rackImage = new ImagePanel(
			new ImageIcon("images/rack_nat.jpg").getImage());

		JLabel lbl = new JLabel("TESTLABEL");
		lbl.setSize(100, 100);
		lbl.setLocation(190, 190);

		jf.getContentPane().add(lbl);
		jf.getContentPane().add(rackImage);

		jf.pack();
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jf.setVisible(true);
	}
}

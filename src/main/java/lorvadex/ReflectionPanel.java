/*
 * Displays an image centred in its parent, with a screen capture drawn below it and faded by a
 * white gradient. loadImage reads a class resource, sets the preferred size and builds the
 * combined picture with createReflection. createReflection draws the original in the top half and,
 * when a Robot can be created, a scaled capture of the screen in the bottom half. paintComponent
 * needs loadImage to have succeeded first, since it uses both images.
 */
package lorvadex;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

import app.log.DebugLog;

public class ReflectionPanel extends JPanel
{
    private BufferedImage sourceImage = null;
    private BufferedImage reflectionImage = null;

	public ReflectionPanel()
	{
		// Not opaque, so the parent's background shows around the picture.
		setOpaque(false);
	}
	
	private BufferedImage loadImage(String resource)
	{
		BufferedImage newImage;
		try
		{
			// The resource is resolved relative to this class.
			newImage = ImageIO.read(getClass().getResource(resource));
		} 
		catch (IOException ex)
		{
            ex.printStackTrace();
            return null;
        }
		// If ImageIO returns null, the previous image and size are kept and returned.
		if (newImage != null)
		{
			// only set a new image here, if the new image is
			// not null (that's ensured by the above test)
            sourceImage = newImage;
            // Twice the height leaves room for the lower half under the original.
            setPreferredSize(new Dimension(sourceImage.getWidth(), sourceImage.getHeight()*2));
            reflectionImage = createReflection(sourceImage);
            repaint();
        }
		return sourceImage;	// return the source image
    }
    
    private BufferedImage createReflection(BufferedImage original)
    {
        BufferedImage result;
        Graphics2D g2;
        
        int height = original.getHeight();
        // The result is twice the original height, and the original fills the top half.
        int reflectionHeight = height*2;
		
		result = new BufferedImage(original.getWidth(), reflectionHeight, 
									BufferedImage.TYPE_INT_ARGB);
		g2 = result.createGraphics();
		
		// first paint the original
		g2.drawImage(original, 0, 0, null);
		g2.dispose();
		
		Robot robot = null;
		try
		{
			robot = new Robot();
		}
		catch (AWTException e)
		{
			DebugLog.info("cannot get robot\n");
			// Without a Robot, the result holds only the original with an empty, transparent lower
			// half.
			return result;
		}
		
		final int h = getHeight();
		final int dh = original.getHeight();
		final Rectangle rect = new Rectangle(0, 0, 1024, 400);
		DebugLog.info("rect.width=%d .height=%d\n", rect.width, rect.height);
		BufferedImage bufferImage = robot.createScreenCapture(rect);
		
		g2 = result.createGraphics();
		g2.translate(0, height);
		// The 1024x400 capture is scaled to 256x100, drawn from the top of the lower half.
		Image bufImg = bufferImage.getScaledInstance(256, 100, BufferedImage.SCALE_SMOOTH);
		g2.drawImage(bufImg, 0, 0, null);
		
		// The gradient goes from 30% white to clear over the first quarter of the image height;
		// rows below that get no tint.
		GradientPaint painter = new GradientPaint(0, 0,
			new Color(1.0f, 1.0f, 1.0f, 0.3f), 0, 
				height/4,
			new Color(1.0f, 1.0f, 1.0f, 0.0f));
			
		Paint oldPainter = g2.getPaint();
		g2.setPaint(painter);
		g2.fillRect(0, 0, result.getWidth(), height);
		g2.setPaint(oldPainter);
		g2.dispose();
		return result;
    }
    
    @Override
    protected void paintComponent(Graphics painter)
    {
		super.paintComponent(painter);
		
 		Graphics2D g2 = (Graphics2D)painter;
		Component parent = getParent();
 		
 		// Centres the image in the parent. Example: parent 360 wide and image 256 wide gives
 		// xOffset = 52.
 		int xOffset = parent.getWidth()/2 - reflectionImage.getWidth()/2;
 		int yOffset = parent.getHeight()/2 - reflectionImage.getHeight()/2;
 		int gradYOffset = yOffset + sourceImage.getHeight() - 20;
 		DebugLog.info("image.getHeight()=%d yOff = %d gradYOff=%d\n",
 			sourceImage.getHeight(), yOffset, gradYOffset);

 		g2.translate(xOffset, yOffset);
 		g2.drawImage(reflectionImage, 0, 0, null);
 		// Undoes the translation so later painting on this Graphics starts at the original origin.
 		g2.translate(-xOffset, -yOffset);
 		
 		createReflection(sourceImage);
    }
    
    /*
     * TEST ONLY
     */
    public static void main(String[] args)
    {
		JFrame frame = new JFrame("ReflectionPanel Test");
		
		ReflectionPanel rPanel = new ReflectionPanel();
		rPanel.loadImage("rack.jpg");

		frame.getContentPane().setBackground(Color.DARK_GRAY);
		frame.getContentPane().add(rPanel);
		frame.pack();
		frame.setSize(360, 380);
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
    }
}

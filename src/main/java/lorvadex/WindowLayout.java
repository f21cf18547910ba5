package lorvadex;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.FilteredImageSource;

import javax.swing.GrayFilter;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

/**
 * This class provides utility functions to save the position and size of
 * a window, and the divider location of split panes, to the program's configuration
 * database, and to restore them later. Settings are keyed by the window's name.
 */
public final class WindowLayout {

	/**
	 * The configuration database instance to use for all operations. It is set by
	 * setConfiguration(); while it is null, the layout methods do nothing and return false.
	 */
	private static ConfigurationDB cdb = null;
	/**
	 * Shared by all createGrayImage calls; brightened with 50 percent gray.
	 */
	private static GrayFilter grayFilter = new GrayFilter(true, 50);
	
	public static boolean centerWindow(Window windowToCenter, Window referenceWindow) {
		
		if (referenceWindow == null || windowToCenter == null) {
			return false;
		}
		
		Rectangle refBounds = referenceWindow.getBounds();
		Rectangle childBounds = windowToCenter.getBounds();

		// Puts the child's center at the reference window's center; the result can lie partly off
		// screen.
		childBounds.x = (refBounds.x + refBounds.width / 2) - childBounds.width / 2;
		childBounds.y = (refBounds.y + refBounds.height / 2) - childBounds.height / 2;

		windowToCenter.setBounds(childBounds);

		return true;
		
	}
	
	
	/**
	 * Sets the configuration database used by the layout management functions to
	 * query and store the layout settings.
	 * 
	 * @param database	A reference to the valid configuration database instance to use with this class.
	 */
	public static void setConfiguration(ConfigurationDB database) {
		cdb = database;
	}
	
	/**
	 * This method is used to restore window layout (position, size) settings.
	 * All settings are retrieved from the Layout section of the configuration
	 * database, based on a key that consists of the name of the window to restore.
	 * 
	 * If no settings can be found in the configuration database for the window,
	 * the window is centered over the provided parent window.
	 * 
	 * @param w			An object reference to the window whose layout properties should be restored. Must not be null.
	 * @param parent	An object reference to the parent window relative to which a new window should be positioned in case no saved layout settings for it can be found.
	 * @return			True if the method processed layout information successfully, false otherwise.   
	 */
	public static boolean restoreLayout(Window w, Window parent) {

		Rectangle r;
		String settings;
		String[] parts;
		
		// sanity checks first
		if (cdb != null && w != null && parent != null) {
			
			// OK - retrieve current settings
			
			settings = cdb.getString("Layout", w.getName(), null);
			
			if (settings != null) {

				parts = settings.split(",");
				
				// Stored values with the wrong field count are ignored and the window keeps its
				// current bounds, yet the method still returns true; a non-numeric field throws
				// NumberFormatException.
				if (parts.length == 4) {

					// create a rectangle and assign our settings
	
					r = new Rectangle();
					// The field order x, y, width, height must match the format written by
					// saveLayout.
					r.x = Integer.valueOf(parts[0]);
					r.y = Integer.valueOf(parts[1]);
					r.width = Integer.valueOf(parts[2]);
					r.height = Integer.valueOf(parts[3]);
					
					// Now apply the settings to the window
					
					w.setBounds(r);

				}
				
			} else {

				// Failed to get window layout from configuration database: center the window over the parent

				WindowLayout.centerWindow(w, parent);
				
			}
			
			
			// True only means the preconditions held, not that a stored layout was applied.
			return true;
			
		}
		
		return false;
		
	}

	/**
	 * This method records the current window layout in the configuration database, so that
	 * these settings can be re-applied by restoreLayout for a window with the same name,
	 * and saves the configuration database.
	 * 
	 * @param w			An object reference to the window whose layout properties should be saved. Must not be null.
	 * @return			True if the method processed layout information successfully, false otherwise.   
	 */
	public static boolean saveLayout(Window w) {
		
		String s;
		
		// sanity checks first
		if (cdb != null && w != null) {
			
			// OK - format the current window bounds
			s = String.format("%d,%d,%d,%d", w.getX(), w.getY(), w.getWidth(), w.getHeight());
				
			// The key is the window name, so windows that share a name share one setting.
			cdb.setString("Layout", w.getName(), s);
				
			// save changes to the configuration database to persistent storage immediately
				
			cdb.save();

			return true;
			
		}
		
		return false;

	}

	/**
	 * This method implements the analog of saveLayout, but rather than storing the size
	 * and position of a window, it stores the location of the divider of a JSplitPane
	 * object, to be restored via restoreDividerLocation.
	 * 
	 * @param W - main window with the JSplitPane object that will be saved/restored
	 * @param splitPane - handle to SplitPane object
	 * @return true if storing the divider location was successful, false otherwise 
	 * 
	 */
	public static boolean saveDividerLocation(Window W, JSplitPane splitPane) {
		
		String name, s;
		
		// sanity checks first
		if (cdb == null || W == null || splitPane == null)
			return false;
		
		/*
		 * The key combines the window name and the pane name, so it does not
		 * overwrite the window layout settings.
		 */
		name = W.getName() + "." + splitPane.getName();
			
		// OK - store the current divider location
		
		cdb.setInt("Layout", name, splitPane.getDividerLocation());
		
		return true;	
	
	}
	

	/**
	 * This method implements the analog of restoreLayout for JSplitPane objects. It accepts
	 * a reference to the main window within which the pane is found, and a reference to the
	 * pane to restore the divider location for. The key is built from the window name and the
	 * pane name. If no setting is stored, the divider is left unchanged.
	 *    
	 * @param W - main window with the JSplitPane object that will be saved/restored
	 * @param splitPane - The object representing the JSplitPane whose divider should be set.
	 * @return	True if the divider settings were successfully applied, false otherwise.
	 */
	public static boolean restoreDividerLocation(Window W, JSplitPane splitPane) {
		
		int delta;
		String name;
		
		// sanity checks first
		if (cdb == null || W == null || splitPane == null)
			return false;
		
		/*
		 * First we set up a key, based on the window's name and the pane's name.
		 */
		name = W.getName() + "." + splitPane.getName();
		
		// Retrieve current layout settings first
		delta = cdb.getInt("Layout", name, -1);

		// Are the layout settings for the current pane actually present in the cfg?
		if (delta != -1) {

			// Set the new divider location at once
			splitPane.setDividerLocation(delta);
				
		}
		
		return true;		
		
	}


	/**
	 * Creates a grey scaled version of the provided image, using a GrayFilter.
	 *    
	 * @param frame
	 * @param image
	 * @return new image object, or null if the operation failed
	 */
	public static Image createGrayImage(JFrame frame, Image image) {
		
		Image img;
		
		// No null check is made; a null frame or image throws here instead of returning null.
		img = frame.createImage(new FilteredImageSource(image.getSource(), grayFilter));
		
		return img;
		
	}

}

/*
 * Provides colours by name from a static map that is filled lazily on first use with three fixed
 * entries. getColor returns null for any unknown name.
 */
package lorvadex;

import java.awt.Color;
import java.util.HashMap;

import app.log.DebugLog;

public final class ColorPalette
{
    
    private final static int debugLorvaDexGui = DebugLog.indexOfModule( "GENERAL" );
    
    private static boolean initialized = false;
    
    private static HashMap colors = new HashMap();

    private static void ensureInitialized()
    {
	if( colors != null && !initialized ) {
	    // The flag is set before the putColor calls because putColor itself calls
	    // ensureInitialized. Setting it afterwards would make the calls recurse without end.
	    initialized = true;
	    putColor("nonCriticalColor", new Color(20, 20, 20) );
	    putColor("criticalColor", new Color(255, 120, 0) );
	    putColor("nonRecoverableColor", Color.red );
	}
    }
    
    private static void putColor(String name, Color c)
    {
	ensureInitialized();
	colors.put(name, c);
    }
    
    public static Color getColor( String name )
    {
	ensureInitialized();
	Object obj = colors.get(name);
	if (obj instanceof Color) {
	    return (Color) obj;
	} else {
	    return null;
	}
    }
}

/*
 * Holds one action record parsed from an image file by HpmParser: its type, component bitmask,
 * stored and computed header CRC and, for type 2 only, firmware version, description, length and
 * copied bytes.
 */
package hpm;

import app.log.DebugLog;
import lorvadex.Version;

public final class ActionRecord 
{
    static
    {
        DebugLog.indexOfModule("HPM");
    }
    
    private static final String [] ACTION_NAMES 
    = new String [] 
    {
        "Backup component(s)",
        "Prepare component(s)",
        "Upload firmware image"
    };
    
    public static String actionName(int type)
    {
        if(type < 0 || type >= 3)
        {
            return null;
        }
       
        return ACTION_NAMES[type];
    }    
    
    int      type;
    int      components;
    int      headerCrc;
    int      calculatedCrc;
    Version  firmwareVersion;
    String   description;
    int      length;
    
    byte []  data = null;
}

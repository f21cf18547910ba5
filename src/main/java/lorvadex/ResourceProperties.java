package lorvadex;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.PropertyResourceBundle;

/**
 * The class allows access to resource property values from a resource properties file.
 */
public final class ResourceProperties {
    /**
     * The resource property bundle.
     */
    private PropertyResourceBundle bundle;
    
    /**
     * Instantiates a resource property object from the parameter file name.
     * @param fileName  The name of the properties file.
     * @throws IOException  Some kind of IO exception occured during file access.
     */
    public ResourceProperties(String fileName) throws IOException {
        // The stream is handed to the bundle and is not closed here; an unreadable or missing file
        // throws from the constructor.
        bundle = new PropertyResourceBundle(new FileInputStream(fileName));
    }
    
    /**
     * Reads the parameter key from the property resource file specified with the constructor.    
     * @param key       The key to access the string value of the property file.
     * @param defaultValue  The default value which is returned if the key is not found.
     * @return          Returns the string value associated with the specified key.
     */
    public final String getString(String key, String defaultValue) {
        // Any lookup failure, including a missing key, is swallowed so callers only ever see the
        // value or their default.
        String value = null;
        try {
            value = bundle.getString(key);
        } catch (Exception e) {
        	// ignore, just return the default value.
        }
        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }
    /**
     * Reads the parameter key from the property resource file specified with the constructor.    
     * and returns it as an integer value.
     * @param key       The key to access the string value of the property file.
     * @param defaultValue  The default value which is returned if the key is not found.
     * @return          Returns the string value associated with the specified key as integer value.
     */
    public final int getInt(String key, int defaultValue) {
        String sval = null;
        if ((sval = getString(key, null)) == null)
            return defaultValue;
        return Integer.valueOf(sval);
    }
}

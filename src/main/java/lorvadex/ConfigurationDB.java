package lorvadex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.naming.ConfigurationException;

import app.log.DebugLog;

/* ConfigurationDB
 * Utility class for managing configuration data organized in
 * sections and keys: reading/writing of ini files and
 * getting/setting of properties.
 */
public class ConfigurationDB
{
  private static final int LOG_CATEGORY = DebugLog.indexOfModule("CONFIGURATION");
  private EntryList configList;
	private String iniFileName;
	private boolean readOnly;

	/**
	 * Constructor
	 */
	public ConfigurationDB()
	{
		configList = new EntryList();
		iniFileName = null;
		readOnly = false;
	}


  /** Read data from skeleton file and config file into the
	 *  configuration list; either file name may be null.
	 *
	 * @method  public boolean attach()
	 * @param   String iniFileName - configuration file
	 * @param   String skelFileName - skeleton config file
	 * @param   boolean readOnly - not used
	 * @return  boolean always true
	 */
	public final boolean attach(
		String iniFileName,
		String skelFileName,
	  boolean readOnly)
	{
		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
			DebugLog.info("attach(%s, %s)\n", iniFileName, skelFileName);
		boolean skelResult, result;
		// The readOnly argument is ignored here, so save() and flush() always write after
		// attach().
		this.readOnly = false;
		// The skeleton file is read first so that values from the ini file, read next, overwrite
		// matching section/key entries; swapping the two calls would let skeleton defaults win.
		skelResult = this.processIniFile(skelFileName);
		result = this.processIniFile(iniFileName);
		// Set iniFileName for later use (save())
		this.iniFileName = iniFileName;
		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
		  DebugLog.info("attach: iniFile = %s skelFile = %s\n",
								  		    result ? "y" : "n", skelResult ? "y" : "n");
  	// Read failures are only logged; callers cannot tell from the return value whether either file
  	// was loaded.
  	return true;
	}


	/**
	 * Flush: saves config file if !readOnly; thereafter clears
	 * the configuration list.
	 *
	 * @method  public boolean flush()
	 * @return  true: I/O operation successful.
	 */
	public final boolean flush()
	{
		boolean result = false;
		// The list is cleared even when saving is skipped or fails, so unsaved changes are lost
		// after flush().
		if (!readOnly)
			result = save();
		// delete all content
		configList.clear();
		return result;
	}


	/**
	 * Saves ini file.
	 * Returns true if save successful.
	 */
	public final boolean save()
	{
		boolean result = false;
		// note: if no ini file specified, no action
		if ((iniFileName != null) && !readOnly)
			result = writeIniFile(iniFileName);
		return result;
	}


	/**	Search ConfigurationDB list for property with matching
	 *  section and key strings. If found, return property's string
	 *  value else return the specified default value.
	 *
	 * @method  public String getString()
	 * @param   String section - section name
	 * @param   String key - key name
	 * @param   String defaultValue - Default value string to be returned
	 *                                if section/key not found
	 * @return  String current value of key, specified defaultValue,
	 *          or null if key is null
	 */
	public final String getString(String section,
																String key,
																String defaultValue)
	{
		String returnValue;
		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
			DebugLog.info("getString(%s, %s, %s)\n", section, key, defaultValue);
		if (key == null)
		{
			if (DebugLog.isDebugEnabled(LOG_CATEGORY))
				DebugLog.warning("getString: key == null\n");
			return null;
    }
		ConfigValue cfg = configList.findEntry(section, key);
		// A found entry whose string value is null is treated like a missing one and yields
		// defaultValue.
		returnValue = (cfg != null) ? cfg.getStringValue() : null;
		if (returnValue == null)
			// use defaultValue if nothing found in ConfigurationDB
			returnValue = defaultValue;
    return returnValue;
	}


	/**	Search ConfigurationDB list for property with matching
	 *  section and key strings. If found, return property's int
	 *  value else return the specified default value.
	 *
	 * @method  public int getInt()
	 * @param   String section - section name
	 * @param   String key - key name
	 * @param   int defaultValue - Default value to be returned
	 *                             if section/key not found
	 * @return  int current (integer) value of key, specified defaultValue,
	 *          or 0 if key is null
	 */
	public final int getInt(String section,
															String key,
															int defaultValue)
	{
		int returnValue = defaultValue;
		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
			DebugLog.info("getInt(%s, %s, %d)\n", section, key, defaultValue);
		if (key == null)
		{
			if (DebugLog.isDebugEnabled(LOG_CATEGORY))
				DebugLog.warning("getInt: key == null\n");
			return 0;
    }
		try
    {
  		ConfigValue cfg = configList.findEntry(section, key);
  		// A missing entry is turned into an exception so that the catch block below is the single
  		// place that falls back to defaultValue.
  		if (cfg == null)
  			throw new ConfigurationException("CfgList.getKeyValueInt(" + section +
  				", " + key + ") - not found");
  		returnValue = cfg.getIntValue();
    }
    catch (ConfigurationException e)
    {
    	// use defaultValue if nothing found in configDB
    }
    return returnValue;
	}


	/**	Search ConfigurationDB list for property with matching
	 *  section and key strings. If found, return property's hex
	 *  integer value else return the specified default value.
	 *
	 * @method  public int getHexInt()
	 * @param   String section - section name
	 * @param   String key - key name
	 * @param   int defaultValue - Default value to be returned
	 *                             if section/key not found
	 * @return  int current (integer) value of key, specified defaultValue,
	 *          or 0 if key is null
	 */
	public final int getHexInt(String section,
															String key,
															int defaultValue)
	{
		int returnValue = defaultValue;
		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
			DebugLog.info("getHexInt(%s, %s, 0x%x)\n", section, key, defaultValue);
		if (key == null)
		{
			if (DebugLog.isDebugEnabled(LOG_CATEGORY))
				DebugLog.warning("getHexInt: key == null\n");
			return 0;
    }
		try
    {
  		ConfigValue cfg = configList.findEntry(section, key);
  		if (cfg == null)
  			throw new ConfigurationException("CfgList.getKeyValueHexInt(" + section +
  				", " + key + ") - not found");
  		// Hex entries are read through getHexValue(), matching EntryList.setHexInt() used by
  		// setHexInt(); getInt() reads getIntValue() instead.
  		returnValue = cfg.getHexValue();
    }
    catch (ConfigurationException e)
    {
    	// use defaultValue if nothing found in configDB
    }
    return returnValue;
	}


	/**	Set config item to specified string value
	 *  If value is null then delete key.
	 *
	 * @method  public boolean setString()
	 * @param   String section - string identifying section
	 * @param   String key - key name
	 * @param   String value - new value of key or null to delete key
	 * @return  false if key was null
	 *          true otherwise
	 */
	public final boolean setString(String section,
																	String key,
																	String value)
	{
		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
			DebugLog.info("setString(%s, %s, %s)\n", section, key, value);
		if (key == null)
		{
			if (DebugLog.isDebugEnabled(LOG_CATEGORY))
				DebugLog.warning("setString: key == null\n");
			return false;
    }
    // A null value deletes the entry rather than storing null, so a later getString() returns the
    // caller's default.
    if (value != null)
    	configList.setString(section, key, value);
    else
    	// null value means: remove config item from list
    	configList.removeEntry(section, key);
		return true;
	}


	/**	Set config item to specified integer value
	 *
	 * @method  public boolean setInt()
	 * @param   String section - string identifying section
	 * @param   String key - key name
	 * @param   int value - new value of key
	 * @return  false if key was null
	 *          true otherwise
	 */
	public final boolean setInt(String section,
																String key,
																int value)
	{
		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
			DebugLog.info("setInt(%s, %s, %d)\n", section, key, value);
		if (key == null)
		{
			if (DebugLog.isDebugEnabled(LOG_CATEGORY))
				DebugLog.warning("setInt: key == null\n");
			return false;
    }
		configList.setInt(section, key, value);
		return true;
	}


	/**	Set config item to specified hexadecimal integer value
	 *
	 * @method  public boolean setHexInt()
	 * @param   String section - string identifying section
	 * @param   String key - key name
	 * @param   int value - new value of key
	 * @return  false if key was null
	 *          true otherwise
	 */
	public final boolean setHexInt(String section,
																	 String key,
																	 int value)
	{
		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
			DebugLog.info("setHexInt(%s, %s, 0x%x)\n", section, key, value);
		if (key == null)
		{
			if (DebugLog.isDebugEnabled(LOG_CATEGORY))
				DebugLog.warning("setHexInt: key == null\n");
			return false;
    }
		// Hex values are stored through setHexInt(), which writeIniFile() pairs with value type 3
		// and prints as 0x-prefixed hex.
		configList.setHexInt(section, key, value);
		return true;
	}


	/** Read ini-file specified by aName and put all section
	 *  and item data into the configuration list.
	 *
	 * @method  private boolean processIniFile()
	 * @param   String aName - configuration data file name
	 * @return  boolean true: file successfully read and parsed.
	 */
	private boolean processIniFile(String aName)
	{
		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
			DebugLog.info("processIniFile(%s)\n", aName);
		// A null name is not an error for attach(); it simply means that file is skipped.
		if (aName == null)
		{
			if (DebugLog.isDebugEnabled(LOG_CATEGORY))
				DebugLog.warning("processIniFile: iniFileName == null => return\n");
			return false;
    }

		// Try to open ini file
		BufferedReader file = null;
		try
		{
			file = new BufferedReader( new InputStreamReader( 
															new BufferedInputStream(
																new FileInputStream(aName))));
		}
		catch (FileNotFoundException e)
		{
			DebugLog.error("processIniFile: cannot open file %s: %s\n", aName, e.toString());
			return false;
		}

		String nextLine  = null;
		String sectionName = null; // current section name
		boolean inSection = false; // aware of current section
		boolean mapHasKeys = false; // any key/value pair read so far
		int lineNumber = 0;        // current line number

		do
		{
			try
			{
				nextLine = file.readLine();
			}
			catch (IOException e)
			{
				// error reading from file
				return false;
			}

			// At end of file the loop condition ends the loop; continue skips processing of the
			// null line.
			if (nextLine == null)
				// EOF reached
				continue;
			else
				// check nextLine for relevance
				lineNumber++;
	  
			nextLine = nextLine.trim(); // remove trailing/leading junk
			int len = nextLine.length();

			// Blank lines and lines starting with //, ; or # are comments; this matches the //
			// header and footer written by writeIniFile().
			if ((len > 0) && !nextLine.startsWith("//") && !nextLine.startsWith(";") && !nextLine.startsWith("#"))
			{
				if (nextLine.startsWith("[") && nextLine.endsWith("]"))
				{
					// there is a <key>=<value> properties pairs following this [name] tag!
					if (len <= 2)
					{
						// no name provided inside brackets => err exit
						DebugLog.error("processIniFile: line %d: empty section header\n", lineNumber);
						return false;
					}
					else if (!inSection && mapHasKeys)
					{
						// There are <key>=<value> pairs in configList which are not associated
						// to any [section] item -> syntax error in ini file
						DebugLog.error("processIniFile: line %d: syntax error: ini file has keys not bound to a section!\n", lineNumber);
						return false;
					}
					else
					{
						// For "[ net ]" the name becomes "net"; a header of only blanks is caught
						// by the length check that follows.
						sectionName = nextLine.substring(1, len - 1).trim();
						if (sectionName.length() == 0)
						{
							// no name provided inside brackets => err exit
							DebugLog.error("processIniFile: line %d: invalid section header\n", lineNumber);
							return false;
						}
						inSection = true;
					}
				}
				else
				{
					// Process <key>=<value> pairs; other lines are ignored
					String[] kv = nextLine.split("=", 2);
					// The line is split at the first '=' only; a line such as "key=" has an
					// empty value and is skipped.
					if (kv.length == 2 && kv[1].length() > 0)
					{
						String key = kv[0].trim();
						String val = kv[1].trim();
						mapHasKeys = true;
						// Only values wrapped in double quotes are strings; for example "name" is
						// stored as name. Any other value must parse as a number or the whole read
						// fails.
						if (val.startsWith("\"") && val.endsWith("\""))
							setString(sectionName, key, val.substring(1, val.length() - 1));
						else
						{
							// Put decimal or hex values in int representation
							// into the list by using setInt/HexInt(...).
							int intValue = 0;
							boolean hexFlag = false;
							try
							{
								// Only a lowercase 0x prefix marks hex; "0x1F" stores 31 as a hex
								// entry, while "0X1F" fails as a decimal number.
								if (val.startsWith("0x"))
								{
									hexFlag = true;
									// Hex values up to 0xffffffff are read as a 32-bit pattern, so
									// negative values written by writeIniFile() read back.
									intValue = Integer.parseUnsignedInt(val.substring(2), 16);
								}
								else
									intValue = Integer.valueOf(val, 10);
								// Integer value matches int range
							}
							catch (NumberFormatException e)
							{
								DebugLog.error("processIniFile: line %d: invalid number format (%s)\n", lineNumber, e.toString());
								// Entries parsed before the bad line stay in the configuration
								// list; later lines are not read.
								return false;
							}
							if (hexFlag)
								setHexInt(sectionName, key, intValue);
							else
								setInt(sectionName, key, intValue);
						}
					}
				}
			}
		}
		while (nextLine != null);
		return true;
	}
	
	
	/**
	 * Saves the settings into aFileName file. File format:
	 * [<section name>]
	 * <map> . . .
	 * <map> . . .
	 *
	 * @param aFileName Name of ini file to write.
	 *
	 * @return The method returns true if the operation was sucessful,
	 * otherwise (e.g. in case of any I/O problems) false is returned.
	 */
	private boolean writeIniFile(String aFileName)
	{
		if (DebugLog.isDebugEnabled(LOG_CATEGORY)) DebugLog.info("writeIniFile: iniFileName = %s\n", aFileName);

		// open output stream to write to
		DataOutputStream file = null;
		try
		{
			file = new DataOutputStream(
				new BufferedOutputStream(
					new FileOutputStream(aFileName)));
		}
		catch (FileNotFoundException e)
		{
			DebugLog.error("writeIniFile: cannot open file %s for writing (%s)\n", aFileName, e.toString());
			return false;
		}

		String openedSection = null;
		try
		{
			// Header lines start with // so that processIniFile() skips them when the file is
			// read back.
			file.writeBytes("// " + aFileName + "\n");
			file.writeBytes("// " + "LorvaDex V" + "3.4\n");
			file.writeBytes("// " + Toolbox.formatDateTime(2) + "\n");

			// Section headers are written whenever the name changes between consecutive entries,
			// so a section whose entries are not adjacent in the list appears more than once in
			// the file.
			for (ConfigValue entry : configList)
			{
				if (entry == null)
					continue;
				else if ((entry.getName() != null) && !(entry.getName().equals(openedSection)))
				{
					openedSection = entry.getName();
					file.writeBytes("\n[" + openedSection + "]\n");
				}

				// value types: 1 = integer, 2 = string, 3 = hexadecimal integer
				switch (entry.getValueType())
        {
        	case 1 :
        		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
        			DebugLog.info("[%s] %s -> %d (Integer)\n",
        						entry.getName(), entry.getKey(), entry.getIntValue());
        		file.writeBytes(entry.getKey() + "=" + entry.getIntValue() + "\n");
            	break;
           	case 3 :
        		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
        			DebugLog.info("[%s] %s -> 0x%x (Hexadecimal Integer)\n",
        						entry.getName(), entry.getKey(), entry.getIntValue());
        		file.writeBytes(entry.getKey() + "=" + String.format("0x%x\n", entry.getHexValue()));
           		break;
           	case 2 :
        		if (DebugLog.isDebugEnabled(LOG_CATEGORY))
        			DebugLog.info("[%s] %s -> %s (String)\n",
        						entry.getName(), entry.getKey(), entry.getStringValue());
        		// Strings are written in double quotes so that the reader stores them as strings
        		// again.
        		file.writeBytes(entry.getKey() + "=\"" + entry.getStringValue() + "\"\n");
           		break;
        }
			}

			file.writeBytes("\n// EOF\n\n");
			file.flush();
			file.close();
		}
		catch (IOException e)
		{
			// Any write error also lands here, and the stream is not closed on that path.
			DebugLog.error("writeIniFile: cannot flush or close file %s (%s)\n", aFileName, e.toString());
			return false;
		}
		return true;
	}


	public static void main(String[] args)
	{
		ConfigurationDB cfg = new ConfigurationDB();
		cfg.attach("lorvadex.ini", "lorvadex.skel", false);

		// write ConfigurationDB content back to the ini file
		cfg.flush();
	}
}

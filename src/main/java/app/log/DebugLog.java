package app.log;

import java.io.BufferedOutputStream;
import java.io.Console;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import lorvadex.ConfigurationDB;

/** Capture, filter, and forward debug and event messages.
   *
   *  The debug log is a static class with a number of standard utility
   *  printing functions that take printf() like formatted output strings.
   *  Debug messages and events can be split by separate modules and be
   *  enabled and disabled for each separate module.<p>
   *
   *  The log system can be switched either to standard output with no
   *  further specifications or to an output file on first use and stay
   *  there.<p>
   *
   *  Messages can be split into three categories:<ul><li>ERROR. These
   *  are messages that indicate severe problems.<li>WARNING. Use this
   *  category for possible problems.</li><li>STATUS. This is just for
   *  status and debug messages.
   *
   */
public final class DebugLog
{

  // ------- interface ------------------------------------------------------------------------------

  public static boolean openLog(String fileName)
  {
    // Only one log file can be open at a time; a second open is refused until closeLog() resets
    // the stream to null.
    if (output != null) 
    {
      return false;
    }
    
    try 
    {
      // The stream is buffered, so output() flushes after every message to keep the file current.
      output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
    }
    catch (FileNotFoundException e) 
    {
      // On failure the stream stays null and messages keep going to the console.
      return false;
    }
    
    return true;
  }
  

  public static boolean closeLog()
  {
    if (output == null) 
    {
      return false;
    }
    
    // The stream is cleared only after a successful close; if close throws, the stream is kept and
    // false is returned.
    try {  
      output.close(); 
      output = null;
    } 
    catch ( IOException e ) 
    {
      return false;
    }
    
    return true;
  }
  
  
  public static void error(String format, Object... args)  { output("ERROR: " + format, args); }
  public static void warning(String format, Object... args)  { output("WARNING: " + format, args); }
  /**
   * While a capture buffer is set, info messages are appended there and not written to file or
   * console; errors and warnings are not captured.
   */
  public static void info(String format, Object... args)  
  {
    if ( capture != null )
    {
      capture.append(String.format(format, args));
      return;
    }

    output(format,args); 
  }
  

  /**
   * Writes to the log file if one is open; if a write fails, the log is closed and the same
   * message is written to the console.
   */
  private static void output(String format, Object... args) 
  {
    if ( output != null ) 
    {
      
     try 
     {
         // writeBytes keeps only the low byte of each character, so characters above 0xFF do not
         // reach the file unchanged.
         String msg = String.format(format, args);
         output.writeBytes(msg);
         output.flush();
     }
      
     catch ( IOException e ) 
     {
       closeLog();
     }
    }
    
    // This is checked again after the write so that a message whose file write failed still
    // reaches the console.
    if ( output == null )
    {
      Console con;
      if ((con = System.console()) != null )
        con.format(format, args);
      else 
        System.out.format(format, args);
    }
  }
  

  /**
   * Passing null ends capturing and sends info messages to the normal output again.
   */
  public static void setCapture(StringBuilder cap)
  {
    capture = cap;
  }
 

  /**
   * Collects a decode error text in the error list; types without a case, such as 2 or 4, get only
   * the prefix and the message.
   */
  public static void recordError(int type, String msg)
  {
    StringBuilder buff;

    buff = new StringBuilder("XXX-ERROR-XXX : "); 

    switch (type)
    {
      case 5 :  buff.append("Wrong format version specification at :");    break; 
      case 0 :  buff.append("Unknown decode format failed to decode the bytestream at :");    break; 
      case 1 :  buff.append("Found a propably not correct formated field at :");  break; 
      case 3 :  buff.append("No custom fields are set at :"); break; 
      case 6 :  buff.append("CRC test failed at :");    break; 
    }
    
    buff.append(msg);
    
    errors.add(buff.toString());
  }
  
  
  /**
   * Runs only once; later calls do nothing, even with a different configuration.
   */
  public static void loadDebugFlags(ConfigurationDB cfg)
  {
    // add them sorted to the list
    if ( ! configLoaded )
    {
      configLoaded = true; 
      for ( int i=0;i<DebugLog.IDX_MODULE_COUNT;i++)
      {
        // A module is enabled only when its "Debug" entry is exactly "Y"; an absent entry defaults
        // to "N".
        addModule(i, MODULE_NAMES[i], cfg.getString("Debug", MODULE_NAMES[i],"N").equals("Y") );
      }
    }
  }
  
  /** Get the state of enabling for debug messages for the module whose
   *  index is passed in parameter.
   *
   *  @param idxModule  the module index
   *
   *  @return true if messages for this module are enabled for output.
   */
  public static boolean isDebugEnabled(int idxModule)
  {
    Module m;
    boolean v = false;
    // An index outside the list, including -1 from indexOfModule, yields null and so counts as
    // disabled.
    if ( (m = getModule(idxModule)) != null )
      v = m.isEnabled();
    
    return v;
  }

  /** Get the module instance for the module identified by the module index.
   *
   *  @param idxModule the module index identifying the module whose
   *                   instance should be returned.
   *
   *  @return the module instance. If there is no instance created for this module
   *          Null is returned.
   */
  public static Module getModule(int idxModule)
  {
    Module m = null;
    
    try
    {
      // An index out of range returns null instead of throwing; before loadDebugFlags has run the
      // list is empty, so every index gives null.
      m = ((Module)modules.get(idxModule));
    }
    catch (java.lang.IndexOutOfBoundsException nsee) 
    {
    }
    
    return m;
  }
  
  /**
   * Returns the fixed position of a name in MODULE_NAMES, or -1; it works before the modules are
   * loaded.
   */
  public static int indexOfModule(String name)
  {
    for ( int i=0;i<IDX_MODULE_COUNT;i++)
    {
      if (MODULE_NAMES[i].equals(name))
        return i;
    }
    
    return -1;
  }

  /** Get module instance for a module of which the name is passed in parameter.
   *
   *  @param name the name of the module to search for.
   *
   *  @return return the module to which the name belongs or null if there
   *          is not a module with the name argument.
   */
  public static Module findModule(String name)
  {
    int idx = 0; 

    if ( !modules.isEmpty() )
    {
      for (idx=0; idx < modules.size(); idx++)
      {
        Module m; 
        if ( (m = ((Module)modules.get(idx))) != null )
        {
          if ( m.getModuleName().equals(name) )
            return m;
        }
      }
    }

    return null;
  }
  
  
  
  /**
   *  Add a module to the list.
   *
   *  @param idxModule the position of the module in the list
   *  @param moduleName the name of the module to add
   *  @param isEnabled whether debug messages of the module are enabled
   *
   *  @return true if the module was added. If the module
   *          could not be added, false is returned.
   */
  private static boolean addModule(int idxModule, String moduleName, boolean isEnabled)
  {
    // Modules are added in index order from 0, so each insert lands at the end and the list index
    // matches the MODULE_NAMES index.
    Module m = new Module(moduleName,isEnabled);
    
    try
    {
      modules.add(idxModule,m);
    }
    catch ( java.lang.IndexOutOfBoundsException iobe) 
    {
      return false;
    }

    return true;
  }
  

  // --------- data ---------------------------------

  private static final int IDX_MODULE_COUNT            = 19;
  
  
  /**
   * The order defines the module indexes and must have IDX_MODULE_COUNT entries.
   */
  private static final String[] MODULE_NAMES = 
  {
    "GENERAL",
    "IPMI_SESSION",
    "IPMI_MESSAGE",
    "IPMI_LIB",
    "HPM",
    "BPV",
    "FRU_EDITOR",
    "DRAG'N'DROP",
    "PRODUCT_MAPPER",
    "FRU",
    "SDR",
    "SENSORS",
    "EVENTS",
    "PRODUCTION_FRU",
    "CONFIGURATION",
    "CARRIER",
    "HISTORY",
    "TIP_VIEWER",
    "IPMI_MESSAGE_DUMP",
  };
  
  
  private static final LinkedList modules = new LinkedList();

  /** Stream the output is written to, or null when the output goes to the console.
   */
  private static DataOutputStream output = null;

  private static StringBuilder capture = null;
  private static final ArrayList errors =  new ArrayList();
  private static boolean configLoaded = false;
  
  

}

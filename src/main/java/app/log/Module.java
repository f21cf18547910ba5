package app.log;

/**
 * A named debug switch that can be enabled or disabled for each module while the program runs.
 */
public final class Module
{

  
  // ------- interface ------------------------------------------------------------------------------

  /** Creates a new instance of Module
   * @param name name of modul 
   * @param isEnabled whether debug messages of the module are enabled
   */
  public Module(String name, boolean isEnabled)
  {
    // The name is fixed here; findModule compares it with equals.
    moduleName = name;
    this.isEnabled = isEnabled;
  }


  /** Get the name of the module.
   * @return The function returns the name of the module.
   */
  public final String getModuleName() { return moduleName; }
  
  /** En/Disable debug messages for this module. Use this function to
   *  activate or deactivate debug messages form this module.
   *
   *  @param enable (true) if debug message for this module should be
   *                activated, otherwiese (false).
   */
  public final void setEnabled(boolean enable) { isEnabled = enable; }

  /** Check if debug messages are enabled for this module.
   *
   *  @return (true) if output for this module is enabled otherwiese (false).
   */
  public final boolean isEnabled() { return isEnabled; }
  
  
  // --------- data --------------------------------------------------------------------------------

  /** Name of the modul */
  private String moduleName;

  /** Whether debug messages of this module are enabled.
   */
  private boolean isEnabled;
  
}

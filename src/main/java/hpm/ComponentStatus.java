/*
 * Tracks the upgrade state of one Fru device as plain fields behind getters and setters:
 * compatibility flags, a numeric state, a bitmask of supported components, enablement, version,
 * firmware index, component id, status text and retry count. Nothing here enforces ranges or
 * order; callers set values and read them back, and the two text helpers derive display strings
 * from componentId and from the two compatibility flags.
 */
package hpm;

import app.log.DebugLog;
import lorvadex.Fru;
import lorvadex.Ipmi;
import lorvadex.Version;

public final class ComponentStatus
{
    static
    {
        DebugLog.indexOfModule("HPM");
    }
    
    private Fru      device                 =    null;
    private boolean  revisionCompatible     =   false;
    private boolean  deviceCompatible       =   false;
    /**
     * Index into STATE_NAMES; stateName maps 0 to 3 and returns null for anything else.
     */
    private int      state                  =       0;
    private int      componentMask          =       0;
    private boolean  enabled                =    true;
    private Version  version                =    null;
    /**
     * Both start at -1 as an unset marker; for componentId, describeComponent prints "-" while it
     * still holds -1.
     */
    private int      firmwareIndex          =      -1;
    private int      componentId            =      -1;
    private String   status                 =     "n/a";
    private int      retryCount             =       0;

    private static final String [] STATE_NAMES =
    {
        "undefined",
        "init",
        "transmit",
        "start",
    };
    
    public static String stateName(int state)
    {
        if(state < 0 || state > 3)
        {
            return null;
        }
        
        return STATE_NAMES[state];
    }
    
    public ComponentStatus(Fru theDevice)
    {
        device = theDevice;
    }
    
    public final boolean isRevisionCompatible()
    {
        return revisionCompatible;
    }
    
    public final void setRevisionCompatible(boolean revisionCompatible)
    {
        this.revisionCompatible = revisionCompatible;
    }
    
    public final void setDeviceCompatible(boolean deviceCompatible)
    {
        this.deviceCompatible = deviceCompatible;
    }
    
    public final Fru getDevice()
    {
        return device;
    }
    
    public final void setState(int aState)
    {
        state = aState;
    }
    
    public final int getState()
    {
        return state;
    }
    
    public final void setComponentMask(int aComponentMask)
    {
        componentMask = aComponentMask;
    }
    
    /**
     * Tests bit c of the mask, e.g. mask 0x06 gives true for c = 1 and 2 and false for c = 0; Java
     * masks the shift count to five bits, so c = 33 tests bit 1.
     */
    public final boolean isComponentSupported(int c)
    {
        return (componentMask & (1 << c)) != 0;
    }
    
    public final void setEnabled(boolean isEnabled)
    {
        enabled = isEnabled;
    }
    
    public final boolean isEnabled()
    {
        return enabled;
    }
    
    public final void setVersion(Version aVersion)
    {
        version = aVersion;
    }
    
    public final Version getVersion()
    {
        return version;
    }
    
    public final void setFirmwareIndex(int aFirmwareIndex)
    {
        firmwareIndex = aFirmwareIndex;
    }
    
    public final int getFirmwareIndex()
    {
        return firmwareIndex;
    }
    
    public final void setComponentId(int aComponentId)
    {
        componentId = aComponentId;
    }
    
    public final int getComponentId()
    {
        return componentId;
    }
    
    public final void setStatus(String aStatus)
    {
        status = aStatus;
    }
    
    public final String getStatus()
    {
        return status;
    }
    
    public final void setRetryCount(int aRetryCount)
    {
        retryCount = aRetryCount;
    }
    
    public final int getRetryCount()
    {
        return retryCount;
    }
    
    public final String describeComponent()
    {
        if(componentId == -1)
        {
            return "-";
        }
        else
        {
            // Pairs the id with the text Ipmi.describeCompletionCode returns for that same number.
            return String.format("%d: %s", componentId, Ipmi.describeCompletionCode(componentId));
        }
    }
    
    public final String getCompatibilityMessage()
    {
        // The device check comes first, so with both flags false the device message wins; a fresh
        // object reports incompatible devices until setDeviceCompatible(true) is called.
        if(deviceCompatible == false)
        {
            return "incompatible device compatibilities";
        }
        
        if(revisionCompatible == false)
        {
            return "incompatible revision";
        }
        
        return "-ok-";
    }
}

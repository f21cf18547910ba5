package pridania;

import app.log.DebugLog;

import java.io.Serializable;

import lorvadex.LorvaDexUtil;

/**
 * The internal use area: one format version byte, followed by opaque data that the owner of the
 * area defines.
 */
class InternalUseArea extends FruInfo implements Serializable
{
    private static final int debugFlag = DebugLog.indexOfModule ("FRU_EDITOR");
    
    
    public InternalUseArea (int offset, FruInfo parent)
    {
        // The offset and parent arguments are passed on to the base.
        super (offset, parent);
        recordTypeId = 0;
        recordFormat = 0;
        recordLength = 0;
    }
    
    @Override
    public final void addDefaultVariables ()
    {
        DebugLog.info ("InternalUseArea.addDefaultVariables()\n");
    }
    
    @Override
    public final boolean readBytes (byte[] bytes, int offset, int length)
    {
        if (DebugLog.isDebugEnabled (debugFlag))
        {
            DebugLog.info ("InternalUseArea.readBytes() offset=%d\n", offset);
        }
        
        /* set area name */
        displayName = "Internal Use Area";
        
        /* first byte is the format version */
        InfoVarInteger var = new InfoVarInteger (
            "Internal Use Format Version",
            0,
            0,
            false /* not read-only */,
            true /* editable */,
            "The 'Internal Use Format Version' variable",
            LorvaDexUtil.lowNibble (bytes[offset]));
        getEntries().add (var);
        
        // format version currently allowed to be only 1 -- treat others as an error
        if (var.getValue() != 1)
        {
            DebugLog.recordError (5, "InternalUseArea->setFormatVersion");
            setErrorStatus (getErrorStatus() | 2);
        }
        ++offset;
        
        /* byte array for internal use data (opaque, device/mgr-defined format) */
        byte[] internalData = new byte[length];
        for (int i = 0; i <= length - 1; ++i)
            internalData[i] = bytes[offset + i];
        InfoVarByte ivb = new InfoVarByte();
        ivb.setName ("Internal Use Data");
        ivb.setType (1);
        ivb.setEditable (true);
        ivb.setDescription ("'Internal use data' - defined and formatted as needed for management controller or other device that owns/uses this area");
        ivb.setBytes (internalData);
        ivb.setLength (internalData.length);
        getEntries().add (ivb);
        
        /* ERROR:  should this check to make sure there's not more data than we read? */
        
        return true;
    }
    
    @Override
    public final int writeBytes (byte[] bytes, int offset)
    {
        int offset_start;
        
        if (DebugLog.isDebugEnabled (debugFlag))
        {
            DebugLog.info ("InternalUseArea.writeBytes for %s\n", displayName);
        }
        
        // The negative return values tell which check failed, from -1 to -5; callers can tell them
        // apart from a byte count.
        if (entries == null)
        {
            DebugLog.error ("InternalUseArea.writeBytes: no data storage - quit writeBytes()\n");
            return -1;
        }

        offset_start = offset;

        /* byte 0 -- internal use format version # (nibble)  msn = 0 */
        Object o = entries.get (0);
        if (o == null)
        {
            DebugLog.error ("InternalUseArea.writeBytes: no format version field - quit writeBytes()\n");
            return -2;
        }
        if (!(o instanceof InfoVarInteger))
        {
            DebugLog.error ("InternalUseArea.writeBytes: invalid variable type for format version - quit writeBytes()\n");
            return -3;
        }
        InfoVarInteger ivi = (InfoVarInteger)o;
        bytes[offset++] = (byte)(ivi.getValue());
        
        /* private / manufacturer data -- 1 or more bytes of info  */
        o = entries.get (1);
        if (o == null)
        {
            DebugLog.error ("InternalUseArea.writeBytes: no internal use data field - quit writeBytes()\n");
            return -4;
        }
        if (!(o instanceof InfoVarByte))
        {
            DebugLog.info ("InternalUseArea.writeBytes: invalid variable type for internal use data - quit writeBytes()\n");
            return -5;
        }
        InfoVarByte ivb = (InfoVarByte)o;
        byte[] ba = ivb.getBytes();
        for (int i = 0; i < ivb.getLength(); ++i)
        {
            bytes[offset++] = (byte)(ba[i]);
        }
        
        // The count includes the version byte.
        return offset - offset_start;
    }
    
    @Override
    public final void update ()
    {
        /* ERROR:  Add code to examine children and update 8-bit record length */
    }
    
    @Override
    public String toString ()
    {
        return displayName;
    }
    
}

package pridania;

import app.log.DebugLog;

import java.io.Serializable;

import lorvadex.Toolbox;

/**
 * Holds an interface type byte and up to four byte blocks read for that type.
 */
class InfoVarZone3InterfaceCompatibilityRecord extends InfoVar implements Serializable
{
    private int interfaceType = 0;
    private final byte[][] interfaceData = new byte[4][];
    
    
    /* ------------------------------------------------------------------------------------------------------------ */
    // constructor
    /* ------------------------------------------------------------------------------------------------------------ */

    public InfoVarZone3InterfaceCompatibilityRecord ()
    {
        setType (15);
    }
    
    
    /* ------------------------------------------------------------------------------------------------------------ */

    @Override
    public String toString ()
    {
        StringBuilder sb = new StringBuilder();
        
        
        
        return sb.toString();
    }
    
    
    /* ------------------------------------------------------------------------------------------------------------ */
    
    private static byte[] copyBytes (byte[] src, int offset, int length) {
        byte[] dst = new byte[length];
        for (int ibyte = 0; ibyte < length; ibyte++) {
            dst[ibyte] = src[offset + ibyte];
        }
        return dst;
    }
    
    /**
     * index is unused; the single stored type is cleared.
     */
    public final void clearInterfaceType (int index)
    {
        this.interfaceType = 0;
    }

    public final void setInterfaceData (int index, byte[] data)
    {
        // The data goes into the slot given by index.
        this.interfaceData[index] = data;
    }

    /**
     * Returns the number of bytes consumed, which the caller uses to move past this record.
     */
    public final int readCompatibilityInfo (byte[] bytes, int offset, int numbytes) {
        final int start_offset = offset;
        
        /* the first byte selects the interface type */
        interfaceType = Toolbox.unsignedByte(bytes[offset]);
        switch (interfaceType) {
            case 0x00:
                // Each block is copied starting at the type byte itself, so the type byte is
                // included in block 0.
                interfaceData[0] = copyBytes(bytes, offset, 4 /* length */);
                offset += 4;
            break;
            case 0x01:
                interfaceData[0] = copyBytes (bytes, offset, 4);
                offset += 4;
                interfaceData[1] = copyBytes (bytes, offset, 1);
                offset += 1;
                interfaceData[2] = copyBytes (bytes, offset, 1);
                offset += 1;
                // The last block takes numbytes - 12 bytes; a numbytes below 12 gives a negative
                // array size and throws.
                interfaceData[3] = copyBytes (bytes, offset, numbytes - 12);
                offset += numbytes - 12;
                break;
            case 0x02:
                // Types 2, 3 and 4 copy their data starting at the type byte and advance offset
                // past the longest block.
                interfaceData[0] = copyBytes (bytes, offset, 16);
                offset += 16;
                break;
            case 0x03:
                interfaceData[0] = copyBytes (bytes, offset, 3);
                // Both blocks start at the same offset, so block 1 overlaps block 0.
                interfaceData[1] = copyBytes (bytes, offset, 4);
                offset += 4;
                break;
            case 0x04:
                interfaceData[0] = copyBytes (bytes, offset, 4);
                offset += 4;
                break;
            default:
                // An unknown type copies nothing and reports 0 consumed bytes.
                DebugLog.error ("readZone3IfCompatibilityInfo: unsupported interface type ID %d\n", interfaceType);
                break;
        }
        
        return offset - start_offset;
    }

    /**
     * Writes the blocks back where readCompatibilityInfo took them from: types 0 and 1 one after
     * the other, types 2 to 4 from the type byte on. Returns the number of bytes written.
     */
    public final int writeCompatibilityInfo (byte[] bytes, int offset) {
        int pos = offset;
        int end = offset;
        for (byte[] block : interfaceData) {
            if (block == null)
                continue;
            System.arraycopy (block, 0, bytes, pos, block.length);
            end = Math.max (end, pos + block.length);
            if (interfaceType <= 0x01)
                pos += block.length;
        }
        return end - offset;
    }
    
    
}

/*
 * Reads and writes a 4-byte partition descriptor made of two little-endian 16-bit fields: the
 * partition offset, stored in 16-byte units, and the partition length. readBytes turns the stored
 * offset into a byte offset before adding it as entry 0 and adds the length as entry 1. writeBytes
 * divides entry 0 by 16 again, so the editor works with byte offsets while the bytes keep the unit
 * form.
 */
package pridania;

import java.io.Serializable;

import lorvadex.Toolbox;

/**
 * Partition descriptor within OEM record 0x20.
 */
@SuppressWarnings("serial")
class PartitionDescriptorForOEMRecord0x20 extends FruInfo implements Serializable {
    public PartitionDescriptorForOEMRecord0x20(int len, FruInfo parent) {
        super(0, parent);
        displayName = "Partition Descriptor";
    }
    
    @Override
    public final void addDefaultVariables() {
        addVariable("Partition Offset", true,
           "Partition Offset. LS byte first. This contains the offset within the "
          +"physical FRU Information device of the partition divided by 10h", 0);
        
        addVariable("Partition Length", true,
           "Partition Length. LS byte first. This contains the length of the partition.", 0);
    }
    
    @Override
    public final boolean readBytes(byte[] byteArray, int startingIndex, int dataLen) {
        int partitionOffset = 0;
        int partitionLength = 0;
        InfoVarInteger var;
        
        partitionOffset = Toolbox.unsignedByte(byteArray[startingIndex ]) |
                         (Toolbox.unsignedByte(byteArray[startingIndex + 1]) << 8);
        // The offset is scaled from 16-byte units to bytes. The bytes 0x12 0x00 give 18 units,
        // which is 288 bytes.
        partitionOffset <<= 4;  // This value contains offset in 16 byte units
        var = new InfoVarInteger("Partition Offset", 0, 1, true, true,
          "Partition Offset. LS byte first. This contains the offset within the "
          +"physical FRU Information device of the partition divided by 10h", partitionOffset);
        getEntries().add(var);
        
        partitionLength = Toolbox.unsignedByte(byteArray[startingIndex + 2]) |
                         (Toolbox.unsignedByte(byteArray[startingIndex + 3]) << 8);
        var = new InfoVarInteger("Partition Length", 0, 0, true, true,
          "Partition Length. LS byte first. This contains the length of the partition.", partitionLength);
        getEntries().add(var);
        
        return true;
    }
    
    @Override
    public final int writeBytes(byte[] byteArray, int startingIndex) {
        int partitionOffset = 0;
        int partitionLength = 0;
        
        // Integer division rounds down, so a byte offset that is not a multiple of 16 is lost. For
        // example, 300 becomes 18 units and reads back as 288.
        partitionOffset = getIntValue(0) / 16;
        byteArray[startingIndex] = (byte)partitionOffset;
        // Only the low 16 bits survive the two byte casts, so an offset of 0x100000 bytes or more
        // after the division by 16 wraps.
        byteArray[startingIndex + 1] = (byte)(partitionOffset >> 8);
        
        // The length is written without scaling, and, as with the offset, only its low 16 bits are
        // kept.
        partitionLength = getIntValue(1);
        byteArray[startingIndex + 2] = (byte)partitionLength;
        byteArray[startingIndex + 3] = (byte)(partitionLength >> 8);
        
        return 4;
    }
    
    @Override
    public final void update() {
    }
    
    @Override
    public String toString() {
        return displayName;
    }
    
}

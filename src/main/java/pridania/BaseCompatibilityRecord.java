/*
 * Models one compatibility record as a FruInfo node. addDefaultVariables builds an empty record.
 * addCompatibilityVariables takes five header variables the caller has already read and parses the
 * body from a byte array. writeBytes serializes the header and body back. Parsing and writing both
 * depend on the order of the entry list: the header at indices 0 to 4, the four fixed body fields
 * at 5 to 8, then one entry per code range mask byte.
 */
package pridania;

import java.io.Serializable;

import lorvadex.Toolbox;

class BaseCompatibilityRecord extends FruInfo implements Serializable {

    /**
     * Constructor for BaseCompatibilityRecord.
     * The record always starts at relative offset 0.
     */
    public BaseCompatibilityRecord(int offsetAddress, FruInfo parent) {
        // The offsetAddress argument is ignored; the record is positioned by the offset passed to
        // addCompatibilityVariables and writeBytes.
        super(0, parent);
        displayName = "Base Compatibility Record";
    }

    // ************************** methods implements abstract base methods *****************************************

    @Override
    public final void addDefaultVariables() {
        // Four default body fields, created in the same order that addCompatibilityVariables parses them.
        setRecordType(4);
        addVariable("Manufacturer ID", true,
                "3-byte Manufacturer ID field, as specified in the Get Device ID command in the IPMI V1.0 specification.",
                0);
        addVariable("Entity ID code", true, "Designates the type of entity for which compatibility is being specified.",
                0);
        addVariable("Compatibility Base", true,
                "Entities that do not have matching compatibility base values should be considered incompatible.",
                0);
        addVariable("Code start", true,
                "Indicates the starting code for a range of compatible codes within a given compatibility set.",
                0);
    }

    /**
     * Adds the already read header variables and reads the record body.
     * @param in
     * @param offsetStart
     * @param recordLength number of body bytes to read
     * @param recordTypeId
     * @param headerChecksum
     * @param recordChecksum
     * @param formatVersion
     */
    public final void addCompatibilityVariables(
        byte[] in,
        int offsetStart,
        InfoVarInteger recordLength,
        InfoVarInteger recordTypeId,
        InfoVarInteger headerChecksum,
        InfoVarInteger recordChecksum,
        InfoVarInteger formatVersion) {
        // The header variables go first and in this order, so they take entries 0 to 4. writeBytes
        // reads the body fields by fixed index starting at 5, so changing this order would make it
        // write the wrong values.
        getEntries().add(recordTypeId);
        getEntries().add(formatVersion);
        getEntries().add(recordLength);
        getEntries().add(recordChecksum);
        getEntries().add(headerChecksum);
        // offsetStart must point at the first body byte, because the manufacturer ID is read from
        // it directly.
        setCurrentOffset(offsetStart);

        // Counts the body bytes still to read. The six fixed bytes are subtracted below, and
        // whatever remains is read as code range masks; for example, recordLength 8 leaves 2
        // masks.
        int currentLength = recordLength.getValue();

        // Three bytes, least significant first: bytes 0x12, 0x34, 0x56 give 0x563412.
        InfoVarInteger var =
            new InfoVarInteger("Manufacturer ID",
                1, 1, false, true,
                "3-byte Manufacturer ID field, as specified in the Get Device ID command in the IPMI V1.0 specification.",
                (Toolbox.unsignedByte(in[getCurrentOffset()])
                    | (Toolbox.unsignedByte(in[getCurrentOffset() + 1]) << 8))
                    | (Toolbox.unsignedByte(in[getCurrentOffset() + 2]) << 16));
        getEntries().add(var);
        advanceOffset(3);
        currentLength -= 3;

        InfoVarInteger var1 =
            new InfoVarInteger("Entity ID code",
                1, 1, false, true,
                "Designates the type of entity for which compatibility is being specified.",
                Toolbox.unsignedByte(in[getCurrentOffset()]));
        getEntries().add(var1);
        incrementOffset();
        currentLength--;

        InfoVarInteger var2 = new InfoVarInteger("Compatibility base",
            1, 1,
            false, true, "Entities that do not have matching compatibility base values should " +
            "be considered incompatible.", Toolbox.unsignedByte(in[getCurrentOffset()]));
        getEntries().add(var2);
        incrementOffset();
        currentLength--;

        // Only the low seven bits are kept, so a byte 0x85 gives code start 5, and the mask ranges
        // below are based on that value.
        InfoVarInteger var3 = new InfoVarInteger("Code start",
            1, 1, false,
            true, "Indicates the starting code for a range of compatible codes within a given compatibility set.",
            Toolbox.unsignedByte(in[getCurrentOffset()]) & 0x7f);
        getEntries().add(var3);
        incrementOffset();
        currentLength--;

        // Mask k covers versions codeStart+8k+1 to codeStart+8k+8; for example, code start 3 and
        // mask 1 give versions 12 to 19. If recordLength is below 6, currentLength is already zero
        // or negative here and no mask is read.
        int maskNum = 0;
        while (currentLength > 0) {
            InfoVarInteger var4 =
                new InfoVarInteger("Code range mask " + maskNum, 1,
                    1, false, true,
                    String.format("If set bit 0 to 7 correspond from version %d to %d",
                    var3.getValue() + (maskNum << 3) + 1,
                    var3.getValue() + (maskNum << 3) + 8),
                    Toolbox.unsignedByte(in[getCurrentOffset()]));
            getEntries().add(var4);
            incrementOffset();
            currentLength--;
            maskNum++;
        }
    }

    /**
     * @param dest
     * @param offsetStart
     * @return number of bytes written
     */
    @Override
    public final int writeBytes(byte[] dest, int offsetStart) {
        // Up to the loop, offset counts entry indices, not bytes: it is 5 after the header and 9
        // after the fixed fields, which is the index of the first mask entry.
        int offset = 0;
        writeRecordHeader(dest, offsetStart);
        // The body starts five bytes after offsetStart, which is the header size assumed here.
        setCurrentOffset(offsetStart + 5);
        offset += 5;
        // This is the index of the last entry; the loop writes entries 9 through n, one byte each.
        int n = entries.size() - 1;

        // variable 5: 3-byte manufacturer ID, low byte first
        dest[getCurrentOffset()] = (byte) this.getIntValue(5);
        dest[getCurrentOffset() + 1] = (byte) (this.getIntValue(5) >> 8);
        dest[getCurrentOffset() + 2] = (byte) (this.getIntValue(5) >> 16);
        advanceOffset(3);
        // The index moves by one, not three, because the three-byte manufacturer ID is a single
        // entry.
        offset++;

        dest[getCurrentOffset()] = getByteValue(6);
        incrementOffset();
        offset++;

        dest[getCurrentOffset()] = getByteValue(7);
        incrementOffset();
        offset++;

        dest[getCurrentOffset()] = getByteValue(8);
        incrementOffset();
        offset++;

        for (; offset <= n; offset++) {
            dest[getCurrentOffset()] = getByteValue(offset);
            incrementOffset();
        }
        // The byte count comes from the final position; for example, two masks give 5 + 6 + 2 = 13
        // bytes.
        offset = getCurrentOffset() - offsetStart;
        return offset;
    }

    /* (non-Javadoc)
     * @see pridania.FruInfo#update()
     */
    @Override
    public final void update() {
    }

    /* (non-Javadoc)
     * @see pridania.FruInfo#toString()
     */
    @Override
    public String toString() {
        // Returns the fixed name assigned in the constructor.
        return (displayName);
    }

}

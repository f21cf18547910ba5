/*
 * Models one FRU section that holds a single unsigned byte, the Carrier Manager FRU Device ID.
 * addDefaultVariables registers that field with value 0. readBytes parses it from the buffer into
 * an InfoVarInteger entry and advances the section offset by one. writeBytes stores the first
 * entry's int value back as one byte.
 */
package pridania;

import lorvadex.Toolbox;

/**
 * Carrier Manager FRU Device ID of the Cooled FRUs.
 */
class FruDeviceId extends FruInfo implements java.io.Serializable {
    public FruDeviceId(int offset, FruInfo previousSection) {
        super(0, previousSection);
        displayName = "FruDeviceId";
    }

    @Override
    public final void addDefaultVariables() {
        addVariable("FRU Device ID", true, "The Carrier Manager FRU Device IDs for the Cooled FRUs. The value 0xfe shall indicate all FRUs in the Cooled FRUs Carrier Number MicroTCA Carrier.", 0);
    }

    @Override
    public final boolean readBytes(byte[] b, int offset, int size) {
        // The byte is read unsigned, so 0xfe becomes 254 and not -2.
        InfoVarInteger fruDeviceId = new InfoVarInteger("FRU Device ID", 0, 0, false, true, "The Carrier Manager FRU Device IDs for the Cooled FRUs. The value 0xfe shall indicate all FRUs in the Cooled FRUs Carrier Number MicroTCA Carrier.", Toolbox.unsignedByte(b[offset]));
        getEntries().add(fruDeviceId);
        advanceOffset(1);

        return true;
    }

    @Override
    public final int writeBytes(byte[] b, int offset) {
        // The cast keeps only the low 8 bits. The returned 1 is the number of bytes written.
        b[offset] = (byte) getIntValue(0);
        return 1;
    }

    @Override
    public final void update() {
    }

    @Override
    public String toString() {
        return displayName;
    }
}

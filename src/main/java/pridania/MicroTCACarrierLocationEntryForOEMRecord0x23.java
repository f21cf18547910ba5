/*
 * Models one carrier location entry as five editable integer fields and converts them to and from
 * a 7-byte layout. The layout is three single bytes (carrier, slot and tier number) followed by
 * two 16-bit origin values stored low byte first. readBytes appends the fields in a fixed order,
 * and writeBytes reads them back by index 0 to 4, so the two methods must keep the same field
 * order. addDefaultVariables builds the same five fields with zero values.
 */
package pridania;

import java.io.Serializable;

import lorvadex.Toolbox;

@SuppressWarnings("serial")
class MicroTCACarrierLocationEntryForOEMRecord0x23 extends FruInfo implements Serializable {

    /**
     * Fields come from addDefaultVariables or readBytes, not from the constructor, which sets only
     * the display name.
     */
    public MicroTCACarrierLocationEntryForOEMRecord0x23(int offset, FruInfo parentFruInfo) {
        super(0, parentFruInfo);
        displayName = "Carrier Location Entry";
    }

    @Override
    public final void addDefaultVariables() {
        addVariable("Carrier Number", true, "The Carrier Number for this MicroTCA Carrier Entry.", 0);
        addVariable("Slot Number", true, "The physical Slot Number of the lower left corner of this MicroTCA Carrier within this Shelf", 0);
        addVariable("Tier Number", true, "The physical Tier Number of the lower left corner of this MicroTCA Carrier within this Shelf", 0);
        addVariable("Carrier Origin Y", true, "See REQ 3.154 for details", 0);
        addVariable("Carrier Origin X", true, "See REQ 3.155 for details", 0);
    }
    @Override
    public final boolean readBytes(byte[] arr, int pointer, int length) {

        // Each field is read at the current offset, which the previous step advanced by that
        // field's width.
        setCurrentOffset(pointer);
        InfoVarInteger e;


        e = new InfoVarInteger();

        e.setName("Carrier Number");
        e.setType(0);
        e.setEditable(true);
        e.setDescription("The Carrier Number for this MicroTCA Carrier Entry");
        // unsignedByte yields 0 to 255 instead of a negative Java byte; e.g. 0xC8 reads as 200,
        // not -56.
        e.setValue(Toolbox.unsignedByte(arr[getCurrentOffset()]));
        getEntries().add(e);
        setCurrentOffset(getCurrentOffset() + 1);

        e = new InfoVarInteger();

        e.setName("Slot Number");
        e.setType(0);
        e.setEditable(true);
        e.setDescription("The physical Slot Number of the lower left corner of this MicroTCA Carrier within this Shelf");
        e.setValue(Toolbox.unsignedByte(arr[getCurrentOffset()]));
        getEntries().add(e);
        setCurrentOffset(getCurrentOffset() + 1);

        e = new InfoVarInteger();

        e.setName("Tier Number");
        e.setType(0);
        e.setEditable(true);
        e.setDescription("The physical Tier Number of the lower left corner of this MicroTCA Carrier within this Shelf");
        e.setValue(Toolbox.unsignedByte(arr[getCurrentOffset()]));
        getEntries().add(e);
        setCurrentOffset(getCurrentOffset() + 1);

        e = new InfoVarInteger();

        e.setName("Carrier Origin Y");
        e.setType(0);
        e.setEditable(true);
        e.setDescription("See REQ 3.154 for details");
        // Two bytes combine low byte first: 0x34 then 0x12 give 0x34 | 0x12 << 8 = 0x1234 = 4660;
        // the shift binds tighter than |, so no parentheses are needed.
        e.setValue(Toolbox.unsignedByte(arr[getCurrentOffset()]) |
                Toolbox.unsignedByte(arr[getCurrentOffset() + 1]) << 8);
        getEntries().add(e);
        setCurrentOffset(getCurrentOffset() + 2);

        e = new InfoVarInteger();

        e.setName("Carrier Origin X");
        e.setType(0);
        e.setEditable(true);
        e.setDescription("See REQ 3.155 for details");
        e.setValue(Toolbox.unsignedByte(arr[getCurrentOffset()]) |
                Toolbox.unsignedByte(arr[getCurrentOffset() + 1]) << 8);
        getEntries().add(e);

        return true;
    }

    @Override
    public final int writeBytes(byte[] arr, int pointer) {
        // Writes the same 7-byte layout readBytes reads. Only the low 8 or 16 bits of each value are
        // kept.
        arr[pointer] = getByteValue(0);  // Carrier Number
        // Indices 0 to 4 are the entries in the order readBytes added them, so index 1 is the slot
        // number and index 2 is the tier number.
        arr[pointer + 1] = getByteValue(1);
        arr[pointer + 2] = getByteValue(2);
        arr[pointer + 3] = (byte) getIntValue(3); // Origin Y LS byte
        // The right shift keeps bits 8 to 15; e.g. 4660 (0x1234) is written as 0x34 and then 0x12.
        arr[pointer + 4] = (byte) (getIntValue(3) >> 8);
        arr[pointer + 5] = (byte) getIntValue(4); // Origin X LS byte
        arr[pointer + 6] = (byte) (getIntValue(4) >> 8);
        // 7 is three single-byte fields plus two 2-byte origin fields.
        return 7;
    }

    @Override
    public final void update() {

    }

    @Override
    public String toString() {
        return displayName;
    }

}

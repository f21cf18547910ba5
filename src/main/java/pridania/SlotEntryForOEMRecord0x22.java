package pridania;

import java.io.Serializable;

import lorvadex.Toolbox;

/**
 * <p>Implements FruInfo for a MicroTCA Slot Entry.</p>
 *
 * <p>Slot Entry format:</p>
 *
 * <pre>
 *  Pos.  Field
 *  0     Site Number. This field, when combined with the Site Type,
 *        forms a MicroTCA Carrier Local Address of the FRU
 *
 *  1     Site Type. See Table 3-14
 *
 *  2     Slot Number. This is the MicroTCA Carrier relative physical
 *        Slot Number for the Slot
 *
 *  3     Tier Number. This is the MicroTCA Carrier relative Tier Number
 *        for the Slot
 *
 *  4-5   Slot Origin Y (low byte first)
 *
 *  6-7   Slot Origin X (low byte first)
 *
 * </pre>
 */
class SlotEntryForOEMRecord0x22 extends FruInfo implements Serializable {

  /**
   * The index argument is unused; the record offset always starts at 0 and is set by readBytes.
   */
  public SlotEntryForOEMRecord0x22(int index, FruInfo multiRecordInfo) {
    super(0, multiRecordInfo);
    displayName = "Slot Entry";
  } // SlotEntryForOEMRecord0x22

  @Override
  public final void addDefaultVariables() {
    addVariable("Site Number", true, "", 0);
    addVariable("Site Type", true, "", getSiteTypes(), false);
    addVariable("Slot Number", true, "", 0);
    addVariable("Tier Number", true, "", 0);
    addVariable("Slot Origin Y", true, "", 0);
    addVariable("Slot Origin X", true, "", 0);
  } // addDefaultVariables

  /**
   * Reads eight bytes starting at offset without checking end or the array length, so a short
   * record throws ArrayIndexOutOfBoundsException.
   */
  @Override
  public final boolean readBytes(byte[] data, int offset, int end) {
    displayName = "Slot Entry";
    setCurrentOffset(offset);

    InfoVarInteger siteNumber = new InfoVarInteger();
    siteNumber.setName("Site Number");
    siteNumber.setType(0);
    siteNumber.setEditable(true);
    siteNumber.setDescription("Site Number. This field, when combined with the Site Type, forms a MicroTCA Carrier Local Address of the FRU");
    siteNumber.setValue(Toolbox.unsignedByte(data[getCurrentOffset()]));
    getEntries().add(siteNumber);

    setCurrentOffset(getCurrentOffset() + 1);

    InfoVarMultipleChoice siteTypeChoice
      = new InfoVarMultipleChoice("Site Type",
                                  false,
                                  true,
                                  "Site Type. See Table 3-14 for values",
                                  Toolbox.unsignedByte(data[getCurrentOffset()]),
                                  getSiteTypes());

    getEntries().add(siteTypeChoice);

    setCurrentOffset(getCurrentOffset() + 1);

    InfoVarInteger slotNumber = new InfoVarInteger();
    slotNumber.setName("Slot Number");
    slotNumber.setType(0);
    slotNumber.setEditable(true);
    slotNumber.setDescription("Slot Number. This is the MicroTCA Carrier relative physical Slot Number for the Slot.");
    slotNumber.setValue(Toolbox.unsignedByte(data[getCurrentOffset()]));
    getEntries().add(slotNumber);

    setCurrentOffset(getCurrentOffset() + 1);

    InfoVarInteger tierNumber = new InfoVarInteger();
    tierNumber.setName("Tier Number");
    tierNumber.setType(0);
    tierNumber.setEditable(true);
    tierNumber.setDescription("Tier Number. This is the MicroTCA Carrier relative Tier Number for the Slot.");
    tierNumber.setValue(Toolbox.unsignedByte(data[getCurrentOffset()]));
    getEntries().add(tierNumber);

    setCurrentOffset(getCurrentOffset() + 1);

    InfoVarInteger slotOriginY = new InfoVarInteger();
    slotOriginY.setName("Slot Origin Y");
    slotOriginY.setType(0);
    slotOriginY.setEditable(true);
    slotOriginY.setDescription("Slot Origin Y");
    // Two bytes are combined low byte first, so bytes 0x34 0x12 give 0x1234 (4660).
    slotOriginY.setValue(Toolbox.unsignedByte(data[getCurrentOffset()])
                         | (Toolbox.unsignedByte(data[getCurrentOffset() + 1]) << 8));
    getEntries().add(slotOriginY);

    // The origin fields are two bytes wide, so the offset moves by 2 here, unlike the single-byte
    // fields above.
    setCurrentOffset(getCurrentOffset() + 2);

    InfoVarInteger slotOriginX = new InfoVarInteger();
    slotOriginX.setName("Slot Origin X");
    slotOriginX.setType(0);
    slotOriginX.setEditable(true);
    slotOriginX.setDescription("Slot Origin X");
    slotOriginX.setValue(Toolbox.unsignedByte(data[getCurrentOffset()])
                         | (Toolbox.unsignedByte(data[getCurrentOffset() + 1]) << 8));
    getEntries().add(slotOriginX);

    return (true);
  } // readBytes

  @Override
  public final void update() {
  } // update

  /**
   * Field indices 0 to 5 follow the order in which readBytes added them; reordering either
   * method misaligns the written bytes.
   */
  @Override
  public final int writeBytes(byte[] data, final int offset) {
    int count = 0;
    data[offset] = getByteValue(0);
    data[offset + 1] = getByteValue(1);
    data[offset + 2] = getByteValue(2);
    data[offset + 3] = getByteValue(3);
    int originY = getIntValue(4);
    // The cast keeps the low 8 bits, and the shift then writes the next 8, so 4660 is written as
    // 0x34, 0x12; higher bits are dropped.
    data[offset + 4] = (byte) originY;
    data[offset + 5] = (byte) (originY >> 8);
    int originX = getIntValue(5);
    data[offset + 6] = (byte) originX;
    data[offset + 7] = (byte) (originX >> 8);

    // The entry always occupies eight bytes, matching the layout in the class header.
    count += 8;

    return (count);
  } // writeBytes

  @Override
  public String toString() {
    return (displayName);
  } // toString

} // class SlotEntryForOEMRecord0x22

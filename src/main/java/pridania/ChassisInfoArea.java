/*
 * Parses and rebuilds the chassis info area of a FRU image. readBytes reads the format version,
 * length, chassis type, part number and serial number, then checks the trailing checksum; it
 * appends one entry per field and ORs any problems into the error status. writeBytes writes every
 * entry except the last, the checksum, through the shared current offset. It then adds the end
 * mark and padding and writes the length byte and a freshly computed checksum. writeBytes depends
 * on the order readBytes creates, with the length at index 1 and the checksum last.
 */
package pridania;

import app.log.DebugLog;

import java.io.Serializable;

import lorvadex.Toolbox;
import lorvadex.LorvaDexUtil;

class ChassisInfoArea extends FruInfo implements Serializable {

    private static final int debugFlag = DebugLog.indexOfModule ("FRU_EDITOR");

    /**
     * Constructor for ChassisInfoArea.
     * @param offset
     * @param parent
     */
    public ChassisInfoArea (int offset, FruInfo parent) {
        // Both arguments are ignored; the area is built with offset 0 and no parent, and readBytes
        // stores the real start in areaOffset.
        super (0, null);
    }

    // ************************* begin of implementations virtual base methods *******************************************************

    @Override
    public final void addDefaultVariables() {
        // Adds no variables, so the entry list stays empty until readBytes fills it.
        DebugLog.warning ("ChassisInfoArea.addDefaultVariables(): not implemented\n");
    }


    @Override
    public final boolean readBytes (byte[] buffer, int offsetStart, int totalLength) {

        // displayName is assigned only here, so toString returns null before readBytes has run.
        displayName = "Chassis Info Area";
        areaOffset = offsetStart;
        this.setCurrentOffset (offsetStart);

        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("ChassisInfoArea.readBytes() offset=%d\n", offsetStart);
        }

        InfoVarInteger formatVersion = new InfoVarInteger ("Chassis Info Area Format Version", 0, 0,
                false, true, "The 'Chassis Info Area Format Version' variable", LorvaDexUtil.lowNibble (buffer[getCurrentOffset()]));
        getEntries().add(formatVersion);
        // Only the low nibble is the version. A value other than 1 is recorded and adds 2 to the
        // error status, but reading continues.
        if (formatVersion.getValue() != 1) {
            DebugLog.recordError (5, "ChassisInfoArea->setFormatVersion");
            setErrorStatus(getErrorStatus() | 2);
        }
        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("[%d/0x%x] format version = 0x%x\n", getCurrentOffset(), getCurrentOffset(), formatVersion.getValue());
        }
        incrementOffset();


        // The length byte counts 8-byte units and is stored in bytes, so a raw 4 becomes 32.
        InfoVarInteger length = new InfoVarInteger ("Chassis Info Area Length", 0, 0, false,
                false, "This value represents the length of the 'Chassis Info Area'", Toolbox.unsignedByte (buffer[getCurrentOffset()]) << 3);
        getEntries().add(length);
        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("[%d/0x%x] length = 0x%x\n", getCurrentOffset(), getCurrentOffset(), length.getValue());
        }

        incrementOffset();

        // ChoiceValueList.of numbers the 23 labels from 1 upward in list order, so "Other" is 1
        // and a byte of 0x17 reads as "Rack Mount Chassis".
        InfoVarMultipleChoice chassisType = new InfoVarMultipleChoice ("Chassis Type", false,
                true, "Here is declared which chassis is in use", Toolbox.unsignedByte (buffer[getCurrentOffset()]),
                ChoiceValueList.of(
                1, 23,
                "Other",
                "Unknown",
                "Desktop",
                "Low Profile Desktop",
                "Pizza Box",
                "Mini Tower",
                "Tower",
                "Portable",
                "LapTop",
                "Notebook",
                "Hand Held",
                "Docking Station",
                "All-in-one",
                "Subnotebook",
                "Space-saving",
                "Lunch Box",
                "Main Server Chassis",
                "Expansion Chassis",
                "SubChassis",
                "Bus Expansion Chassis",
                "Peripheral Chassis",
                "RAID Chassis",
                "Rack Mount Chassis"));
        getEntries().add(chassisType);
        // The check result is ORed into the error status only when it is nonzero.
        setValueCheckResult (IntegrityCheck.checkLength (9, chassisType.getCurrentValue(), "ChassisInfoArea->ChassisType"));
        if (getValueCheckResult() != 0) {
            setErrorStatus(getErrorStatus() | getValueCheckResult());
        }
        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("[%d/0x%x] chassis type = 0x%x\n", getCurrentOffset(), getCurrentOffset(), chassisType.getCurrentValue());
        }
        incrementOffset();

        // The type/length byte at the current offset and the text from readFieldText make up the
        // entry. The next field is read from wherever readFieldText leaves the offset.
        InfoVarString chassisPartNo = new InfoVarString ("Chassis Part Number", 3, 3, false,
                true, buffer[getCurrentOffset()], "The part number of the chassi", readFieldText(buffer));

        chassisPartNo.setLength(chassisPartNo.getText().length());
        getEntries().add(chassisPartNo);
        if (chassisPartNo.getText() == null) {
            chassisPartNo.setOffset(10);
            DebugLog.recordError (0, "ChassisInfoArea->setChassisPartNumber");
        }
        else {
            chassisPartNo.setOffset(6);
            setStringCheckResult (IntegrityCheck.checkCharacters (1, chassisPartNo.getText(), "ChassisInfoArea->ChassisPartNumber"));
            if (getStringCheckResult() != 0) {
                setErrorStatus(getErrorStatus() | getStringCheckResult());
            }
        }
        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("[%d/0x%x] part number = %s\n", getCurrentOffset(), getCurrentOffset(), chassisPartNo.getText());
        }

        InfoVarString serialNumber = new InfoVarString ("Chassis Serial Number", 3, 3, false,
                true, buffer[getCurrentOffset()], "The serial number of the chassis", readFieldText(buffer));
        serialNumber.setLength(serialNumber.getText().length());
        getEntries().add(serialNumber);

        if (serialNumber.getText() == null) {
            serialNumber.setOffset(10);
            DebugLog.recordError (0, "ChassisInfoArea->setChassisSerialNumber");
        }
        else {
            serialNumber.setOffset(6);
            setStringCheckResult (IntegrityCheck.checkCharacters (1, serialNumber.getText(), "ChassisInfoArea->ChassisSerialNumber"));
            if (getStringCheckResult() != 0) {
                setErrorStatus(getErrorStatus() | getStringCheckResult());
            }
        }
        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("[%d/0x%x] serial number = %s\n", getCurrentOffset(), getCurrentOffset(), serialNumber.getText());
        }

        // The entry holds the value Toolbox.crc computes over the first length-1 bytes of the
        // area. The byte actually stored in the image is only used for the comparison below.
        InfoVarInteger chassisCheckSum = new InfoVarInteger ("Chassis Info Checksum (zero checksum)",
                0, 0, false,
                false, "The CRC value of this area", Toolbox.unsignedByte((byte) Toolbox.crc(buffer, this.areaOffset, length.getValue() - 1)));
        chassisCheckSum.setDisplayFormat (1);
        getEntries().add(chassisCheckSum);

        // With start 64 and length 32, the stored checksum is buffer[95]. A mismatch adds 4 to the
        // error status.
        if ((chassisCheckSum.getValue() & 0xff) != (buffer[offsetStart + length.getValue() - 1] & 0xff)) {
            DebugLog.warning ("ChassisInfoArea: CRC error: found 0x%02x expected 0x%02x\n",
                (int)(buffer[offsetStart + length.getValue() - 1] & 0xff), (int)(chassisCheckSum.getValue() & 0xff));
            DebugLog.recordError (6, "ChassisInfoArea");
            setErrorStatus(getErrorStatus() | 4);
        }

        // Problems show up only in the error status; this method returns true in every case.
        return true;
    }


    /**
     * Does nothing; the chassis area has no child entries to add.
     */
    @Override
    public final void update() {
    }


    @Override
    public final int writeBytes (byte[] destination, int offset) {
        // startOffset is where the length byte and the start of the checksum range are taken from
        // after the loop.
        int startOffset = offset;

        // Writing advances the object's own current offset, so when the method returns it points
        // just past the area.
        setCurrentOffset (offset);

        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info ("ChassisInfoArea.writeBytes for %s\n", displayName);
        }

        if (entries == null) {
            DebugLog.warning ("ChassisInfoArea.writeBytes: no data storage - quit writeBytes()\n");
            return -1;
        }

        // the last variable is the checksum, it is computed below
        for (int i = 0; i < entries.size() - 1; i++) {
            Object o = entries.get(i);
            // Integers are written whether or not they are dirty, one byte each.
            if (o instanceof InfoVarInteger) {
                InfoVarInteger v = (InfoVarInteger) o;

                if (DebugLog.isDebugEnabled(debugFlag)) {
                    DebugLog.info ("   [0x%03x] INTEGER \"%s\"=%d\n", getCurrentOffset(), v.getName(), v.getValue());
                }

                // Entry 1 is the length kept in bytes, so it is written in 8-byte units and
                // overwritten again after padding.
                if (i == 1) {
                    destination[getCurrentOffset()] = (byte) (v.getValue() / 8);
                }
                else {
                    destination[getCurrentOffset()] = (byte) v.getValue();
                }
                this.incrementOffset();
            }

            if (o instanceof InfoVarString) {
                InfoVarString stringVariable = (InfoVarString) o;
                if (DebugLog.isDebugEnabled(debugFlag)) {
                    DebugLog.info ("   [0x%03x] STRING  \"%s\"=%s\n", getCurrentOffset(), stringVariable.getName(), stringVariable.getText());
                }

                // Writes the type/length byte, then text.length() bytes from getBytes, which uses
                // the platform default charset.
                destination[getCurrentOffset()] = stringVariable.encodeTypeLength();
                this.incrementOffset();
                String text = stringVariable.getText();
                byte[] ab = text.getBytes();
                for (int offsetStart = 0; offsetStart < text.length(); offsetStart++) {
                    destination[getCurrentOffset()] = ab[offsetStart];
                    this.incrementOffset();
                }
            }

            if (o instanceof InfoVarMultipleChoice) {
                InfoVarMultipleChoice multipleChoice = (InfoVarMultipleChoice) o;
                if (DebugLog.isDebugEnabled(debugFlag)) {
                    DebugLog.info ("   [0x%03x] MULTIPLE_CHOICE \"%s\"=%d\n", getCurrentOffset(), multipleChoice.getName(),
                        multipleChoice.getCurrentValue());
                }

                destination[getCurrentOffset()] = (byte) multipleChoice.getCurrentValue();
                this.incrementOffset();
            }
        }

        destination[getCurrentOffset()] = (byte)0xc1; // 0xc1 is end mark of Chassis Info Area
        this.incrementOffset();

        // pad the area to a multiple of 8 bytes
        while (((getCurrentOffset() + 1 ) & 0x7) != 0) {
            DebugLog.info ("ChassisInfoArea.writeBytes: offset = 0x%x => add pad byte\n", getCurrentOffset());
            this.incrementOffset();
        }

        // Padding leaves the current offset on the last byte of the area, where offset+1 is a
        // multiple of 8 in absolute terms. Pad bytes are skipped, not written. For example, start
        // 16 with offset 30 after the end mark pads to 31, giving a total length of 16.
        int totalLength = getCurrentOffset() + 1 - startOffset;

        // Stores the final length in 8-byte units; for example, 16 becomes 2.
        destination[startOffset + 1] = (byte)(totalLength / 8);
        // The checksum goes in the last byte and is computed over the totalLength-1 bytes before
        // it, the same range readBytes checks.
        destination[getCurrentOffset()] = (byte) Toolbox.crc (destination, startOffset, totalLength - 1);
        // Moves past the checksum so the current offset ends at startOffset + totalLength.
        this.incrementOffset();

        return totalLength;
    }

    /**
     * @see java.lang.Object#toString
     */
    @Override
    public String toString() {
        return (displayName);
    }
}

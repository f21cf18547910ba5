/*
 * Parses and rebuilds one board info area of a FRU image. readBytes walks the area through the
 * shared current offset, appends one variable per field to the entry list and ORs any problems
 * into the error status. writeBytes walks the same list in order and writes each entry according
 * to its type. It then adds the end mark and padding and fills in the length byte and the trailing
 * checksum. writeBytes depends on the entry order that readBytes sets up, for example the length
 * entry at index 1. update and getPopupEntries offer custom info records as children that can be
 * added.
 */
package pridania;

import app.log.DebugLog;

import java.io.Serializable;

import lorvadex.Toolbox;
import lorvadex.LorvaDexUtil;

class BoardInfoArea extends FruInfo implements Serializable {

    /**
     * Module index that gates the optional debug logging below.
     */
    private static final int debugFlag = DebugLog.indexOfModule ("FRU_EDITOR");
    /**
     * Constructor for BoardInfoArea.
     * @param offset
     * @param parent
     */
    public BoardInfoArea (int offset, FruInfo parent) {
        // Both arguments are ignored: the area is built with offset 0 and no parent, and readBytes
        // later records the real start in areaOffset.
        super (0, null);
    }

    // ************************* begin of implementations virtual base methods *******************************************************

    @Override
    public final void addDefaultVariables() {
        // Adds no variables, so the entry list stays empty until readBytes fills it.
        DebugLog.warning ("BoardInfoArea.addDefaultVariables(): not implemented\n");
    }


    /**
     * @param buffer
     * @param offsetStart bufferIndex within of the PROM data; the index of the 1st byte of this sub area structure.
     * @param totalLength
     * @return always true
     */
    @Override
    public final boolean readBytes (byte[] buffer, int offsetStart, int totalLength) {
        // displayName is assigned only here, so toString returns null until readBytes has run.
        displayName = "Board Info Area ";
        // The area start is kept separately because the current offset moves past it while fields
        // are read, and the checksum at the end needs it.
        areaOffset = offsetStart;
        this.setCurrentOffset (offsetStart);

        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info("BoardInfoArea.readBytes() offset=%d\n", offsetStart);
        }


        // byte 0: info area format version
        InfoVarInteger formatVersion = new InfoVarInteger ("Board Info Area Format Version", 0, 0, false,
                true, "The 'Board Info Area Format Version' variable", LorvaDexUtil.lowNibble (buffer[getCurrentOffset()]));
        getEntries().add(formatVersion);
        // Only the low nibble of the first byte is taken as the version. Any value other than 1 is
        // recorded and adds 2 to the error status, but parsing continues.
        if (formatVersion.getValue() != 1) {
            DebugLog.recordError (5, "BoardInfoArea->setFormatVersion");
            setErrorStatus(getErrorStatus() | 2);
        }
        incrementOffset();


        // byte 1: length
        InfoVarInteger variableAreaLength = new InfoVarInteger ("Board Info Area Length", 0, 0,
                false, false, "This value represents the length of the 'Board Info Area'", Toolbox.unsignedByte (buffer[getCurrentOffset()]) << 3);
        // The length byte counts 8-byte units and is stored as bytes, so a raw 0x06 becomes 48.
        // writeBytes divides entry 1 by 8 again.
        getEntries().add(variableAreaLength);
        incrementOffset();

        // next byte: Language Code
        InfoVarMultipleChoice languageChoices = new InfoVarMultipleChoice ("Language Code", false, true,
                "Any language code other than English indicates that the string data is encoded as Unicode", Toolbox.unsignedByte (buffer[getCurrentOffset()]), getLanguageChoices());
        getEntries().add(languageChoices);
        // The result from IntegrityCheck is ORed into the error status only when it is nonzero.
        setValueCheckResult (IntegrityCheck.checkLength (10, languageChoices.getCurrentValue(), "BoardInfoArea->LanguageCode"));
        if (getValueCheckResult() != 0) {
            setErrorStatus(getErrorStatus() | getValueCheckResult());
        }
        incrementOffset();


        // next 3 bytes: manufacture date/time, low byte first
        InfoVarDateTime manufactureDate = new InfoVarDateTime ();
        manufactureDate.setName ("Manufacture Date/Time");
        manufactureDate.setEditable (true);
        manufactureDate.setDescription ("That is the Board Manufacture Date / Time.");
        // Three bytes, least significant first, form the value passed to setDateFromIpmi;
        // writeBytes splits toIpmiMinutes back into three bytes in the same order.
        manufactureDate.setDateFromIpmi (Toolbox.unsignedByte (buffer[getCurrentOffset()])
                | Toolbox.unsignedByte (buffer[getCurrentOffset() + 1]) << 8
                | Toolbox.unsignedByte (buffer[getCurrentOffset() + 2]) << 16);
        getEntries().add(manufactureDate);
        advanceOffset (3);

        // Each string entry takes the type/length byte at the current offset and the text from
        // readFieldText. There is no explicit advance afterwards, so the next field is read from
        // wherever readFieldText leaves the offset.
        InfoVarString manufacturer = new InfoVarString ("Board Manufacturer", 3, 3, false, true,
                buffer[getCurrentOffset()], "That is the Board Manufacturer Name", readFieldText(buffer));
        manufacturer.setLength(manufacturer.getText().length());
        getEntries().add(manufacturer);
        // A null text gets field offset 10 and an error record. Present text gets offset 6 and a
        // character check whose nonzero result is ORed into the error status.
        if (manufacturer.getText() == null) {
            manufacturer.setOffset(10);
            DebugLog.recordError (0, "BoardInfoArea->setBoardManufacturer");
        }
        else {
            manufacturer.setOffset(6);
            setStringCheckResult (IntegrityCheck.checkCharacters (2, manufacturer.getText(), "BoardInfoArea->BoardManufacturer"));
            if (getStringCheckResult() != 0) {
                setErrorStatus(getErrorStatus() | getStringCheckResult());
            }
        }

        InfoVarString product = new InfoVarString ("Board Product Name", 3, 3, false, true,
                buffer[getCurrentOffset()], "That is the Board Product Name", readFieldText(buffer));
        product.setLength(product.getText().length());
        getEntries().add(product);
        if (product.getText() == null) {
            product.setOffset(10);
            DebugLog.recordError (0, "BoardInfoArea->setBoardProduct");
        }
        else {
            product.setOffset(6);
            setStringCheckResult (IntegrityCheck.checkCharacters (2, product.getText(), "BoardInfoArea->BoardProduct"));
            if (getStringCheckResult() != 0) {
                setErrorStatus(getErrorStatus() | getStringCheckResult());
            }
        }

        InfoVarString serialNumber = new InfoVarString ("Board Serial Number", 3, 3, false, true,
                buffer[getCurrentOffset()], "That is the Board Serial Number", readFieldText(buffer));
        serialNumber.setLength(serialNumber.getText().length());
        getEntries().add(serialNumber);
        if (serialNumber.getText() == null) {
            serialNumber.setOffset(10);
            DebugLog.recordError (0, "BoardInfoArea->setSerialNumber");
        }
        else {
            serialNumber.setOffset(6);
            // Serial and part numbers are checked with rule 1, while the name and file ID fields
            // use rule 2.
            setStringCheckResult (IntegrityCheck.checkCharacters (1, serialNumber.getText(), "BoardInfoArea->SerialNumber"));
            if (getStringCheckResult() != 0) {
                setErrorStatus(getErrorStatus() | getStringCheckResult());
            }
        }

        InfoVarString partNumber = new InfoVarString ("Board Part Number", 3, 3, false, true,
                buffer[getCurrentOffset()], "That is the Board Part Number", readFieldText(buffer));
        partNumber.setLength(partNumber.getText().length());
        getEntries().add(partNumber);
        if (partNumber.getText() == null) {
            partNumber.setOffset(10);
            DebugLog.recordError (0, "BoardInfoArea->setPartNumber");
        }
        else {
            partNumber.setOffset(6);
            setStringCheckResult (IntegrityCheck.checkCharacters (1, partNumber.getText(), "BoardInfoArea->PartNumber"));
            if (getStringCheckResult() != 0) {
                setErrorStatus(getErrorStatus() | getStringCheckResult());
            }
        }

        InfoVarString fruFileID = new InfoVarString ("Fru File ID", 3, 3, false, true,
                buffer[getCurrentOffset()], "The FRU File version field is a pre-defined field provided as a manufacturing aid for " +
                "verifying the file that was used during manufacture or field update to load the FRU information. " +
                "The content is manufacturer-specific. This field is also provided in the Product Info area. Either or " +
                      "both fields may be 'null'", readFieldText(buffer));
        // A null text gives length 0, so a missing file ID still produces an entry.
        if (fruFileID.getText() != null) {
            fruFileID.setLength(fruFileID.getText().length());
        } else {
            fruFileID.setLength(0);
        }
            getEntries().add(fruFileID);
        if (fruFileID.getText() == null) {
            fruFileID.setOffset(10);
            DebugLog.recordError (0, "BoardInfoArea->setFruFileID");
        }
        else {
            fruFileID.setOffset(6);
            setStringCheckResult (IntegrityCheck.checkCharacters (2, fruFileID.getText(), "BoardInfoArea->FruFileID"));
            if (getStringCheckResult() != 0) {
                setErrorStatus(getErrorStatus() | getStringCheckResult());
            }
        }

        // Numbers the custom records 1, 2, 3 and so on, in the order they are read, and passes
        // each number to its CustomInfoRecord.
        int customerInfoCounter = 1; // id of next customer info area id
        int fieldType;
        // Reads custom fields until it meets the type/length byte 0xc1, which is the same end mark
        // writeBytes emits. That byte is the loop's only stop, so the area must contain it.
        do {
            fieldType = Toolbox.unsignedByte(buffer[getCurrentOffset()]);
            // The low six bits of the type/length byte give the number of data bytes that follow;
            // for example, 0xc5 gives 5, so the offset moves by 6.
            int recordLength = Toolbox.unsignedByte(buffer[getCurrentOffset()]) & 0x3f;


            // The end mark is not consumed, so the offset stays on it when the loop ends.
            if (fieldType != 0xc1) {
                DebugLog.info("readBytes: offset=%d b=0x%02x recordSize=%d/0x%02x customerInfoCounter=%d\n",
                    getCurrentOffset(), fieldType, recordLength, recordLength, customerInfoCounter);

                CustomInfoRecord customInfoRecord = new CustomInfoRecord (0, this, customerInfoCounter);
                customInfoRecord.readRecordText(buffer, getCurrentOffset());
                getEntries().add(customInfoRecord);
                advanceOffset(recordLength + 1); // length value + following bytes
                customerInfoCounter++;
            }

        } while (fieldType != 0xc1);

        // The entry holds the value Toolbox.crc computes over the first length-1 bytes of the
        // area, not the stored byte; the stored byte is only compared against it.
        InfoVarInteger checksum = new InfoVarInteger (
                "Board Area Checksum (zero checksum)", 0,
                0, false, false, "The CRC value of this area.",
                Toolbox.unsignedByte((byte) Toolbox.crc(buffer, this.areaOffset, variableAreaLength.getValue() - 1)));
        checksum.setDisplayFormat (1);
        checksum.clearDirty(false);
        getEntries().add(checksum);

        // With start 100 and length 48, the stored checksum is buffer[147]. A mismatch logs both
        // values and adds 4 to the error status.
        if ((checksum.getValue() & 0xff) != (buffer[offsetStart + variableAreaLength.getValue() - 1] & 0xff)) {
            DebugLog.warning ("BoardInfoArea: CRC error: found 0x%02x expected 0x%02x\n",
                (int)(buffer[offsetStart + variableAreaLength.getValue() - 1] & 0xff), (int)(checksum.getValue() & 0xff));
            DebugLog.recordError (6, "BoardInfoArea");
            setErrorStatus(getErrorStatus() | 4);
        }

        // Problems are reported only through the error status, never through this return value.
        return true;
    }

    /**
     * @param destination
     * @param offset
     * @return number of bytes written, -1 if there is no data
     */
    @Override
    public final int writeBytes (byte[] destination, int offset) {
        // startOffset anchors the length byte and the checksum written after the loop. This method
        // advances a local offset and never moves the object's current offset.
        int startOffset = offset;

        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info ("BoardInfoArea.writeBytes for %s\n", displayName);
        }

        if (entries == null) {
            DebugLog.info ("BoardInfoArea.writeBytes: no data storage - quit writeBytes()\n");
            return -1;
        }

        // Entries are written in list order, so the bytes follow the order in which readBytes
        // appended them. Each instanceof block emits its type's own encoding.
        for (int i = 0; i < entries.size(); i++) {

            Object o = entries.get(i);
            InfoVarInteger v;
            if (o instanceof InfoVarInteger) {
                // Only integer entries marked dirty produce a byte; a clean integer is skipped
                // entirely.
                if ((v = (InfoVarInteger) o).isDirty()) {
                    if (DebugLog.isDebugEnabled(debugFlag)) {
                        DebugLog.info ("   INTEGER \"%s\"=%d\n", v.getName(), v.getValue());
                    }
                    // Entry 1 is the area length kept in bytes, so it is written in 8-byte units;
                    // the length byte is overwritten again after padding.
                    if (i == 1) {
                        destination[offset++] = (byte)(v.getValue() / 8);
                    }
                    else {
                        destination[offset++] = (byte)v.getValue();
                    }
                }
            }

            if (o instanceof InfoVarString) {
                InfoVarString stringVariable = (InfoVarString) o;
                if (DebugLog.isDebugEnabled(debugFlag)) {
                    DebugLog.info ("   STRING  \"%s\"=%s\n", stringVariable.getName(), stringVariable.getText());
                }
                // The type/length byte is followed by text.length() bytes from getBytes, which
                // uses the platform default charset.
                destination[offset++] = stringVariable.encodeTypeLength();
                String text = stringVariable.getText();
                byte[] ab = text.getBytes();
                for (int index = 0; index < text.length(); index++) {
                    destination[offset++] = ab[index];
                }
            }

            if (o instanceof InfoVarDateTime) {
                InfoVarDateTime dateTime = (InfoVarDateTime) o;
                if (DebugLog.isDebugEnabled(debugFlag)) {
                    DebugLog.info ("   DATE    \"%s\"=%s\n", dateTime.getName(), dateTime.toString());
                }
                // The minutes value is split into three bytes, least significant first, the same
                // layout readBytes decodes.
                int value = dateTime.toIpmiMinutes();
                destination[offset++] = (byte)(value);
                destination[offset++] = (byte)(value >> 8);
                destination[offset++] = (byte)(value >> 16);
            }

            if (o instanceof InfoVarMultipleChoice) {
                InfoVarMultipleChoice multipleChoice = (InfoVarMultipleChoice) o;
                if (DebugLog.isDebugEnabled(debugFlag)) {
                    DebugLog.info ("   MULTI CHOICE \"%s\"=%d\n", multipleChoice.getName(), multipleChoice.getCurrentValue());
                }
                destination[offset++] = (byte) multipleChoice.getCurrentValue();
            }

            if (o instanceof CustomInfoRecord) {
                CustomInfoRecord customInfoRecord = (CustomInfoRecord) o;
                if (DebugLog.isDebugEnabled(debugFlag)) {
                    DebugLog.info ("   CUSTOM INFO RECORD \n");
                }
                // The custom record writes itself at the local offset and returns its byte count,
                // which moves the offset forward.
                int written = customInfoRecord.writeBytes (destination, offset);
                DebugLog.info ("customInfoRecord.writeBytes(offset=%d) => %d\n", offset, written);
                offset += written;
            }
        }

        destination[offset++] = (byte)0xc1; // 0xc1 is end mark of Sub Area

        // pad the area to a multiple of 8 bytes
        while (((offset +1 ) & 0x7) != 0) {
            if (DebugLog.isDebugEnabled(debugFlag)) {
                DebugLog.info ("BoardInfoArea.writeBytes: offset = 0x%x => add pad byte\n", offset);
            }
            offset ++;
        }

        // Padding stops when offset+1 is a multiple of 8 in absolute buffer terms, leaving offset
        // on the area's last byte for the checksum. Pad bytes are skipped without being written.
        // For example, start 8 with the end mark at 19 leaves offset 20, which pads to 23, so the
        // length is 16.
        int length = offset + 1 - startOffset;

        int v = offset + 1 - startOffset;
        // The final length goes into the area's second byte in 8-byte units; for example, 16
        // becomes 2.
        destination[startOffset + 1] = (byte)(v / 8);

        offset = startOffset + v - 1;
        // The checksum fills the last byte and is computed over the v-1 bytes before it, the same
        // range readBytes checks.
        destination[offset] = (byte) Toolbox.crc (destination, startOffset, v - 1);
        if (DebugLog.isDebugEnabled(debugFlag)) {
            DebugLog.info ("BoardInfoArea.writeBytes: CRC offsetStart=%d length=%d: [%d]=0x%02x\n",
                startOffset, v - 1, offset, destination[offset]);
        }

        // The count includes the end mark, the padding and the checksum byte.
        return length;
    }


    /** (non-Javadoc)
     * @see pridania.FruInfo#update
     */
    @Override
    public final void update() {
        // Passes the same CustomInfoRecord kind string that the popup entry below uses.
        addChildEntry("CustomInfoRecord", 1, "Custom Info Record", true);
    }

    /**
     * @see java.lang.Object#toString
     */
    @Override
    public String toString() {
        return (displayName);
    }

    /* (non-Javadoc)
     * @see pridania.FruInfo#getPopupEntries()
     */
    @Override
    public final PopupEntry[] getPopupEntries() {
        // Offers two actions: removing this area, and adding a custom info record under the
        // CustomInfoRecord kind string.
        PopupEntry[] popupEntries = new PopupEntry[] {
            new PopupEntry ("Remove " + getName(), 2, null,
                0, 0),
            new PopupEntry ("Add Custom Info Record", 1, "CustomInfoRecord",
                0, 20)
        };
        return (popupEntries);
    }


}

/*
 * Parses and rebuilds a chain of multi-record entries, each a five-byte header (type, a byte
 * holding version and an end bit, length, record checksum, header checksum) followed by length
 * data bytes. readBytes walks the chain from the given offset until the record carrying the end
 * bit is processed, checks both checksums, and turns each known type into a child FruInfo that
 * holds the header values plus its own fields. writeBytes writes the entry list back in order,
 * marks only the final child as last, and zero-pads to a multiple of 8 bytes. getPopupEntries
 * lists the add and remove actions offered for this area.
 */
package pridania;

import app.log.DebugLog;

import java.io.Serializable;

import lorvadex.Toolbox;

/**
 * This area type consists of 'special' fields to support multi-record data
 * formats that are defined with different list requirements compared to the
 * internal fields defined previously
 */
class MultiRecordInfoArea extends FruInfo
   implements Serializable
{
  /**
   * Module index for the FRU_EDITOR log; it gates only the info messages, while the DebugLog.error
   * and recordError calls in this class run unconditionally.
   */
  private static final int debugLogging = DebugLog.indexOfModule("FRU_EDITOR");

  /**
   * Set when a header's version byte has bit 7 set; readBytes never clears it, so once a read has
   * reached the last record, a later readBytes call on the same instance skips the loop and
   * returns true without adding entries.
   */
  private boolean endFlagFound;

  /**
   * Constructs an empty multi record area without parent
   *
   * @param debugLevel not used
   */
  public MultiRecordInfoArea( int debugLevel )
  {
    // No parent is passed, unlike the child records built in readBytes, which each receive this
    // area as their parent.
    super(0, null);
  }

  /**
   * Reads in the contents of the fru multirecord info area
   * <p>
   *
   * All sub-info is read in and added to the list in the order found. No
   * interpretation or correction is done
   * </P>
   *
   * @param ba input bytes
   * @param offset start offset of the area
   * @param maxIdx not used
   * @return success with the parsing
   */
  @Override
  public final boolean readBytes( byte[] ba, int offset, int maxIdx )
  {
    // Header fields are created anew for every record and handed to that record's child object, so
    // each child holds its own header values.
    InfoVarInteger recordType, fmtVersionNo, length;
    InfoVarInteger recordChksum;
    InfoVarInteger headerChksum;
    // Set on every read; toString returns this name.
    displayName = "Multi Record Area";
    // The running cursor starts at the area's first header; areaOffset keeps that start while the
    // cursor moves through the records.
    setCurrentOffset(offset);
    areaOffset = offset;
    if (DebugLog.isDebugEnabled(debugLogging))
      DebugLog.info("MultiRecordArea.readBytes() offset=%d\n",
                    offset);

    try {
      // Each pass consumes one record: five header bytes, then exactly length data bytes through
      // the final advance, whatever the child parser itself read.
      while (!endFlagFound) {
        // Header byte 0 is the record type, read through Toolbox.unsignedByte so that it can match
        // the 0xC0 case below.
        recordType = new InfoVarInteger("Record Type ID", 0, 1, false, false,
                                        "This is the Record Type ID Field",
                                        Toolbox.unsignedByte(ba[getCurrentOffset()]));
        incrementOffset();
        // Header byte 1 holds two things: the low nibble is the format version and bit 7 is the
        // end flag, so the cursor stays on this byte until the flag has been tested; e.g. 0x82
        // gives version 2 and marks the last record.
        fmtVersionNo = new InfoVarInteger("Record Format Version",
                                          0, 0, false, true,
                                          "The Format Version Variable",
                                          Toolbox.unsignedByte(ba[getCurrentOffset()])
                                          & 0x0F);
        if (DebugLog.isDebugEnabled(debugLogging))
          DebugLog.info("MultiRecordArea.readBytes(): check for end flag "
                        + "at offset %d\n",
                        getCurrentOffset());

        /**
         * set last record flag
         */
        if ((Toolbox.unsignedByte(ba[getCurrentOffset()]) & 0x80) == 0x80) {
          // The flag ends the loop only after the current record has been fully parsed and
          // skipped, so the flagged record is still added.
          endFlagFound = true;
        }

	    if (getCurrentOffset() >= ba.length) {
	      DebugLog.error("MultiRecordArea.readBytes(): end of input buffer - "
	    		         + "fru data is corrupt - no end flag 0x80 found\n");
	      return false;
	    }
	    
        // Header byte 2 is the number of data bytes that follow the five-byte header, 0 to 255.
        incrementOffset();
        length = new InfoVarInteger("Record Length", 0, 0, false, false,
                                    "This value represents the length of "
                                    + "the record",
                                    Toolbox.unsignedByte(ba[getCurrentOffset()]));
        // Header byte 3 is the record checksum; the cursor stays on it while it is verified.
        incrementOffset();
        recordChksum = new InfoVarInteger("Record Checksum", 0, 0, false, false,
                                          "The Record Checksum",
                                          Toolbox.unsignedByte(ba[getCurrentOffset()]));
        recordChksum.setDisplayFormat(1);
        // From the record-checksum byte, +2 skips it and the header checksum, so the crc covers
        // exactly the length data bytes; only the low 8 bits of each side are compared. A mismatch
        // is logged and flagged, but the record is still parsed.
        if ((recordChksum.getValue() & 0xFF)
            != (Toolbox.crc(ba, getCurrentOffset() + 2, length.getValue())
                & 0xFF)) {
          if (DebugLog.isDebugEnabled(debugLogging))
            DebugLog.info( "MultiRecordInfoArea[0x%02x]: record CRC error: "
                           + "found 0x%02x expected 0x%02x\n",
                           recordType.getValue(),
                           recordChksum.getValue() & 0xFF,
                           Toolbox.crc(ba, getCurrentOffset() + 2, length.getValue())
                           & 0xFF);
          // Both checksum failures report the same code and set the same status bit, so the status
          // alone does not tell which checksum failed; the OR keeps bits set by earlier records.
          DebugLog.recordError(6,
                               "MultiRecordArea->RecordArea :"
                               + Integer.toHexString(getCurrentOffset()));
          // flag the CRC error
          setErrorStatus(getErrorStatus() | 4);
        }
        // Header byte 4 is the header checksum.
        incrementOffset();
        headerChksum = new InfoVarInteger("Header Checksum", 0, 0, false, false,
                                          "The Header Checksum",
                                          Toolbox.unsignedByte(ba[getCurrentOffset()]));
        headerChksum.setDisplayFormat(1);
        // Four bytes back from the header-checksum byte is the record type byte, so the crc spans
        // header bytes 0 to 3; e.g. a header at 0x40 is checked over 0x40 to 0x43 against the byte
        // at 0x44.
        if ((headerChksum.getValue() & 0xFF)
            != (Toolbox.crc(ba, getCurrentOffset() - 4, 4) & 0xFF)) {
          if (DebugLog.isDebugEnabled(debugLogging))
            DebugLog.info( "MultiRecordInfoArea[0x%02x]: header CRC error: "
                           + "found 0x%02x expected 0x%02x\n",
                           recordType.getValue(),
                           headerChksum.getValue() & 0xFF,
                           Toolbox.crc(ba, getCurrentOffset() - 4, 4)
                           & 0xFF);
          DebugLog.recordError(6,
                               "MultiRecordArea->RecordHeader :"
                               + Integer.toHexString(getCurrentOffset()));
          // flag the CRC error
          setErrorStatus(getErrorStatus() | 4);
        }
        // The cursor now points at the first data byte, and every case below starts its child
        // there.
        incrementOffset();
        PowerSupplyInformation info;
        ManagementAccessRecord mgmtAccessRecord;
        BaseCompatibilityRecord baseCompRecord;
        ExtendedCompatibilityRecord extCompRecord;
        // Each recognised type becomes one child entry, appended in the order found; the five
        // header values are passed along so the child can hold them too.
        switch (recordType.getValue()) {
          case 0:
              {
                // Type 0 hands the data offset and the header values to PowerSupplyInformation,
                // which reads its own fields.
                info = new PowerSupplyInformation(0, this);
                info.addVariables(ba, getCurrentOffset(),
                                  length,
                                  recordType,
                                  headerChksum,
                                  recordChksum,
                                  fmtVersionNo);
                getEntries().add(info);
              }
            break;

          case 1:
            // Type 1 is decoded inline: the five header values go first, in header byte order,
            // then the data fields.
            DCOutput outputEntry = new DCOutput(0,this);
            outputEntry.getEntries().add(recordType);
            outputEntry.getEntries().add(fmtVersionNo);
            outputEntry.getEntries().add(length);
            outputEntry.getEntries().add(recordChksum);
            outputEntry.getEntries().add(headerChksum);
            // The child gets its own cursor starting at the data, leaving the area cursor at the
            // data start for the skip by length at the end of the pass.
            outputEntry.setCurrentOffset(getCurrentOffset());
            // Data byte 0 carries both the standby bit (bit 7) and the output number (low nibble,
            // with bits 4 to 6 ignored), so the cursor advances only after both are read.
            outputEntry.getEntries().add(
               new InfoVarBoolean("Even on standby?", true,
                                  "Power supply provides this output even "
                                  + "when it is switched off",
                                  (Toolbox.unsignedByte(ba[outputEntry.getCurrentOffset()])
                                   & 0x80) != 0));
            outputEntry.getEntries().add(
               new InfoVarInteger("Output number", 0, 0, true, false,
                                  "Used output number. If 0 then no output "
                                  + "number is specified.",
                                  Toolbox.unsignedByte(ba[outputEntry.getCurrentOffset()])
                                  & 0x0F));
            outputEntry.incrementOffset();
            // 16 bit little endian values follow
            outputEntry.getEntries().add(
               new InfoVarInteger("Nominal voltage", 0, 0, true, false,
                                  "Nominal voltage in millivolts",
                                  (Toolbox.unsignedByte(ba[outputEntry.getCurrentOffset()])
                                   | Toolbox.unsignedByte(ba[outputEntry.getCurrentOffset() + 1]) << 8)
                                  * 10));
            // Worked example of the scaling above: the bytes 0xB0 0x04 read little-endian give
            // 0x04B0 = 1200, and times 10 that is stored as 12000 millivolts.
            outputEntry.advanceOffset(2);
            outputEntry.getEntries().add(
               new InfoVarInteger("Maximum negative voltage deviation", 0, 0,
                                  true, false,
                                  "Maximum negative voltage deviation in "
                                  + "millivolts",
                                  (Toolbox.unsignedByte(ba[outputEntry.getCurrentOffset()])
                                   | Toolbox.unsignedByte(ba[outputEntry.getCurrentOffset() + 1]) << 8)
                                  * 10));
            outputEntry.advanceOffset(2);
            outputEntry.getEntries().add(
               new InfoVarInteger("Maximum positive voltage deviation", 0, 0,
                                  true, false,
                                  "Maximum positive voltage deviation in "
                                  + "millivolts",
                                  (Toolbox.unsignedByte(ba[outputEntry.getCurrentOffset()])
                                   | Toolbox.unsignedByte(ba[outputEntry.getCurrentOffset() + 1]) << 8)
                                  * 10));
            outputEntry.advanceOffset(2);
            // Ripple and both current values are stored unscaled, as are those of the DC Load record;
            // the voltages are in units of 10 mV.
            outputEntry.getEntries().add(
               new InfoVarInteger("Ripple and noise", 0, 0, true, false,
                                  "Ripple and noise pk-pk 10 Hz to 30 MHz in "
                                  + "millivolts",
                                  Toolbox.unsignedByte(ba[outputEntry.getCurrentOffset()])
                                  | Toolbox.unsignedByte(ba[outputEntry.getCurrentOffset() + 1]) << 8));
            outputEntry.advanceOffset(2);
            outputEntry.getEntries().add(
               new InfoVarInteger("Minimum current draw", 0, 0, true, false,
                                  "Minimum current draw in milliamps",
                                  Toolbox.unsignedByte(ba[outputEntry.getCurrentOffset()])
                                  | Toolbox.unsignedByte(ba[outputEntry.getCurrentOffset() + 1]) << 8));
            outputEntry.advanceOffset(2);
            outputEntry.getEntries().add(
               new InfoVarInteger("Maximum current draw", 0, 0, true, false,
                                  "Maximum current draw in milliamps",
                                  Toolbox.unsignedByte(ba[outputEntry.getCurrentOffset()])
                                  | Toolbox.unsignedByte(ba[outputEntry.getCurrentOffset() + 1]) << 8));
            // The inline decode reads 13 data bytes (1 + 6 × 2) whatever the length field says;
            // the area cursor still moves by length.
            outputEntry.advanceOffset(2);
            // Appended only after all fields are read; an out-of-range read throws before this
            // point, so a partly built DCOutput is not added.
            getEntries().add(outputEntry);
            break;

          case 2:
            // Type 2 uses the same layout as type 1, except that data byte 0 holds only the output
            // number with no standby bit; it also reads 13 data bytes.
            DCLoad loadEntry = new DCLoad(0, this);
            loadEntry.getEntries().add(recordType);
            loadEntry.getEntries().add(fmtVersionNo);
            loadEntry.getEntries().add(length);
            loadEntry.getEntries().add(recordChksum);
            loadEntry.getEntries().add(headerChksum);
            loadEntry.setCurrentOffset(getCurrentOffset());
            loadEntry.getEntries().add(
               new InfoVarInteger("Output number", 0, 0, true, false,
                                  "Used output number. If 0 then no output "
                                  + "number is specified.",
                                  Toolbox.unsignedByte(ba[loadEntry.getCurrentOffset()])
                                  & 0x0F));
            loadEntry.incrementOffset();
            // 16 bit little endian values follow
            loadEntry.getEntries().add(
               new InfoVarInteger("Nominal voltage", 0, 0, true, false,
                                  "Nominal voltage in millivolts",
                                  (Toolbox.unsignedByte(ba[loadEntry.getCurrentOffset()])
                                   | Toolbox.unsignedByte(ba[loadEntry.getCurrentOffset() + 1]) << 8)
                                  * 10));
            loadEntry.advanceOffset(2);
            loadEntry.getEntries().add(
               new InfoVarInteger("Spec'd minimum voltage", 0, 0, true, false,
                                  "Lowest tolerable volatge from the power "
                                  + "supply.",
                                  (Toolbox.unsignedByte(ba[loadEntry.getCurrentOffset()])
                                   | Toolbox.unsignedByte(ba[loadEntry.getCurrentOffset() + 1]) << 8)
                                  * 10));
            loadEntry.advanceOffset(2);
            loadEntry.getEntries().add(
               new InfoVarInteger("Spec'd maximum voltage", 0, 0, true, false,
                                  "Highest tolerable voltage from the power "
                                  + "supply.",
                                  (Toolbox.unsignedByte(ba[loadEntry.getCurrentOffset()])
                                   | Toolbox.unsignedByte(ba[loadEntry.getCurrentOffset() + 1]) << 8)
                                  * 10));
            loadEntry.advanceOffset(2);
            loadEntry.getEntries().add(
               new InfoVarInteger("Spec'd ripple and noise", 0, 0, true, false,
                                  "Ripple and noise pk-pk 10 Hz to 30 MHz in "
                                  + "millivolts",
                                  (Toolbox.unsignedByte(ba[loadEntry.getCurrentOffset()])
                                   | Toolbox.unsignedByte(ba[loadEntry.getCurrentOffset() + 1]) << 8)
                                  ));
            loadEntry.advanceOffset(2);
            loadEntry.getEntries().add(
               new InfoVarInteger("Minimum current load", 0, 0, true, false,
                                  "Minimum output load needed for this output "
                                  + "to maintain specified regulation.",
                                  (Toolbox.unsignedByte(ba[loadEntry.getCurrentOffset()])
                                   | Toolbox.unsignedByte(ba[loadEntry.getCurrentOffset() + 1]) << 8)
                                  ));
            loadEntry.advanceOffset(2);
            loadEntry.getEntries().add(
               new InfoVarInteger("Maximum current load", 0, 0, true, false,
                                  "Maximum output load needed from this output "
                                  + "to maintain specified regulation.",
                                  (Toolbox.unsignedByte(ba[loadEntry.getCurrentOffset()])
                                   | Toolbox.unsignedByte(ba[loadEntry.getCurrentOffset() + 1]) << 8)
                                  ));
            loadEntry.advanceOffset(2);
            getEntries().add(loadEntry);
            break;

          case 3:
            // Type 3 is delegated to ManagementAccessRecord.parseSubrecord with the data offset
            // and the header values.
            mgmtAccessRecord = new ManagementAccessRecord(0, this);
            mgmtAccessRecord.parseSubrecord(ba, getCurrentOffset(),
                                            length,
                                            recordType,
                                            headerChksum,
                                            recordChksum,
                                            fmtVersionNo);
            getEntries().add(mgmtAccessRecord);
            break;

          case 4:
            // Types 4 and 5 use the same call, addCompatibilityVariables, each on its own record
            // class.
            baseCompRecord = new BaseCompatibilityRecord(0, this);
            baseCompRecord.addCompatibilityVariables(ba, getCurrentOffset(),
                                                     length,
                                                     recordType,
                                                     headerChksum,
                                                     recordChksum,
                                                     fmtVersionNo);
            getEntries().add(baseCompRecord);
            break;

          case 5:
            extCompRecord = new ExtendedCompatibilityRecord(0, this);
            extCompRecord.addCompatibilityVariables(ba, getCurrentOffset(),
                                                    length,
                                                    recordType,
                                                    headerChksum,
                                                    recordChksum,
                                                    fmtVersionNo);
            getEntries().add(extCompRecord);
            break;

          case 0xC0:
            // Type 0xC0 goes to the OEMRecordType.readBytes overload that takes the length and
            // header values along with the data offset.
            OEMRecordType recordOEM = new OEMRecordType(0,
                                                        this);
            recordOEM.readBytes(ba, getCurrentOffset(),
                                length,
                                recordType,
                                headerChksum,
                                recordChksum,
                                fmtVersionNo);
            getEntries().add(recordOEM);
            break;

          // Other type values add no entry; the record is only skipped by length, so writeBytes
          // does not write it back.
          default:
            break;
        }
        // Skips the data by the header's length from the data start, independent of how many bytes
        // the child read; e.g. data at 0x45 with length 13 puts the next header at 0x52.
        advanceOffset(length.getValue());
      }
      // Reached only after the record carrying the end flag has been processed.
      return true;
    } catch (ArrayIndexOutOfBoundsException _ae) {
      // Any read past the end of ba lands here; records added before the failure stay in the entry
      // list.
      DebugLog.error("MultiRecordArea.readBytes(): %s\n", _ae.toString());
      return false;
    }
  }

  /**
   * Writes the multi record area, marking the last sub record with the end
   * flag and padding the area to a multiple of 8 bytes
   *
   * @param ba output bytes
   * @param offset start offset of the area
   * @return number of bytes written or -1 without data storage
   */
  @Override
  public final int writeBytes( byte[] ba, int offset )
  {
    // The padding is measured from this call's offset.
    final int startOffset = offset;    
    // The count returned includes the padding: if the entries add 21 bytes, three zero bytes
    // follow and 24 is returned, and with nothing written it returns 0.
    if (DebugLog.isDebugEnabled(debugLogging))
      DebugLog.info("MultiRecordInfoArea.writeBytes for %s\n",
                    displayName);

    // Returns -1 before touching ba when there is no entry list.
    if (entries == null) {
      DebugLog.error("MultiRecordInfoArea.writeBytes: no data storage - "
        		            + "quit writeBytes()\n");
      return -1;
    }

    // One single line to calculate how many multi record entries we have      
    int numRecords
       = entries.stream()
            .filter(o -> {
              // Only FruInfo children are counted, so integer and string entries do not shift
              // which child gets the last flag.
              return o instanceof FruInfo;
            })
         .map((t) -> {
              return 1;
           })
         .reduce(0, Integer::sum);

    if (DebugLog.isDebugEnabled(debugLogging))
      DebugLog.info("MultiRecordArea.writeBytes: found %d multirecords\n",
        		        numRecords);

    int fruInfoCounter = 0;
    // Entries are written in list order, and each element is tested against all three types
    // independently.
    for (int j = 0; j < entries.size(); j++) {
      Object element = entries.get(j);
      if (element instanceof InfoVarInteger) {
        InfoVarInteger integer = (InfoVarInteger) element;
        // Integers take one byte each and keep the low 8 bits, e.g. 300 is written as 0x2C; the
        // element at index 1 is divided by 8 first, so 24 becomes 3.
        if (DebugLog.isDebugEnabled(debugLogging))
          DebugLog.info("   INTEGER \"%s\"=%d\n", integer.getName(),
                        integer.getValue());
        // counter requires different code
        if (j == 1)
          ba[offset++] = (byte) (integer.getValue() / 8);
        else
          ba[offset++] = (byte) integer.getValue();
      }

      if (element instanceof InfoVarString) {
        InfoVarString infostring = (InfoVarString) element;
        if (DebugLog.isDebugEnabled(debugLogging))
          DebugLog.info("   STRING  \"%s\"=%d\n", infostring.getName(),
                        infostring.getText());
        // A string is written as its type/length byte from encodeTypeLength, followed by
        // s.length() bytes taken from s.getBytes().
        ba[offset++] = infostring.encodeTypeLength();
        String s = infostring.getText();
        byte[] by = s.getBytes();
        for (int k = 0; k < s.length(); k++)
          ba[offset++] = by[k];
      }

      // subrecord stores - we are in main list already
      if (element instanceof FruInfo) {
        // Counts children as they are met, so it equals numRecords exactly on the final FruInfo.
        fruInfoCounter++;
        FruInfo fruInfo = (FruInfo) element;

        if (DebugLog.isDebugEnabled(debugLogging))
          DebugLog.info("   MULTIREC #%d%s: %s\n",
                        fruInfoCounter,
                        fruInfoCounter == numRecords ? " (LAST)" : "",
                        fruInfo.toString());
        // mark last with flag (and clear it on a record that is no longer the last)
        fruInfo.setLast(fruInfoCounter == numRecords);

        // The child writes its body at offset first and reports its size. Only a positive size
        // leads to writeRecordHeader being called with the same offset and that size, and moves
        // the cursor; with 0 or less, the next element is written at the same position.
        int rc = fruInfo.writeBytes(ba, offset);
        if (rc > 0) {
          fruInfo.writeRecordHeader(ba, offset, rc);
          offset += rc;
        }
      } // fru info
    } // for entries.size
    
    // pad the whole area to a multiple of 8 bytes
    while ((offset-startOffset) % 8 != 0)
      ba[offset++] = 0x00;
      
    // return number of bytes written
    return offset - startOffset;
  }  

  @Override
  public final void update()
  {
  }

  @Override
  public String toString()
  {
    // Returns the name that readBytes sets.
    return displayName;
  }

  @Override
  public final PopupEntry[] getPopupEntries()
  {
    // A new array is built on each call. The first entry removes this area with 2 as its second
    // argument, and the rest add a child of the named class with 1. The fourth argument tells
    // apart entries of the same class, e.g. 1 to 7 for the management access records or a distinct
    // code for each OEMRecordType entry.
    var pE = new PopupEntry[]
       {
           new PopupEntry("Remove " + getName(), 2,
                          null, 0, 0),
           new PopupEntry("Add Power Supply Information",
                          1, "PowerSupplyInformation", 0, 1),
           new PopupEntry("Add DC Output", 1,
                          "DCOutput", 0, 1),
           new PopupEntry("Add DC Load", 1,
                          "DCLoad", 0, 1),
           new PopupEntry("Add Management Access Record"
                          + " - System Management URL",
                          1, "ManagementAccessRecord",
                          1, 1),
           new PopupEntry("Add Management Access Record - System Name",
                          1, "ManagementAccessRecord",
                          2, 1),
           new PopupEntry("Add Management Access Record"
                          + " - System Ping Address",
                          1, "ManagementAccessRecord",
                          3,
                          1),
           new PopupEntry("Add Management Access Record"
                          + " - Component Management URL",
                          1, "ManagementAccessRecord",
                          4,
                          1),
           new PopupEntry("Add Management Access Record - Component Name",
                          1, "ManagementAccessRecord",
                          5, 1),
           new PopupEntry("Add Management Access Record"
                          + " - Component Ping Address",
                          1, "ManagementAccessRecord",
                          6,
                          1),
           new PopupEntry("Add Management Access Record - System Unique ID",
                          1, "ManagementAccessRecord",
                          7,
                          1),
           new PopupEntry("Add Base Compatibility Record",
                          1, "BaseCompatibilityRecord",
                          0, 1),
           new PopupEntry("Add Extended Compatibility Record",
                          1, "ExtendedCompatibilityRecord",
                          0, 1),
           new PopupEntry("Add Module Current Requirements Record",
                          1, "OEMRecordType",
                          0x16, 1),
           new PopupEntry("Add Carrier Point-to-point Connectivity Record",
                          1, "OEMRecordType",
                          0x18, 0),
           new PopupEntry("Add AMC Point-to-point Connectivity Record",
                          1, "OEMRecordType",
                          0x19, 0),
           new PopupEntry("Add FRU Information Partition Record",
                          1, "OEMRecordType",
                          0x20, 1),
           new PopupEntry("Add Carrier manager IP Link Record",
                          1, "OEMRecordType",
                          0x21, 1),
           new PopupEntry("Add MicroTCA Carrier Information Record",
                          1, "OEMRecordType",
                          0x22, 0),
           new PopupEntry("Add MicroTCA Shelf Information Record",
                          1, "OEMRecordType",
                          0x23, 1),
           new PopupEntry("Add MicroTCA Shelf Manager IP Link Record",
                          1, "OEMRecordType",
                          0x24, 1),
           new PopupEntry("Add MicroTCA Carrier Power Policy Record",
                          1, "OEMRecordType",
                          0x25, 1),
           new PopupEntry("Add MicroTCA Carrier Activation and Power Management Record",
                          1, "OEMRecordType",
                          0x26, 1),
           new PopupEntry("Add Power Module Capability Record",
                          1, "OEMRecordType",
                          0x27, 1),
           new PopupEntry("Add OEM Module Description Record",
                          1, "OEMRecordType",
                          0x29, 1),
           new PopupEntry("Add Ruggedization Level Record",
                          1, "OEMRecordType",
                          0x2a, 1),
           new PopupEntry("Add OEM Carrier Clock Point-to-Point Connectivity Record",
                          1, "OEMRecordType",
                          0x2c, 0),
           new PopupEntry("Add Zone 3 Interface Compatibility Record",
                          1, "OEMRecordType",
                          0x30, 0)
        };
    return pE;
  }
}

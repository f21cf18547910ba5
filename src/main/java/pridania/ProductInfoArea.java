/*
 * Reads a product info area out of a FRU byte image into an ordered list of entries, and writes
 * those entries back out. readBytes moves the inherited current offset forward from the area start
 * and appends, in a fixed order, the format version, the length, the language, seven type/length
 * strings, any custom info records up to a 0xC1 byte, and finally the checksum. writeBytes walks
 * that same list in the same order and skips the last entry. It then writes 0xC1, pads, patches
 * the length byte and computes a new checksum. The two methods therefore depend on the entry
 * order. In particular, index 1 must stay the length entry.
 */
package pridania;

import app.log.DebugLog;

import java.io.Serializable;

import lorvadex.LorvaDexUtil;
import lorvadex.Toolbox;

/**
 * This class deals with the Product Info Area.
 */
class ProductInfoArea extends FruInfo implements Serializable {
	/** Debug module index */
	private static final int debugFlag = DebugLog.indexOfModule("FRU_EDITOR");

	/**
	 * Instantiates a new product info area.
	 */
	public ProductInfoArea(final int area, final FruInfo fruInfo) {
		// Both arguments are ignored. The superclass always receives 0x00 and null.
		super(0x00, null);
	} // ProductInfoArea

	@Override
	public final void update() {
		// Registers CustomInfoRecord as a child type. This is the same type named by the popup
		// entry that adds a record.
		addChildEntry("CustomInfoRecord", 1, "Custom Info Record", true);
	} // update

	@Override
	public final void addDefaultVariables() // not needed
	{
		// Entries for this area come only from readBytes, so this method only logs a warning.
		DebugLog.warning("ProductInfoArea.addDefaultVariables(): not yet implemented\n");
	} // addDefaultVariables

	@Override
	public final boolean readBytes(final byte[] buffer, int offset, final int debugLevel) {
		displayName = "Product Info Area";
		// The area start is kept apart from the moving current offset, because the checksum step
		// needs it after every field has advanced the cursor.
		areaOffset = offset; // the offset to the Product Info Area
		setCurrentOffset(offset);
		if (DebugLog.isDebugEnabled(debugFlag)) {
			DebugLog.info("ProductInfoArea.readBytes() offset=%d\n", offset);
		} // if
		// 1. Product Info Area Format Version
		InfoVarInteger vFormatVersion = new InfoVarInteger( //
				"Product Info Area Format Version", //
				0, 0, false, true, "The 'Product Info Area Format Version' variable", //
				LorvaDexUtil.lowNibble(buffer[getCurrentOffset()])); //
		vFormatVersion.setDisplayFormat(1);
		getEntries().add(vFormatVersion);
		// Only format version 1 is accepted. Any other value ORs 2 into the error status, but
		// parsing continues.
		if (vFormatVersion.getValue() != 1) {
			DebugLog.recordError(5, "ProductInfoArea->setFormatVersion");
			setErrorStatus(getErrorStatus() | 2);
		} // if
		incrementOffset(); // one byte for the format version
		// 2. Product Info Area Length
		InfoVarInteger vProductInfoAreaLength = new InfoVarInteger( //
				"Product Info Area Length", //
				0, 0, false, false, "This value represents the length of the 'Product Info Area'", //
				Toolbox.unsignedByte(buffer[getCurrentOffset()]) << 3); //
		// The stored byte counts 8-byte units, so the shift by 3 turns it into bytes. A byte of
		// 0x08 becomes 64. writeBytes divides entry 1 by 8 again.
		getEntries().add(vProductInfoAreaLength);
		incrementOffset(); // one byte for the length
		// 3. Language Code
		InfoVarMultipleChoice vLanguage = new InfoVarMultipleChoice( //
				"Language Code", //
				false, true, //
				"Any language code other than English indicates that the string data is encoded as Unicode", //
				Toolbox.unsignedByte(buffer[getCurrentOffset()]), getLanguageChoices()); //
		// A nonzero result from the language check is ORed into the error status. The entry is
		// still added.
		setValueCheckResult(IntegrityCheck.checkLength(10, vLanguage.getCurrentValue(),
				"ProductInfoArea->LanguageCode")); //
		if (getValueCheckResult() != 0) {
			setErrorStatus(getErrorStatus() | getValueCheckResult());
		} // if
		getEntries().add(vLanguage);
		incrementOffset(); // one byte for the language variable
		{
			// 4. Manufacturer Name
			InfoVarString vManufacturerName = new InfoVarString( //
					"Manufacturer Name", //
					3, //
					3, //
					false, true, buffer[getCurrentOffset()], //
					"This is the Manufacturer Variable", //
					readFieldText(buffer) //
					);
			// Java evaluates arguments left to right. So the type/length byte at the current
			// offset is read before readFieldText parses the text.
			vManufacturerName.setLength(vManufacturerName.getText().length());
			getEntries().add(vManufacturerName);
			// A null text is logged as an error and given offset 0x0a. Non-null text gets 0x06 and
			// a character check, and any nonzero check result is ORed into the error status.
			if (vManufacturerName.getText() == null) {
				vManufacturerName.setOffset(0x0a);
				DebugLog.recordError(0, "ProductInfoArea->setManufacturerName");
			} // if
			else {
				vManufacturerName.setOffset(0x06);
				setStringCheckResult(IntegrityCheck.checkCharacters(2, vManufacturerName.getText(),
						"ProductInfoArea->ManufacturerName"));
				if (getStringCheckResult() != 0) {
					setErrorStatus(getErrorStatus() | getStringCheckResult());
				} // if
			} // else
		}
		{
			// 5. Product Name
			InfoVarString vProductName = new InfoVarString( //
					"Product Name", //
					3, //
					3, //
					false, true, buffer[getCurrentOffset()], //
					"This is the Product Name Variable", //
					readFieldText(buffer) //
					);
			vProductName.setLength(vProductName.getText().length());
			getEntries().add(vProductName);
			if (vProductName.getText() == null) {
				vProductName.setOffset(0x0a);
				DebugLog.recordError(0, "ProductInfoArea->setProductName");
			} // if
			else {
				vProductName.setOffset(0x06);
				setStringCheckResult(IntegrityCheck.checkCharacters(2, vProductName.getText(),
						"ProductInfoArea->ProductName"));
				if (getStringCheckResult() != 0) {
					setErrorStatus(getErrorStatus() | getStringCheckResult());
				} // if
			} // else
		}
		{
			// 6. Product Part Model Number
			InfoVarString vProductPartModelNumber = new InfoVarString( //
					"Product Part Model Number", //
					3, //
					3, //
					false, true, buffer[getCurrentOffset()], //
					"This is the Product Part Model Number Variable", //
					readFieldText(buffer) //
					);
			vProductPartModelNumber.setLength(vProductPartModelNumber.getText().length());
			getEntries().add(vProductPartModelNumber);
			if (vProductPartModelNumber.getText() == null) {
				vProductPartModelNumber.setOffset(0x0a);
				DebugLog.recordError(0, "ProductInfoArea->setProductPartModelNumber");
			} // if
			else {
				vProductPartModelNumber.setOffset(0x06);
				// The part number, version, serial and asset tag use character check mode 1. The
				// manufacturer, product name and file ID use mode 2.
				setStringCheckResult(IntegrityCheck.checkCharacters(1, vProductPartModelNumber
						.getText(), "ProductInfoArea->ProductPartModelNumber"));
				if (getStringCheckResult() != 0) {
					setErrorStatus(getErrorStatus() | getStringCheckResult());
				} // if
			} // else
		}
		{
			// 7. Product Version
			InfoVarString vProductVersion = new InfoVarString( //
					"Product Version", //
					3, //
					3, //
					false, true, buffer[getCurrentOffset()], //
					"This is the Product Version Variable", //
					readFieldText(buffer) //
					);
			vProductVersion.setLength(vProductVersion.getText().length());
			getEntries().add(vProductVersion);
			if (vProductVersion.getText() == null) {
				vProductVersion.setOffset(0x0a);
				DebugLog.recordError(0, "ProductInfoArea->setProductVersion");
			} // if
			else {
				vProductVersion.setOffset(0x06);
				setStringCheckResult(IntegrityCheck.checkCharacters(1, vProductVersion.getText(),
						"ProductInfoArea->ProductVersion"));
				if (getStringCheckResult() != 0) {
					setErrorStatus(getErrorStatus() | getStringCheckResult());
				} // if
			} // else
		}
		{
			// 8. Product Serial Number
			InfoVarString vProductSerialNumber = new InfoVarString( //
					"Product Serial Number", //
					3, //
					3, //
					false, true, buffer[getCurrentOffset()], //
					"This is the Product Serial Number Variable", //
					readFieldText(buffer) //
					);
			vProductSerialNumber.setLength(vProductSerialNumber.getText().length());
			getEntries().add(vProductSerialNumber);
			if (vProductSerialNumber.getText() == null) {
				vProductSerialNumber.setOffset(0x0a);
				DebugLog.recordError(0, "ProductInfoArea->setProductSerialNumber");
			} // if
			else {
				vProductSerialNumber.setOffset(0x06);
				setStringCheckResult(IntegrityCheck.checkCharacters(1, vProductSerialNumber
						.getText(), "ProductInfoArea->ProductSerialNumber"));
				if (getStringCheckResult() != 0) {
					setErrorStatus(getErrorStatus() | getStringCheckResult());
				} // if
			} // else
		}
		{
			// 9. Asset Tag
			InfoVarString vAssetTag = new InfoVarString( //
					"Asset Tag", //
					3, //
					3, //
					false, true, buffer[getCurrentOffset()], //
					"This is the Asset Tag Variable", //
					readFieldText(buffer) //
					);
			// Unlike the earlier strings, the asset tag and file ID set length 0 when their text
			// is null, instead of calling length() on it.
			if (vAssetTag.getText() != null) {
				vAssetTag.setLength(vAssetTag.getText().length());
			} // if
			else {
				vAssetTag.setLength(0);
			} // else
			getEntries().add(vAssetTag);
			if (vAssetTag.getText() == null) {
				vAssetTag.setOffset(0x0a);
				DebugLog.recordError(0, "ProductInfoArea->setAssetTag");
			} // if
			else {
				vAssetTag.setOffset(0x06);
				setStringCheckResult(IntegrityCheck.checkCharacters(1, vAssetTag.getText(),
						"ProductInfoArea->AssetTag"));
				if (getStringCheckResult() != 0) {
					setErrorStatus(getErrorStatus() | getStringCheckResult());
				} // if
			} // else
		}
		{
			// 10. Fru File ID
			InfoVarString vFruFileID = new InfoVarString( //
					"Fru File ID", //
					3, //
					3, //
					false, true, buffer[getCurrentOffset()], //
					"The FRU File version field is a pre-defined field provided as a "
							+ "manufacturing aid for verifying the file that was used during "
							+ "manufacture or field update to load the FRU information. The content is "
							+ "manufacturer-specific. This field is also provided in the Product Info "
							+ "area. Either or both fields may be null.", //
					readFieldText(buffer) //
					);
			if (vFruFileID.getText() != null) {
				vFruFileID.setLength(vFruFileID.getText().length());
			} // if
			else {
				vFruFileID.setLength(0);
			} // else
			getEntries().add(vFruFileID);
			if (vFruFileID.getText() == null) {
				vFruFileID.setOffset(0x0a);
				DebugLog.recordError(0, "ProductInfoArea->setFruFileID");
			} // if
			else {
				vFruFileID.setOffset(0x06);
				setStringCheckResult(IntegrityCheck.checkCharacters(2, vFruFileID.getText(),
						"ProductInfoArea->FruFileID"));
				if (getStringCheckResult() != 0) {
					setErrorStatus(getErrorStatus() | getStringCheckResult());
				} // if
			} // else
		}
		// 11. Custom Info Record(s)
		int customInfoCounter = 1;
		int b, recordSize;
		// Each custom record starts with a type/length byte whose low 6 bits give the data size.
		// For example, 0xC5 gives recordSize 5, and the cursor moves 6 bytes. The loop's only stop
		// condition is a byte equal to 0xC1. The break fires before any record is built for it, so
		// the terminator is not consumed.
		do {
			b = Toolbox.unsignedByte(buffer[getCurrentOffset()]);
			recordSize = Toolbox.unsignedByte(buffer[getCurrentOffset()]) & 0x3F;
			if (b == 0xc1) {
				break; // no more custom info records
			} // if
			DebugLog.info("readBytes: offset=%d b=0x%02x recordSize=%d/0x%02x customerInfoCounter=%d\n", //
					getCurrentOffset(), b, recordSize, recordSize, customInfoCounter //
					);
			// Create CustomInfoRecord and read the bytes
			CustomInfoRecord cir;
			// Records are numbered from 1, in the order they appear.
			cir = new CustomInfoRecord(0, this, customInfoCounter);
			{
				// The record reads from its own type/length byte. The cursor is moved here, by
				// this method, not by the record.
				cir.readRecordText(buffer, getCurrentOffset());
			}
			getEntries().add(cir);
			// The extra 1 covers the type/length byte in front of the record data.
			advanceOffset(recordSize + 1); // set offset counter for next bytes
			customInfoCounter++;
		} while (b != 0xc1); // end of do loop
		
		// PRODUCT INFO AREA CHECKSUM
		InfoVarInteger vCheckSum = new InfoVarInteger( //
				"Product Info Area Checksum (zero checksum))", //
				0, 0, false, false, "The CRC value of this area", //
				Toolbox.unsignedByte((byte) Toolbox.crc(buffer, areaOffset, vProductInfoAreaLength.getValue() - 1))); //
		// The expected checksum is computed from areaOffset over length minus 1 bytes, which is
		// every byte except the stored one. For a 64-byte area, bytes 0 to 62 are checked against
		// byte 63.
		vCheckSum.setDisplayFormat(1);
		vCheckSum.clearDirty(false);
		getEntries().add(vCheckSum);
		// A mismatch ORs 4 into the error status. Reading still completes.
		if ((vCheckSum.getValue() & 0xFF) != (buffer[areaOffset + vProductInfoAreaLength.getValue() - 1] & 0xFF)) {
			DebugLog.info("ProductInfoArea: CRC error: found 0x%02x expected 0x%02x\n", //
					buffer[offset + vProductInfoAreaLength.getValue() - 1] & 0xFF, vCheckSum.getValue() & 0xFF);
			DebugLog.recordError(6, "ProductInfoArea");
			setErrorStatus(getErrorStatus() | 4);
		} // if
		// The result is true on every path. Problems are reported only through the error status
		// and the debug log.
		return true;
	} // readBytes

	@Override
	public final int writeBytes(final byte[] buffer, final int offset0) {
		// offset is the write cursor. offset0 stays at the area start, for the length patch and
		// the checksum.
		int offset = offset0;
		if (DebugLog.isDebugEnabled(debugFlag)) {
			DebugLog.info("ProductInfoArea.writeBytes for %s\n", //
					displayName //
					);
		} // if
		// Returns -1 when there is no entry list to write.
		if (entries == null) {
			DebugLog.info("ProductInfoArea.writeBytes: no data storage - quit writeBytes()\n");
			return -1;
		} // if
		// 0 Format version
		// 1 Length
		// 2 Language Code
		// then the strings and the custom info records; the last variable is the checksum
			for (int i = 0; i < entries.size() - 1; i++) {
				// The loop stops before the last entry, the checksum, because that value is
				// recomputed below. Each entry goes through independent type checks and
				// contributes bytes in list order.
				Object o = entries.get(i);
				InfoVarInteger ivi;
				InfoVarString ivs;
				InfoVarMultipleChoice ivmc;
				if (o instanceof InfoVarInteger) {
					ivi = (InfoVarInteger) o;
					// Only dirty integer entries emit a byte here.
					if (ivi.isDirty()) {
						if (DebugLog.isDebugEnabled(debugFlag)) {
							DebugLog.info("   INTEGER \"%s\"=%d\n", //
									ivi.getName(), //
									ivi.getValue() //
									);
						} // if
						if (i == 1) {
							buffer[offset++] = (byte) (ivi.getValue() / 8);
						}
						else {
							buffer[offset++] = (byte) ivi.getValue();
						}
					}
				}
				if (o instanceof InfoVarString) {
					ivs = (InfoVarString) o;
					if (DebugLog.isDebugEnabled(debugFlag)) {
						DebugLog.info("   STRING  \"%s\"=%s\n", //
								ivs.getName(), //
								ivs.getText() //
								);
					} // if
					// The encoded type/length byte comes first, followed by one byte per character
					// of the text.
					buffer[offset++] = ivs.encodeTypeLength();
					String text = ivs.getText();
					byte[] tempbyte = text.getBytes();
					for (int j = 0; j < text.length(); j++) {
						buffer[offset++] = tempbyte[j];
					} // for
				}
				if (o instanceof InfoVarMultipleChoice) {
					// Language Code
					ivmc = (InfoVarMultipleChoice) o;
					if (DebugLog.isDebugEnabled(debugFlag)) {
						DebugLog.info("   MULTIPLE CHOICE \"%s\"=%d\n", //
								ivmc.getName(), ivmc.getCurrentValue() //
								);
					} // if
					// The language code is written as a single byte.
					buffer[offset++] = (byte) ivmc.getCurrentValue();
				}
				if (o instanceof CustomInfoRecord) {
					CustomInfoRecord cir;
					cir = (CustomInfoRecord) o;
					// The record writes itself at the cursor and returns its byte count, which
					// moves the cursor past it.
					offset += cir.writeBytes(buffer, offset);
                } // if custom info record
			} // for i
			// Write 0xC1 as end of Custom Info Records
			buffer[offset++] = (byte) 0xC1;
			
			// pad to a multiple of 8 bytes, leaving the last byte for the checksum
			while (((offset + 1) & 0x07) != 0x00) {
				// Skips bytes, without writing them, until offset + 1 is a multiple of 8 in
				// absolute buffer terms. The checksum can then take the last slot. With offset0 =
				// 8 and offset at 53 after 0xC1, the cursor stops at 55 and length is 48. length
				// is a multiple of 8 only when offset0 is.
				DebugLog.info("ProductInfoArea.writeBytes: offset = 0x%x => add pad byte\n", offset);
				offset++;
			} // while
			int length = offset + 1 - offset0;
			// Replaces the length byte with the final size in 8-byte units: 48 gives 6.
			buffer[offset0 + 1] = (byte) (length / 8);
			// The checksum covers the same range that readBytes checks: the first length minus 1
			// bytes, stored in the last one. The returned length includes it.
			buffer[offset] = (byte) Toolbox.crcCalc(buffer, offset0, length - 1, true);
			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info("ProductInfoArea.writeBytes: CRC offsetStart=%d length=%d: [%d]=0x%02x\n", //
						offset0, length - 1, offset, buffer[offset]);
				Toolbox.dumpHex("ProductInfoArea (with CRC)", buffer, offset0, length);
			} // if
			// all data is written, return the number bytes written.
			return length;
	} // writeBytes

	@Override
	public String toString() {
		return displayName;
	} // toString

	/**
	 * Returns the popup menu entries of this area: removing it and adding a custom info record.
	 * 
	 * @return array of popup entries
	 */
	@Override
	public final PopupEntry[] getPopupEntries() {
		// The add entry names the same CustomInfoRecord child type that update registers.
		PopupEntry[] stringArray = new PopupEntry[] { //
				new PopupEntry(//
						"Remove " + getName(), //
						2, //
								null, 0, 0), //
						new PopupEntry( //
						"Add Custom Info Record", //
						1, //
						"CustomInfoRecord", 0, 20)};
		return stringArray;
	} // getPopupEntries
} // ProductInfoArea

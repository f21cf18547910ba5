/*
 * Represents an extended compatibility record, record type 5. After a five-byte header it holds a
 * three-byte manufacturer ID, an entity ID, a compatibility base, a code start and any number of
 * code range mask bytes. addCompatibilityVariables builds the entries from bytes whose header has
 * already been parsed, and writeBytes emits them in the same order. Entries 0 to 4 are therefore
 * header values, 5 to 8 the fixed fields and 9 onward the masks.
 */
package pridania;

import java.io.Serializable;

import lorvadex.Toolbox;

class ExtendedCompatibilityRecord extends FruInfo implements Serializable
{

	public ExtendedCompatibilityRecord(int verificationStage, FruInfo parentFruInfo)
	{
		super(0, parentFruInfo);

		super.displayName = "Extended Compatibility Record";
	}

	@Override
   public final void addDefaultVariables()
	{
		setRecordType(5);

		addVariable("Manufacturer ID", true, "3-byte Manufacturer ID field, as specified in the Get Device ID command in the IPMI V1.0 specification.", 0);
		addVariable("Entity ID code", true, "Designates the type of entity for which compatibility is being specified.", 0);
		addVariable("Compatibility Base", true, "Entities that do not have matching compatibility base values should be considered incompatible.", 0);
		addVariable("Code start", true, "Indicates the starting code for a range of compatible codes within a given compatibility set.", 0);

	}

	/* Takes the already parsed header entries and reads the compatibility fields that follow them. */
	public final void addCompatibilityVariables(byte[] fru, int relativeOffset, InfoVarInteger recordLength, InfoVarInteger recordTypeId, InfoVarInteger headerChecksum, InfoVarInteger recordChecksum, InfoVarInteger formatVersion)
	{
		displayName = "Extended Compatibility Record";

		// Header entries are stored first, in this order, so the fixed fields that writeBytes
		// reads from index 5 follow these five.
		getEntries().add(recordTypeId);
		getEntries().add(formatVersion);

		getEntries().add(recordLength);
		getEntries().add(recordChecksum);
		getEntries().add(headerChecksum);

		setCurrentOffset(relativeOffset);

		// The record length counts the bytes after the header; the fixed fields use six and
		// whatever remains is read as masks, so a length of 8 gives two masks.
		int remainingCodeElements = recordLength.getValue();

		// The three bytes are assembled least significant first, so bytes 01 02 03 give 0x030201.
		InfoVarInteger manufacturerID = new InfoVarInteger("Manufacturer ID", 1, 1, false, true, "3-byte Manufacturer ID field, as specified in the Get Device ID command in the IPMI V1.0 specification.", Toolbox.unsignedByte(fru[getCurrentOffset()]) | Toolbox.unsignedByte(fru[getCurrentOffset() + 1]) << 8 | Toolbox.unsignedByte(fru[getCurrentOffset() + 2]) << 16);

		getEntries().add(manufacturerID);
		advanceOffset(3);
		remainingCodeElements -= 3;

		InfoVarInteger entityId = new InfoVarInteger("Entity ID code", 1, 1, false, true, "Designates the type of entity for which compatibility is being specified.", Toolbox.unsignedByte(fru[getCurrentOffset()]));

		getEntries().add(entityId);
		incrementOffset();
		remainingCodeElements -= 1;

		InfoVarInteger compatibilityBase = new InfoVarInteger("Compatibility base", 1, 1, false, true, "Entities that do not have matching compatibility base values should be considered incompatible.", Toolbox.unsignedByte(fru[getCurrentOffset()]));

		getEntries().add(compatibilityBase);
		incrementOffset();
		remainingCodeElements -= 1;

		// Only the low seven bits hold the code start.
		InfoVarInteger codeStart = new InfoVarInteger("Code start", 1, 1, false, true, "Indicates the starting code for a range of compatible codes within a given compatibility set.", Toolbox.unsignedByte(fru[getCurrentOffset()]) & 0x7F);

		getEntries().add(codeStart);
		incrementOffset();
		remainingCodeElements -= 1;

		int i = 0;

		// Runs until the record length is used up; a length of six or less leaves no masks.
		while (remainingCodeElements > 0)
		{
			// Mask i covers the eight versions starting 8i + 1 above code start; with code start
			// 4, mask 1 describes versions 13 to 20.
			InfoVarInteger codeRangeMask = new InfoVarInteger(new StringBuilder().append("Code range mask ").append(i).toString(), 1, 1, false, true,
			   String.format("If set bit 0 to 7 correspond from version %d to %d", codeStart.getValue() + (i << 3) + 1, codeStart.getValue() + (i << 3) + 8),
			   Toolbox.unsignedByte(fru[getCurrentOffset()]));

			getEntries().add(codeRangeMask);
			incrementOffset();

			remainingCodeElements--;

			i++;
		}

	}

	@Override
   public final int writeBytes(byte[] fru, int relativeOffset)
	{
		int offset = 0;
		int index = 0;
		int maxIndex = 0;

		writeRecordHeader(fru, relativeOffset); // Record Header

		offset += 5;

		setCurrentOffset(relativeOffset + offset);
		maxIndex = this.entries.size() - 1;

		// The manufacturer ID is written low byte first, the reverse of how it was assembled on
		// reading.
		fru[getCurrentOffset()] = (byte) getIntValue(5);
		fru[getCurrentOffset() + 1] = (byte) (getIntValue(5) >> 8);
		fru[getCurrentOffset() + 2] = (byte) (getIntValue(5) >> 16);
		advanceOffset(3);
		// The position moves by three but offset by one, because offset counts entries here; after
		// the four fixed fields it is 9, the index of the first mask entry.
		offset += 1;

		fru[getCurrentOffset()] = (byte) (getByteValue(6));
		incrementOffset();
		offset += 1;

		fru[getCurrentOffset()] = (byte) (getByteValue(7));
		incrementOffset();
		offset += 1;

		fru[getCurrentOffset()] = (byte) (getByteValue(8));
		incrementOffset();
		offset += 1;

		// Every entry from index 9 to the last is written as one mask byte.
		for (index = offset; index <= maxIndex; index++)
		{
			fru[getCurrentOffset()] = (byte) (getByteValue(index));
			incrementOffset();
		}

		// The size is measured from the write position; with two masks that is 5 + 3 + 3 + 2 = 13
		// bytes.
		return getCurrentOffset() - relativeOffset;
	}

	@Override
   public final void update()
	{
	}

	@Override
	public String toString()
	{
		return displayName;
	}

}

/*
 * Encodes a DC load record, record type 2: a five-byte record header written by writeRecordHeader,
 * then an output number byte and six 16-bit fields. Field values come from entries 5 to 11 in the
 * order addDefaultVariables lists them. The fields are written at a moving currentOffset, and the
 * returned size is measured from relativeOffset.
 */
package pridania;

import java.io.Serializable;

class DCLoad extends FruInfo implements Serializable
{

	public DCLoad(int verificationStage, FruInfo parentFruInfo)
	{
		super(0, parentFruInfo);

		super.displayName = "DC Load";
	}

	@Override
   public final void addDefaultVariables()
	{
		setRecordType(2);

		addVariable("Output number", true, "Used output number. If 0 then no output number is specified.", 0);
		addVariable("Nominal voltage", true, "Nominal voltage in millivolts", 0);
		addVariable("Spec'd minimum voltage", true, "Lowest tolerable volatge from the power supply.", 0);
		addVariable("Spec'd maximum voltage", true, "Highest tolerable voltage from the power supply.", 0);
		addVariable("Spec'd ripple and noise", true, "Ripple and noise pk-pk 10 Hz to 30 MHz in millivolts", 0);
		addVariable("Minimum current load", true, "Minimum output load needed for this output to maintain specified regulation.", 0);
		addVariable("Maximum current load", true, "Maximum output load needed for this output to maintain specified regulation.", 0);

	}

	@Override
   public final int writeBytes(byte[] fru, int relativeOffset)
	{
		int offset = 0;
		int v;

		writeRecordHeader(fru, relativeOffset); // Record Header

		setCurrentOffset(relativeOffset + 5);
		// Only the low four bits of the output number are kept, so 18 is written as 2.
		fru[getCurrentOffset()] = (byte) (getIntValue(5) & 0x0F);  // Output number
		incrementOffset();

		// Voltages are stored in tens of millivolts; for example, 12000 is stored as 1200.
		v = getIntValue(6) / 10; // nominal voltage
		// 16-bit values are stored low byte first, so 1200 (0x04B0) is written as B0 then 04.
		fru[getCurrentOffset()] = (byte) v;
		fru[getCurrentOffset() + 1] = (byte) (v >> 8);
		advanceOffset(2);

		v = getIntValue(7) / 10; // lowest tolerable voltage
		fru[getCurrentOffset()] = (byte) (v);
		fru[getCurrentOffset() + 1] = (byte) (v >> 8);
		advanceOffset(2);

		v = getIntValue(8) / 10; // highest tolerable voltage
		fru[getCurrentOffset()] = (byte) v;
		fru[getCurrentOffset() + 1] = (byte) (v >> 8);
		advanceOffset(2);

		// Ripple and the two current values are written as stored, with no division.
		v = getIntValue(9); // ripple and noise
		fru[getCurrentOffset()] = (byte) (v);
		fru[getCurrentOffset() + 1] = (byte) (v >> 8);
		advanceOffset(2);

		v = getIntValue(10); // minimum current load
		fru[getCurrentOffset()] = (byte) v;
		fru[getCurrentOffset() + 1] = (byte) (v >> 8);
		advanceOffset(2);

		v = getIntValue(11); // maximum current load
		fru[getCurrentOffset()] = (byte) (v);
		fru[getCurrentOffset() + 1] = (byte) (v >> 8);
		advanceOffset(2);

		// Header, one byte and six two-byte fields make 5 + 1 + 12 = 18 bytes, the same for every
		// load record.
		offset = getCurrentOffset() - relativeOffset;

		return offset;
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

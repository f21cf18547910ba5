/*
 * Encodes a DC output record, record type 1: a five-byte header from writeRecordHeader, then one
 * byte combining the standby flag and the output number, then six 16-bit fields taken from entries
 * 7 to 12. Data starts five bytes after relativeOffset. writeBytes returns the total bytes
 * written, measured from relativeOffset.
 */
package pridania;

import java.io.Serializable;

class DCOutput extends FruInfo implements Serializable
{

	public DCOutput(int verificationStage, FruInfo parentFruInfo)
	{
		super(0, parentFruInfo);

		super.displayName = "DC Output";
	}

	@Override
   public final void addDefaultVariables()
	{
		setRecordType(1);

		addVariable("Even on standby?", true, "Power supply provides this output even when it is switched off", false);
		addVariable("Output number", true, "Used output number. If 0 then no output number is specified.", 0);
		addVariable("Nominal voltage", true, "Nominal voltage in millivolts", 0);
		addVariable("Maximum negative voltage deviation", true, "Maximum negative voltage deviation in millivolts", 0);
		addVariable("Maximum positive voltage deviation", true, "Maximum positive voltage deviation in millivolts", 0);
		addVariable("Ripple and noise", true, "Ripple and noise pk-pk 10 Hz to 30 MHz in millivolts", 0);
		addVariable("Minimum current draw", true, "Minimum current draw in milliamps", 0);
		addVariable("Maximum current draw", true, "Maximum current draw in milliamps", 0);

	}

	@Override
   public final int writeBytes(byte[] fru, int relativeOffset)
	{
		int offset = 0;
		int v;

		writeRecordHeader(fru, relativeOffset); // Record Header

		setCurrentOffset(relativeOffset + 5);
		boolean check = getBooleanValue(5); // Even on standby?
		int value = getIntValue(6); // Output number

		// Bit 7 holds the standby flag and the output number is ORed in below it, so true with
		// output 3 gives 0x83.
		fru[getCurrentOffset()] = (byte) ((check ? 0x80 : 0x00) | value);
		incrementOffset();

		// Voltage figures are divided by 10 and integer division drops the remainder, so both 250
		// and 255 mV become 25.
		v = getIntValue(7) / 10; // Nominal voltage
		// Low byte first, then high byte, for each 16-bit field.
		fru[getCurrentOffset()] = (byte) v;
		fru[getCurrentOffset() + 1] = (byte) (v >> 8);
		advanceOffset(2);

		v = getIntValue(8) / 10; // Maximum negative voltage deviation
		fru[getCurrentOffset()] = (byte) v;
		fru[getCurrentOffset() + 1] = (byte) (v >> 8);
		advanceOffset(2);

		v = getIntValue(9) / 10; // Maximum positive voltage deviation
		fru[getCurrentOffset()] = (byte) v;
		fru[getCurrentOffset() + 1] = (byte) (v >> 8);
		advanceOffset(2);

		// Ripple and the current draws are stored as entered, without scaling.
		v = getIntValue(10); // Ripple and noise
		fru[getCurrentOffset()] = (byte) v;
		fru[getCurrentOffset() + 1] = (byte) (v >> 8);
		advanceOffset(2);

		v = getIntValue(11); // Minimum current draw
		fru[getCurrentOffset()] = (byte) v;
		fru[getCurrentOffset() + 1] = (byte) (v >> 8);
		advanceOffset(2);

		v = getIntValue(12); // Maximum current draw
		fru[getCurrentOffset()] = (byte) v;
		fru[getCurrentOffset() + 1] = (byte) (v >> 8);
		advanceOffset(2);

		// 5 + 1 + 6 × 2 = 18 bytes for every output record.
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

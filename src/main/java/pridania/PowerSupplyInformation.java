package pridania;

import java.io.Serializable;

import lorvadex.Toolbox;

/**
 * Power Supply Information. <br>
 * Use VAR: 0 Overall capacity (W) <br>
 * 1 Peak VA <br>
 * 2 Inrush current <br>
 * 3 Inrush interval (ms) <br>
 * 4 Low end input voltage range 1 (mV) <br>
 * 5 High end input voltage range 1 (mV) <br>
 * 6 Low end input voltage range 2 (mV) <br>
 * 7 High end input voltage range 2 (mV) <br>
 * 8 Low end input frequency range (Hz) <br>
 * 9 High end input frequency range (Hz) <br>
 * 10 A/C dropout tolerance <br>
 * 11 Hotswap support <br>
 * 12 Autoswitch <br>
 * 13 Power factor correction <br>
 * 14 Predictive fail support <br>
 * 15 Tachometer pulses / Predictive fail polarity <br>
 * 16 Peak wattage: Hold up time (sec) <br>
 * 17 Peak wattage: Peak capacity (W) <br>
 * 18 Combined wattage: Voltage 1 <br>
 * 19 Combined wattage: Voltage 2 <br>
 * 20 Combined wattage: Total combined wattage (W) <br>
 * 21 Predictive fail tachometer lower threshold (RPS) <br>
 * 
 */
class PowerSupplyInformation extends FruInfo implements Serializable {
	/**
	 * Instantiates a new power supply information.
	 */
	public PowerSupplyInformation(final int area, final FruInfo fruInfo) {
		super(0x00, fruInfo);
		// Both constructor arguments are passed to the superclass with a fixed first value of
		// 0x00, so the area parameter is ignored here.
		displayName = "Power Supply Information";
	}

	@Override
	public final void update() {
	} // update

	@Override
	public final void addDefaultVariables() {
		setRecordType(0);
		addVariable("Overall capacity (W)", true, "Overall capacity in watts", 0); // 0
		addVariable("Peak VA", true, "Peak VA", 0); // 1
		addVariable("Inrush current", true, "Inrush current", 0); // 2
		addVariable("Inrush interval (ms)", true, "Inrush interval in milliseconds", 0); // 3
		addVariable("Low end input voltage range 1 (mV)", true, "Low end input voltage range 1 in millivolts", 0); // 4
		addVariable("High end input voltage range 1 (mV)", true, "High end input voltage range 1 in millivolts", 0); // 5
		addVariable("Low end input voltage range 2 (mV)", true,
				"Low end input voltage range 2 in millivolts. If zero then there is only a single range.", 0); // 6
		addVariable("High end input voltage range 2 (mV)", true,
				"High end input voltage range 2 in millivolts. If zero then there is only a single range.", 0); // 7
		addVariable("Low end input frequency range (Hz)", true, "", 0); // 8
		addVariable("High end input frequency range (Hz)", true, "", 0); // 9
		addVariable("A/C dropout tolerance", true, "A/C dropout tolerance in milliseconds", 0); // 10
		addVariable("Hotswap Support", true, "Power supply has hotswap support", false); // 11
		addVariable("Autoswitch", true, "", false); // 12
		addVariable("Power factor correction", true, "", false); // 13
		InfoVarBoolean ivb = addVariable("Predictive fail support", true, "", false); // 14
		ivb.enabled = true;
		addVariable("Tachometer pulses / Predictive fail polarity", true, "<html>" //
				+ "<b>Predictive Fail Support == true</b><br>" //
				+ "0 - signal asserted indicates failure<br>"//
				+ "1 - signal de-asserted indicates failure<br><br>" //
				+ "<b>Predictive Fail Support == false</b><br>" //
				+ "0 - One pulse per rotiation<br>" //
				+ "1 - Two pulses per rotation" //
				, 0); // 15
		addVariable("Peak wattage: Hold up time", true, "Holdup time in seconds", 0); // 16
		addVariable("Peak wattage: Peak capacity", true, "Peak capacity (in watts)", 0); // 17
		addVariable("Combined wattage: Voltage 1", true, "0 = 12V, 1 = -12V, 2 = 5V, 3 = 3.3V", 0); // 18
		addVariable("Combined wattage: Voltage 2", true, "0 = 12V, 1 = -12V, 2 = 5V, 3 = 3.3V", 0); // 19
		addVariable("Combined wattage: Total", true, "Total combined wattage", 0); // 20
		addVariable("Predictive fail tachometer lower threshold", true,
				"Lower threshold to indicate predictive failure (Rotations per seconds)", 0); // 21
	} // addDefaultVariables

	/**
	 * Add Variables while reading the FRU-file.
	 * 
	 * @param buffer
	 *            buffer with FRU content
	 * @param offset
	 *            offset to the current record data
	 */
	public final void addVariables(final byte[] buffer, final int offset,
										final InfoVarInteger ivi1Voltage12, final InfoVarInteger ivi2Voltage3_3,
										final InfoVarInteger ivi3Voltage5, final InfoVarInteger ivi4VoltageM12,
										final InfoVarInteger ivi5PredictTacho) {
		// The five voltage and threshold variables passed in are added before the record fields,
		// so writeBytes indexes the record fields starting at 5 and ending at 26.
		getEntries().add(ivi2Voltage3_3);
		getEntries().add(ivi5PredictTacho);
		getEntries().add(ivi1Voltage12);
		getEntries().add(ivi4VoltageM12);
		getEntries().add(ivi3Voltage5);
		// Reading starts at the record data offset; every following field advances the cursor by
		// its own width, so the field order must match the byte layout exactly.
		setCurrentOffset(offset);
		//  0 Overall Capacity (W)
		InfoVarInteger ivi0OverallCapacity = new InfoVarInteger("Overall capacity (W)", 0, 0, false, true,
				"Overall capacity in watts"//
				, (Toolbox.unsignedByte(buffer[getCurrentOffset()]) & 0x0F)
					| (Toolbox.unsignedByte(buffer[getCurrentOffset() + 1]) << 4)
				);
		// Overall capacity is 12 bits: the low nibble of the first byte is the low 4 bits and the
		// whole second byte supplies bits 4 to 11; bytes 0x05 0x1F give 5 | 0x1F0 = 501 W.
		getEntries().add(ivi0OverallCapacity);
		advanceOffset(2);
		//  1 Peak VA
		InfoVarInteger ivi1PeakVA = new InfoVarInteger("Peak VA", 0, 0, false, true,
				  "Peak VA" //
				  , Toolbox.unsignedByte(buffer[getCurrentOffset()])
				  | (Toolbox.unsignedByte(buffer[getCurrentOffset() + 1]) << 8));
		getEntries().add(ivi1PeakVA);
		advanceOffset(2);
		// 2  Inrush current
		InfoVarInteger ivi2InrushCurrent = new InfoVarInteger("Inrush current", 0, 0, false, true,
				"Inrush current"//
				, Toolbox.unsignedByte(buffer[getCurrentOffset()]));
		getEntries().add(ivi2InrushCurrent);
		incrementOffset();
		// 3  Inrush interval (ms)
		InfoVarInteger ivi3InrushInterval = new InfoVarInteger("Inrush interval (ms)", 0, 0, false, true,
				"Inrush interval in milliseconds",
				Toolbox.unsignedByte(buffer[getCurrentOffset()]));
		getEntries().add(ivi3InrushInterval);
		incrementOffset();
		//  4 Low end input voltage range 1 (mV)
		InfoVarInteger ivi4LowRange1 = new InfoVarInteger("Low end input voltage range 1 (mV)", 0, 0, false, true,
				"Low end input voltage range 1 in millivolts"//
				, (Toolbox.unsignedByte(buffer[getCurrentOffset()])
				| (Toolbox.unsignedByte(buffer[getCurrentOffset() + 1]) << 8)) * 10);
		// The stored 16-bit little-endian value is in units of 10 mV, so a raw 0x2EE0 (12000) is
		// shown as 120000 mV.
		getEntries().add(ivi4LowRange1);
		advanceOffset(2);
		//  5 High end input voltage range 1 (mV)
		InfoVarInteger ivi5HighRange1 = new InfoVarInteger("High end input voltage range 1 (mV)", 0, 0, false, true,
				"High end input voltage range 1 in millivolts"//
				, (Toolbox.unsignedByte(buffer[getCurrentOffset()])
					| (Toolbox.unsignedByte(buffer[getCurrentOffset() + 1]) << 8)) * 10);
		getEntries().add(ivi5HighRange1);
		advanceOffset(2);
		//  6 Low end input voltage range 2 (mV)
		InfoVarInteger ivi6LowRange2 = new InfoVarInteger("Low end input voltage range 2 (mV)", 0, 0, false, true,
				"Low end input voltage range 2 in millivolts. If zero then there is only a single range."//
				, (Toolbox.unsignedByte(buffer[getCurrentOffset()])
						| (Toolbox.unsignedByte(buffer[getCurrentOffset() + 1]) << 8)) * 10);
		getEntries().add(ivi6LowRange2);
		advanceOffset(2);
		//  7 High end input voltage range 2 (mV)
		InfoVarInteger ivi7HighRange2 = new InfoVarInteger("High end input voltage range 2 (mV)", 0, 0, false, true,
				"High end input voltage range 2 in millivolts. If zero then there is only a single range."//
				, (Toolbox.unsignedByte(buffer[getCurrentOffset()])
						| (Toolbox.unsignedByte(buffer[getCurrentOffset() + 1]) << 8)) * 10);
		getEntries().add(ivi7HighRange2);
		advanceOffset(2);
		//  8 Low end input frequency range (Hz)
		InfoVarInteger ivi8LowFrequency = new InfoVarInteger("Low end input frequency range (Hz)", 0, 0, false, true,
				""//
				, Toolbox.unsignedByte(buffer[getCurrentOffset()]));
		getEntries().add(ivi8LowFrequency);
		incrementOffset();
		//  9 High end input frequency range (Hz)
		InfoVarInteger ivi9HighFrequency = new InfoVarInteger("High end input frequency range (Hz)", 0, 0, false, true,
				""//
				, Toolbox.unsignedByte(buffer[getCurrentOffset()]));
		getEntries().add(ivi9HighFrequency);
		incrementOffset();
		// 10  A/C dropout tolerance    in milliseconds
		InfoVarInteger ivi10AcDropoutTolerance = new InfoVarInteger("A/C dropout tolerance", 0, 0, false, true,
				"A/C dropout tolerance in milliseconds"//
				, Toolbox.unsignedByte(buffer[getCurrentOffset()]));
		getEntries().add(ivi10AcDropoutTolerance);
		incrementOffset();
		//
		//Bitfield Values
		// 11 - 14
		int flags = Toolbox.unsignedByte(buffer[getCurrentOffset()]);
		
		//11 - HOTSWAP SUPPORT
		InfoVarBoolean ivb11HoteswapSupport = new InfoVarBoolean("Hotswap Support", true,
				"Power Supply has hotswap support", (flags & 0x08) != 0x00);
		getEntries().add(ivb11HoteswapSupport);
		
		// 12 - Autoswitch
		InfoVarBoolean ivb12Autoswitch = new InfoVarBoolean("Autoswitch", true, "", (flags & 0x04) != 0x00);
		getEntries().add(ivb12Autoswitch);
		
		// 13- Power factor correction
		InfoVarBoolean ivb13Power = new InfoVarBoolean("Power factor correction", true, "", (flags & 0x02) != 0x00);
		getEntries().add(ivb13Power);
			
		// 14 - Predictive fail support
		InfoVarBoolean ivb14PredictiveFail = new InfoVarBoolean("Predictive fail support", true, "", (flags & 0x01) != 0x00);
		ivb14PredictiveFail.enabled = true;
		getEntries().add(ivb14PredictiveFail);
		
		// 15 Tachometer pulses / Predictive fail polarity
		if (ivb14PredictiveFail.getValue() == true) {
			// If Predictive fail is enabled:
					
			// 15 Polarity
			InfoVarBoolean ivb15PredictPolarity = new InfoVarBoolean("Predictive fail polarity",//
					true, //
					"If selected then assertion of the predictive fail signal indicates failure.",//
					(flags & 0x10) != 0x00);
			getEntries().add(ivb15PredictPolarity);
			
		} else {
			// If Predictive fail is DISABLED:
			
			// 15 - Tachometer pulses per rotation
			int tachoPulses;
			// The bit is turned into a pulse count, 1 when clear and 2 when set, rather than being
			// kept as 0 or 1.
			if ((flags & 0x10) != 0x00) {
				tachoPulses = 2;
			
			} else {
				tachoPulses = 1;
			}
			
			InfoVarInteger ivi15TachometerPulses = new InfoVarInteger("Tachometer pulses / Predictive fail polarity", 0, 0, false, true,
							"<html>"   //
							+ "<b>Predictive Fail Support == true</b><br>"   //
							+ "0 - signal asserted indicates failure<br>"   //
							+ "1 - signal de-asserted indicates failure<br><br>"   //
							+ "<b>Predictive Fail Support == false</b><br>"   //
							+ "0 - One pulse per rotiation<br>"   //
							+ "1 - Two pulses per rotation"   //
							, tachoPulses);
							getEntries().add(ivi15TachometerPulses);
		}
		incrementOffset();
		
		// 16- Peak wattage: Hold up time
		InfoVarInteger ivi16HoldUpTime = new InfoVarInteger("Peak Wattage: Hold up time", 0, 0, false, true,
				"Hold up time in seconds",
				(Toolbox.unsignedByte(buffer[getCurrentOffset()]) & 0xf0) >> 4);
				getEntries().add(ivi16HoldUpTime);
		
		// 17 - Peak wattage: Peak capacity
		InfoVarInteger ivi17PeakCapacity = new InfoVarInteger("Peak Wattage: Peak capacity", 0, 0, false, true,
				"Peak capacity (in watts)",//
				(Toolbox.unsignedByte(buffer[getCurrentOffset()]) & 0x0F)
					| ((Toolbox.unsignedByte(buffer[getCurrentOffset() + 1])) << 4)
			   );
		getEntries().add(ivi17PeakCapacity);
		advanceOffset(2);
				
		// 18- Combined Wattage: Voltage 1
		InfoVarInteger ivi18Voltage1 = new InfoVarInteger("Combined Wattage: Voltage 1", 0, 0, false, true,
					"0 = 12V, 1 = -12V, 2 = 5V, 3 = 3.3V",
					(Toolbox.unsignedByte(buffer[getCurrentOffset()]) & 0xF0) >> 4);
					getEntries().add(ivi18Voltage1);
		 
		// 19- Combined Wattage: Voltage 2
		InfoVarInteger ivi19Voltage2 = new InfoVarInteger("Combined Wattage: Voltage 2", 0, 0, false, true,
				"0 = 12V, 1 = -12V, 2 = 5V, 3 = 3.3V",	Toolbox.unsignedByte(buffer[getCurrentOffset()]) & 0x0F);
				getEntries().add(ivi19Voltage2);
		
		// 20- Combined Wattage: Total
		InfoVarInteger ivi20Total = new InfoVarInteger("Combined Wattage: Total", 0, 0, false, true,
				"Total combined wattage", //
				Toolbox.unsignedByte(buffer[getCurrentOffset() + 1]) | (Toolbox.unsignedByte(buffer[getCurrentOffset() + 2]) << 8) );
		getEntries().add(ivi20Total);
		advanceOffset(3);
		
		
		// 21- Predictive fail tachometer lower threshold
		InfoVarInteger ivi21LowerThreshold = new InfoVarInteger("Predictive fail tachometer lower threshold", 0, 0, false, true,
				"Lower threshold to indicate predictive failure (Rotations per second)",
				Toolbox.unsignedByte(buffer[getCurrentOffset()]));
				getEntries().add(ivi21LowerThreshold);
		incrementOffset();
		
	} // addVariables

	@Override
	public final int writeBytes(final byte[] buffer, final int offset) {
		displayName = "Power Supply Information";
		writeRecordHeader(buffer, offset);
		// The first 5 bytes from the offset are the header written by writeHeader, so the record
		// data begins at offset + 5.
		setCurrentOffset(offset + 5);
		// Overall capacity (W), Bytes 0-1
		// first byte holds the least significant 4 bits
		buffer[getCurrentOffset()] = (byte) (getIntValue(5) & 0x0F);
		// second byte holds the remaining bits
		buffer[getCurrentOffset() + 1] = (byte) (getIntValue(5) >> 4);
		advanceOffset(2);
		//  1 - Peak VA - Byte 2
		buffer[getCurrentOffset()] = (byte) getIntValue(6);
		// Peak VA, byte 3
		buffer[ getCurrentOffset()+1] = (byte) (getIntValue(6) >> 8);
		advanceOffset(2);
		//  2 - Inrush current Byte 4
		buffer[getCurrentOffset()] = getByteValue(7);
		incrementOffset();
		//  3 - Inrush interval (ms) Byte 5
		buffer[getCurrentOffset()] = getByteValue(8);
		incrementOffset();
		//  4  Low end input voltage range 1 (mV) - Bytes 6-7, the voltages in units of 10 mV as read
		buffer[getCurrentOffset()] = (byte) (getIntValue(9) / 10);
		buffer[getCurrentOffset() + 1] = (byte) (getIntValue(9) / 10 >> 8);
		advanceOffset(2);
		// High end input voltage range 1 (mV)
		buffer[getCurrentOffset()] = (byte) (getIntValue(10) / 10);
		buffer[getCurrentOffset() + 1] = (byte) (getIntValue(10) / 10 >> 8);
		advanceOffset(2);
		// Low end input voltage range 2 (mV)
		buffer[getCurrentOffset()] = (byte) (getIntValue(11) / 10);
		buffer[getCurrentOffset() + 1] = (byte) (getIntValue(11) / 10 >> 8);
		advanceOffset(2);
		// High end input voltage range 2 (mV)
		buffer[getCurrentOffset()] = (byte) (getIntValue(12) / 10);
		buffer[getCurrentOffset() + 1] = (byte) (getIntValue(12) / 10 >> 8);
		advanceOffset(2);
		// 8  Low end input frequency range (Hz)
		buffer[getCurrentOffset()] = getByteValue(13);
		incrementOffset();
		// 9  High end input frequency range (Hz)
		buffer[getCurrentOffset()] = getByteValue(14);
		incrementOffset();
		// 10  A/C dropout tolerance    in milliseconds
		buffer[getCurrentOffset()] = getByteValue(15);
		incrementOffset();
		// 11-15 - Bitfield
		
		boolean b11HoteswapSupport = getBooleanValue(16);
		boolean b12Autoswith = getBooleanValue(17);
		boolean b13PowerFactor = getBooleanValue(18);
		boolean b14PredictiveFail = getBooleanValue(19);
		boolean b15TachometerPulses;
		
		// This must follow the same choice as reading: with predictive fail set, index 20 holds
		// the polarity boolean; otherwise it holds the pulse count 1 or 2.
		if (b14PredictiveFail == true) {
			// bit 4 is the predictive fail polarity
			b15TachometerPulses = getBooleanValue(20);
		}
		else {
			// bit 4 is set for two tachometer pulses per rotation
			int tachoPulses = getIntValue(20);
			// Only a count of exactly 2 sets bit 4, so any other value, including 0, is saved as
			// one pulse.
			if (tachoPulses == 2) {
				b15TachometerPulses = true;
			}
			else {
				b15TachometerPulses = false;
			}
		}
		// The bit positions must match the masks used when reading: bit 4 is field 15, 0x08
		// hotswap, 0x04 autoswitch, 0x02 power factor and 0x01 predictive fail.
		byte data8 = (byte) (
				(b15TachometerPulses?0x10:0)
				|(b11HoteswapSupport?0x08:0)
				|(b12Autoswith?0x04:0)
				|(b13PowerFactor?0x02:0)
				|(b14PredictiveFail?0x01:0)
				);
		buffer[getCurrentOffset()] = data8;
		incrementOffset();
		
		
		// 16-17 - Peak wattage: hold up time in the upper nibble,
		// peak capacity split over the lower nibble and the next byte
		data8 = (byte) (getIntValue(21) << 4 & 0xF0 | getIntValue(22) & 0x0F);
		buffer[getCurrentOffset()] = data8;
		// The second byte holds capacity bits 4 to 11, and reading takes all 8 bits of it.
		buffer[getCurrentOffset() + 1] = (byte) (getIntValue(22) >> 4);
		advanceOffset(2);
		
		//	18 Voltage 1 - 0 = 12v   1 = -12v   2 = 5V    3 = 3.3V
		int val18 = getByteValue(23);
		data8 = (byte)((val18 & 0x0F) << 4);
		//	19	Voltage 2 - 0 = 12v   1 = -12v   2 = 5V    3 = 3.3V
		data8 |= (byte)(getByteValue(24) & 0x0F);
		buffer[getCurrentOffset()] = data8;
		incrementOffset();
		
		// Combined wattage: Total combined wattage  (20)
		data8 = (byte)(getIntValue(25));
		buffer[getCurrentOffset()] = data8;
		buffer[getCurrentOffset()+1] = (byte)(getIntValue(25)>>8);
		advanceOffset(2);
		
		// "Predictive fail tachometer lower threshold", ... 21
		buffer[getCurrentOffset()] = getByteValue(26);
		incrementOffset();
		// The returned count includes the 5 header bytes.
		return getCurrentOffset() - offset;
	} // writeBytes

	@Override
	public String toString() {
		return displayName;
	} // toString
} // PowerSupplyInformation

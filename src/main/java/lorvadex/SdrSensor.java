/*
 * Holds one sensor data record as raw bytes together with decoded fields, and exchanges messages
 * about that sensor over an IpmiSession. Each request carries this sensor's number and LUN, and
 * the reply is read from fru.responseBuffer. When linearization is 1, raw bytes become values
 * through SdrFactors. Each reading is then scaled and appended to the EventHistory. The session
 * and fru must be set before any read or write, and number must fit in one byte. The name is
 * decoded lazily from the raw record, and the print helpers write fixed-width columns to DebugLog.
 */
package lorvadex;

import app.log.DebugLog;

public class SdrSensor {
	/**
	 * Module indices that switch on the optional debug output for sensor requests and for history
	 * handling.
	 */
	private static final int sensorsKey = DebugLog.indexOfModule("SENSORS");
	private static final int historyKey = DebugLog.indexOfModule("HISTORY");
	public int number = -1;
	public int lun = -1;
	public int channel = -1;
	public int ownerId = -1;
	public String name;
	public int linearization;
	public int type;
	public int flags;
	public int entityId;
	public int unitType;
	/** event/reading type code of the record (1 = threshold) */
	public int readingType;
	/** base unit code of the record (1 degrees C, 4 V, 5 A, 6 W, 18 RPM, 19 Hz) */
	public int baseUnit;
	/** sensor capabilities byte of the record (bits 3:2 = threshold access) */
	public int sensorCapabilities;
	public int recordType;
	public int deviceType;
	public int mappedSensorNumber;
	public int mappedSensorLun;
	public int entityInstance;
	public int multiplier;
	public int conversionOp;
	/**
	 * Latest value; its kind decides whether the integer or the float side is used by the scaling,
	 * history and min/max code.
	 */
	public UnionValue reading = new UnionValue();
	private EventHistory history = null;
	/**
	 * Capacity handed to EventHistory; stays 0 unless the configuration turns on the history
	 * limit.
	 */
	private int historySize = 0;
	private boolean enabled = false;
	/**
	 * Six threshold slots whose indices follow the bits of thresholdMask; slots 0 to 2 feed
	 * getMinValue and 3 to 5 feed getMaxValue. The constructor fills every slot, so none is null.
	 */
	public UnionValue[] thresholds = new UnionValue[6];
	public int thresholdMask;
	public UnionValue positiveHysteresis;
	public UnionValue negativeHysteresis;
	public int state;
	/**
	 * Starts at 0 and changes only through setFailureLevel, which allows 1 to 4.
	 */
	private int failureLevel;
	protected int recordFlags;
	public Fru fru;
	private SdrHistoryFrame attachment = null;
	private IpmiSession session;
	private byte[] rawRecord;
	/**
	 * Indexed by record byte 3, so only type codes 0 to 20 have a label; each label is padded to
	 * seven characters for column output.
	 */
	private static String[] SHORT_NAMES = new String[] { "   -   ", "Full   ", "Compact", "Event  ", "  04   ",
			"  05   ", "  06   ", "  07   ", "EntAs  ", "EntAD  ", "  0A   ", "  0B   ", "  0C   ", "  0D   ",
			"  0E   ", "  0F   ", "GDevLoc", "FDevLoc", "MDevLoc", "MCC Rec", "BMC Rec" };

	private static String[] SENSOR_TYPE_NAMES = new String[] { "*reserved*", "Temperature", "Voltage", "Current", "Fan",
			"Physical Security (Chassis Intrusion)", "Platform Security Violation Attempt", "Processor", "Power Supply",
			"Power Unit", "Cooling Device", "Units-Based Sensor", "Memory", "Drive Slot (Bay)", "POST Memory Resize",
			"System Firmware Progress", "Event Logging Disabled", "Watchdog 1", "System Event", "Critical Interrupt",
			"Button", "Module / Board", "Microcontroller / Coprocessor", "Add-in Card", "Chassis", "Chip Set",
			"Other FRU", "Cable / Interconnect", "Terminator", "System Boot Initiated", "Boot Error", "OS Boot",
			"OS Critical Stop", "Slot / Connector", "System ACPI Power State", "Watchdog 2", "Platform Alert",
			"Entity Presence", "Monitor ASIC / IC", "LAN", "Management Subsystem Health", "Battery" };

	/**
	 * Labels for the low nine bits of state, in bit order, used by getStateDescription.
	 */
	private static String[] EVENT_STATE_NAMES = new String[] { "Module Handle Closed", "Module Handle Opened",
			"Quiesced", "Backend Power Failure", "Backend Power Shut Down", "MicroRTM Present", "MicroRTM Absent",
			"MicroRTM Compatible", "uRTM Incompatible" };

	/**
	 * Every threshold and hysteresis slot gets its own UnionValue here, so later code can write
	 * into them without null checks. A null session is allowed and skips the configuration lookup,
	 * which leaves a history size of 0.
	 */
	private SdrSensor(byte[] rawRecord, IpmiSession session) {
		this.session = session;
		for (int i = 0; i < this.thresholds.length; i++) {
			this.thresholds[i] = new UnionValue();
		}
		this.positiveHysteresis = new UnionValue();
		this.negativeHysteresis = new UnionValue();
		this.rawRecord = rawRecord;

		if (session != null) {
			ConfigurationDB config = this.session.getConfig();
			String limit = config.getString("Ipmi", "LIMIT_SENSOR_HISTORY_SIZE", "N");
			// The configured size, default 100, is read only when the limit flag is exactly "Y".
			if (limit.equals("Y")) {
				this.historySize = config.getInt("Ipmi", "SENSOR_HISTORY_SIZE", 100);
			}
			if (DebugLog.isDebugEnabled(historyKey)) {
				DebugLog.info("Sdr() sensorHistoryLimit = %d\n", this.historySize);
			}
		}

		this.history = new EventHistory(this.historySize);
	}

	public SdrSensor(IpmiSession session) {
		// Starts from a zeroed 64-byte record, so the name decodes to "<no name>" and getShortName
		// gives the index-0 label until setRawRecord supplies real data.
		this(new byte[64], session);
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final String getShortName() {
		return SHORT_NAMES[this.rawRecord[3]];
	}

	public final String getSensorTypeName() {
		int type = Toolbox.unsignedByte(this.rawRecord[12]);
		return lookupSensorType(type);
	}

	/**
	 * Expects 0 to 255. Codes below 42 index SENSOR_TYPE_NAMES (1 gives "Temperature") and 42 to
	 * 191 are reserved. 240 and 242 have hot-swap names, the other codes up to 255 are OEM, and
	 * anything above 255 is invalid.
	 */
	public static String lookupSensorType(int type) {
		if (type < 42) {
			return SENSOR_TYPE_NAMES[type];
		}
		if (type < 192) {
			return "*reserved type*";
		}
		if (type >= 192 && type <= 255) {
			switch (type) {
			case 240:
				return "HotSwap State";
			case 242:
				return "HotSwap Handle";
			default:
				return "OEM reserved";
			}
		} else {
			return "*invalid sensor type*";
		}
	}

	public final boolean readSensorReading() {
		boolean retval = false;
		IpmiMessage ipmiMessage = new IpmiMessage();
		byte[] requestData = new byte[1];
		if (DebugLog.isDebugEnabled(sensorsKey)) {
			DebugLog.info("Sdr.getSensorReading[%d]\n", this.number);
		}
		// The number travels as a single request byte, so anything above 255 is refused before a
		// message is built.
		if (this.number > 255) {
			DebugLog.warning("Sdr.getSensorReading[%d]: sensor number > 255 !!!\n", this.number);
			return false;
		}
		requestData[0] = (byte) this.number;
		this.session.buildRequest(ipmiMessage, this.fru, 4, 45, this.lun, requestData, 2);
		if (this.session.sendMessage(ipmiMessage)) {
			// Codes 1 to 4 and 11 are those that lookupSensorType names Temperature, Voltage,
			// Current, Fan and Units-Based Sensor. They take response byte 1 as the raw value and
			// convert it through SdrFactors only when linearization is 1; otherwise the raw byte
			// becomes the integer value.
			switch (this.type) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 11:
				this.reading.setBaseValue(Toolbox.unsignedByte(this.fru.responseBuffer[1]));
				if (this.linearization == 1) {
					SdrFactors convertFactors = new SdrFactors();
					convertFactors.loadFromSdr(this);
					convertFactors.convertFromRaw(this.reading, false);
				} else {
					this.reading.setIntValue(this.reading.getBaseValue());
				}
				retval = true;
				break;
			case 242:
				// hot-swap state only; the reading is not reported as valid
				this.state = Toolbox.unsignedByte(this.fru.responseBuffer[3]);
				// Response byte 4 becomes the high byte of state only when the FRU's
				// getSensorNumberA exceeds 11. retval stays false, though the scaling and history
				// steps below still run on the previous reading.
				if (this.fru.getSensorNumberA() > 11) {
					this.state = this.state | (Toolbox.unsignedByte(this.fru.responseBuffer[4]) << 8);
				}
				break;
			default:
				this.reading.setBaseValue(Toolbox.unsignedByte(this.fru.responseBuffer[1]));

				// For reading types 2 to 11 and 111, state combines response byte 3 with the low
				// seven bits of byte 4 as its high byte: bytes 0x05 and 0x81 give 0x105. Other
				// reading types keep the old state.
				if (2 <= this.readingType && this.readingType <= 11 ? true : false) {
					this.state = Toolbox.unsignedByte(this.fru.responseBuffer[3])
							| ((this.fru.responseBuffer[4] & 0x7f) << 8);
				} else if (this.readingType == 111 ? true : false) {
					this.state = Toolbox.unsignedByte(this.fru.responseBuffer[3])
							| ((this.fru.responseBuffer[4] & 0x7f) << 8);
				}
				retval = true;
				break;
			}
			if (this.reading.getKind() == 1) {
				// Integer readings are scaled by multiplier. conversionOp 1 divides into a float:
				// 250 with multiplier 10 gives 25.0, and a zero multiplier gives infinity or NaN
				// rather than an exception. conversionOp 2 multiplies, so 25 gives 250. Any other
				// op leaves the value alone.
				switch (this.conversionOp) {
				case 1:
					this.reading.setFloatValue(((float) this.reading.getIntValue()) / this.multiplier);
					break;
				case 2:
					this.reading.setIntValue(this.reading.getIntValue() * this.multiplier);
					break;
				default:
					break;
				}
			}
			if (this.history != null) {
				if (DebugLog.isDebugEnabled(historyKey)) {
					DebugLog.info("getSensorReading(): add new value to history\n");
				}
				// The history entry uses the integer form only when the reading's kind is 1, and
				// the float form otherwise.
				if (this.reading.getKind() == 1) {
					int intReading = this.reading.getIntValue();
					if (DebugLog.isDebugEnabled(historyKey)) {
						DebugLog.info("intValue = %d\n", intReading);
					}
					this.history.addIntEvent(intReading);
				} else {
					if (DebugLog.isDebugEnabled(historyKey)) {
						DebugLog.info("getFloatVal() = %f\n", this.reading.getFloatValue());
					}
					this.history.addFloatEvent(this.reading.getFloatValue());
				}
			} else {
				DebugLog.warning("Sdr.getSensorReading(): cannot store float value %d because of missing history\n");
			}
		} else {
			retval = false;
		}
		return retval;
	}

	public final EventHistory getHistory() {
		return this.history;
	}

	public final boolean readThresholds() {
		IpmiMessage ipmiMessage = new IpmiMessage();
		byte[] requestData = new byte[1];
		if (this.number > 255) {
			DebugLog.warning("Sdr.getSensorThresholds[%d]: sensor number > 255 !!!\n", this.number);
			return false;
		}
		requestData[0] = (byte) this.number;
		this.session.buildRequest(ipmiMessage, this.fru, 4, 39, this.lun, requestData, 2);
		if (this.session.sendMessage(ipmiMessage)) {
			// Each of the low six mask bits marks a threshold present in the reply at byte index +
			// 2. With mask 0x09 only slots 0 and 3 are refreshed, and the others keep their
			// earlier values.
			this.thresholdMask = Toolbox.unsignedByte(this.fru.responseBuffer[1]);
			// Factors are loaded once from this record and reused for every threshold.
			SdrFactors convertFactors = new SdrFactors();
			convertFactors.loadFromSdr(this);
			for (int i = 0; i < 6; i++) {
				if ((this.thresholdMask & (1 << i)) != 0) {
					this.thresholds[i].setBaseValue(Toolbox.unsignedByte(this.fru.responseBuffer[i + 2]));
					if (this.linearization == 1) {
						convertFactors.convertFromRaw(this.thresholds[i], false);
					} else {
						this.thresholds[i].setIntValue(this.thresholds[i].getBaseValue());
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	public final boolean writeThresholds() {
		IpmiMessage ipmiMessage = new IpmiMessage();
		byte[] requestData = new byte[8];
		if (this.number > 255) {
			DebugLog.warning("Sdr.setSensorThresholds[%d]: sensor number > 255 !!!\n", this.number);
			return false;
		}
		requestData[0] = (byte) this.number;
		// The request is the sensor number, a presence mask, then all six base values. Every base
		// value is copied as its low byte, but only thresholds that have a value get their mask
		// bit. The base value is what gets sent, not the converted one.
		requestData[1] = 0;
		for (int i = 0; i < 6; i++) {
			if (this.thresholds[i].hasValue()) {
				requestData[1] = (byte) (requestData[1] | (1 << i));
			}
			requestData[i + 2] = (byte) this.thresholds[i].getBaseValue();
		}
		this.session.buildRequest(ipmiMessage, this.fru, 4, 38, this.lun, requestData, 2);
		// Only the send result decides the return value; the reply content is not examined.
		if (this.session.sendMessage(ipmiMessage)) {
		} else {
			return false;
		}
		return true;
	}

	public final boolean setFailureLevel(int level) {
		// Accepts 1 to 4 and rejects repeating the current level; the warning reads the fru's id,
		// so fru must be set even for a rejected call.
		if (level <= 0 || level > 4 || level == this.failureLevel) {
			DebugLog.warning("Sdr.setFailureLevel[%d/%d]: newLevel=%d is invalid!\n", this.fru.getFruId(), this.number,
					level);
			return false;
		}
		this.failureLevel = level;
		return true;
	}

	public final int getFailureLevel() {
		return this.failureLevel;
	}

	public final void printThresholdEvents(int activemask) {
		// Record byte 13 is read signed. A value of 1 prints threshold labels. Other values up to
		// 11 print the mask in hex, and this includes bytes of 0x80 and up, which are negative.
		// Larger values print blanks.
		byte rateUnit = this.rawRecord[13];
		if (rateUnit == 1) {
			// Only the first matching bit on each side is printed, checked in the order 4, 2, 1
			// for the lower side and 32, 8, 16 for the upper: mask 0x06 prints "<=lnr " and
			// nothing for the upper side.
			if ((activemask & 4) != 0) {
				DebugLog.info("<=lnr ");
			} else if ((activemask & 2) != 0) {
				DebugLog.info("<=lc  ");
			} else if ((activemask & 1) != 0) {
				DebugLog.info("<=lnc ");
			}
			if ((activemask & 32) != 0) {
				DebugLog.info(">=unr");
			} else if ((activemask & 8) != 0) {
				DebugLog.info(">=unc ");
			} else if ((activemask & 16) != 0) {
				DebugLog.info(">=uc  ");
			}
			if (activemask == 0) {
				DebugLog.info(" ok  ");
			}
		} else if (rateUnit <= 11) {
			DebugLog.info(" 0x%02x ", activemask);
		} else {
			DebugLog.info("      ");
		}
	}

	// prints value scaled by a decimal exponent (bit 3 of format = negative), padded to a fixed width
	private static void printFormattedValue(int value, int format) {
		// Value 12 with format 2 prints "1200" then 7 spaces. Value 12345 with format 0xE
		// (exponent bits 6) moves 8 - 6 = 2 digits behind the point and prints "123.450", because
		// fract starts with a 0, then 4 spaces.
		StringBuffer num = new StringBuffer(30);
		StringBuilder fract = new StringBuilder(30);
		int pos = 0;
		int exp = format & 7;
		num.append(value);
		if ((format & 8) == 0) {
			pos = num.length();
			pos += exp;
			while (exp > 0) {
				num.append(0);
				exp--;
			}
			DebugLog.info("%s", num);
		} else {
			pos = num.length();
			fract.append(0);
			// Shifting 8 - exp digits reads the exponent as a signed 4-bit value; once the number
			// runs out of digits, zeros are inserted instead.
			for (int i = 8 - exp; i != 0; i--) {
				if (pos > 0) {
					char place = num.charAt(pos - 1);
					fract.insert(0, place);
					num.setLength(num.length() - 1);
				} else {
					fract.insert(0, 0);
				}
				pos--;
			}
			// With no digits left before the point a leading 0 is printed, so 5 with format 0xE
			// gives "0.050".
			if (num.length() == 0) {
				num.append(0);
			}
			DebugLog.info("%s.%s", num.toString(), fract.toString());
			pos = num.length() + fract.length() + 1;
		}
		while (pos++ < 10) {
			DebugLog.info(" ");
		}
		DebugLog.info(" ");
	}

	public final String getStateDescription() {
		StringBuilder text = new StringBuilder();
		// Only bits 0 to 8 have labels and higher bits are ignored; a state of 3 yields "[Module
		// Handle Closed][Module Handle Opened]".
		for (int i = 0; i < 9; i++) {
			if ((this.state & (1 << i)) != 0) {
				text.append("[" + EVENT_STATE_NAMES[i] + "]");
			}
		}
		return text.toString();
	}

	public final void printLinearReading(int value) {
		int m = 0;
		ByteArrayReader reader = new ByteArrayReader(this.rawRecord);
		// every analog data format uses the raw value unchanged
		switch (reader.readUnsignedByte(20) >> 6 & 3) {
		case 0:
			m = value;
			break;
		case 1:
			m = value;
			break;
		case 2:
			m = value;
			break;
		case 3:
			m = value;
			break;
		default:
			assert (false);
			break;
		}
		// r and s are built from three parts: the low byte, bit 6 of the next byte as bit 8, and
		// bit 7 as the sign that fills every higher bit. Bytes 0x10 and 0xC0 give 0x110 |
		// 0xFFFFFE00 = -240.
		int r = reader.readUnsignedByte(24) | ((reader.readUnsignedByte(25) & 0x40) << 2);
		if ((reader.readUnsignedByte(25) & 0x80) != 0) {
			r = r | 0xfffffe00;
		}
		int s = reader.readUnsignedByte(26) | ((reader.readUnsignedByte(27) & 0x40) << 2);
		if ((reader.readUnsignedByte(27) & 0x80) != 0) {
			s = s | 0xfffffe00;
		}
		// Byte 29's low three bits, with bit 3 as sign, scale s. A positive exponent multiplies by
		// 10 exp times, and a negative one divides 8 - exp times, truncating toward zero.
		int exp = reader.readUnsignedByte(29) & 7;
		if ((reader.readUnsignedByte(29) & 8) == 0) {
			while (exp != 0) {
				s *= 10;
				exp--;
			}
		} else {
			for (int i = 8 - exp; i != 0; i--) {
				s /= 10;
			}
		}
		// With value 100, r 2, s 5 and a positive exponent of 1, s becomes 50 and the result is
		// 250.
		int result = (m * r) + s;
		if (this.readingType == 1) {
			// The high nibble of byte 29 is the format for printFormattedValue; reading types
			// above 11 print nothing and the others print the raw value in hex.
			int format = reader.readUnsignedByte(29) >> 4;
			printFormattedValue(result, format);
		} else if (this.readingType > 11) {
		} else {
			DebugLog.info(" 0x%02x       ", value);
		}
	}

	/**
	 * Looks only at upper slots 3 to 5 and returns the largest value that exceeds the current
	 * reading. If none does, including when no slot has a value, dflt is returned even if the
	 * reading itself is higher. Reading 50 with slots 60 and 70 gives 70.
	 */
	public final float getMaxValue(int dflt) {
		if (this.reading.getKind() == 1) {
			int maxValue = this.reading.getIntValue();
			boolean found = false;
			for (int i = 3; i < 6; i++) {
				if (this.thresholds[i].hasValue() && this.thresholds[i].getIntValue() > maxValue) {
					maxValue = this.thresholds[i].getIntValue();
					found = true;
				}
			}
			if (!found) {
				maxValue = dflt;
			}
			return maxValue;
		}
		float maxVal = this.reading.getFloatValue();
		boolean found = false;
		for (int i = 3; i < 6; i++) {
			if (this.thresholds[i].hasValue() && this.thresholds[i].getFloatValue() > maxVal) {
				maxVal = this.thresholds[i].getFloatValue();
				found = true;
			}
		}
		if (!found) {
			maxVal = dflt;
		}
		return maxVal;
	}

	/**
	 * Mirror of getMaxValue over lower slots 0 to 2: returns the smallest threshold below the
	 * reading, else dflt.
	 */
	public final float getMinValue(int dflt) {
		if (this.reading.getKind() == 1) {
			int minValue = this.reading.getIntValue();
			boolean found = false;
			for (int i = 0; i < 3; i++) {
				if (this.thresholds[i].hasValue() && this.thresholds[i].getIntValue() < minValue) {
					minValue = this.thresholds[i].getIntValue();
					found = true;
				}
			}
			if (!found) {
				minValue = dflt;
			}
			return minValue;
		}
		float minVal = this.reading.getFloatValue();
		boolean found = false;
		for (int i = 0; i < 3; i++) {
			if (this.thresholds[i].hasValue() && this.thresholds[i].getFloatValue() < minVal) {
				minVal = this.thresholds[i].getFloatValue();
				found = true;
			}
		}
		if (!found) {
			minVal = dflt;
		}
		return minVal;
	}

	/**
	 * For each known record type the name length is the low six bits of a fixed byte, and the
	 * characters follow that byte directly. A length byte of 0xC8 gives 8 characters, and output
	 * stops at 16 even if the length says more.
	 */
	public static void printRecordString(ByteArrayReader reader) {
		int recordType = reader.readUnsignedByte(3);
		int stringLength;
		switch (recordType) {

		case 1:
			stringLength = reader.readUnsignedByte(47) & 63;
			for (int i = 0; i < stringLength && i < 16; i++) {
				DebugLog.info("%c", reader.readUnsignedByte(i + 48));
			}
			break;

		case 2:
			stringLength = reader.readUnsignedByte(31) & 63;
			for (int i = 0; i < stringLength && i < 16; i++) {
				DebugLog.info("%c", reader.readUnsignedByte(i + 32));
			}
			break;

		case 3:
			stringLength = reader.readUnsignedByte(16) & 63;
			for (int i = 0; i < stringLength && i < 16; i++) {
				DebugLog.info("%c", reader.readUnsignedByte(i + 17));
			}
			break;

		case 17:
			stringLength = reader.readUnsignedByte(15) & 63;
			for (int i = 0; i < stringLength && i < 16; i++) {
				DebugLog.info("%c", reader.readUnsignedByte(i + 16));
			}
			break;

		case 18:
			stringLength = reader.readUnsignedByte(15) & 63;
			for (int i = 0; i < stringLength && i < 16; i++) {
				DebugLog.info("%c", reader.readUnsignedByte(i + 16));
			}
			break;

		default:
			DebugLog.info("<unknown SDR type 0x%02x>", recordType);
		}
	}

	/**
	 * Uses the same offsets as printRecordString but has no case for type 17, so that type, like
	 * any unknown one, ends as "<no name>"; each byte becomes one char unchanged.
	 */
	public final void decodeName() {
		ByteArrayReader reader = new ByteArrayReader(this.rawRecord);
		StringBuilder s = new StringBuilder(20);
		int recordType = reader.readUnsignedByte(3);
		switch (recordType) {
		case 1:
			int stringLength = reader.readUnsignedByte(47) & 63;
			for (int i = 0; i < stringLength && i < 16; i++) {
				char c = (char) reader.readUnsignedByte(i + 48);
				s.append(c);
			}
			break;
		case 2:
			stringLength = reader.readUnsignedByte(31) & 63;
			for (int i = 0; i < stringLength && i < 16; i++) {
				char c = (char) reader.readUnsignedByte(i + 32);
				s.append(c);
			}
			break;
		case 3:
			stringLength = reader.readUnsignedByte(16) & 63;
			for (int i = 0; i < stringLength && i < 16; i++) {
				char c = (char) reader.readUnsignedByte(i + 17);
				s.append(c);
			}
			break;
		case 18:
			stringLength = reader.readUnsignedByte(15) & 63;
			for (int i = 0; i < stringLength && i < 16; i++) {
				char c = (char) reader.readUnsignedByte(i + 16);
				s.append(c);
			}
			break;
		default:
			break;
		}
		this.name = s.toString();
		if (this.name.length() == 0) {
			this.name = "<no name>";
		}
	}

	public final String getName() {
		// The name is decoded on first use and cached; setRawRecord does not clear it, so
		// decodeName must be called to pick up a replaced record.
		if (this.name == null) {
			decodeName();
		}
		return this.name;
	}

	public final byte[] getRawRecord() {
		return this.rawRecord;
	}

	public final void setRawRecord(byte[] rawRecord) {
		this.rawRecord = rawRecord;
	}

	public final SdrHistoryFrame getAttachment() {
		return this.attachment;
	}

	public final void setAttachment(SdrHistoryFrame attachment) {
		this.attachment = attachment;
	}
}

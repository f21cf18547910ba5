package lorvadex;

import app.log.DebugLog;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * container class for FRU data
 */

public final class Fru {

	/**
	 * debug flag referenced by constant ID in debug log
	 */
	private static final int debugFlag = DebugLog.indexOfModule("FRU");

	// class constants

	/**
	 * name of device type, use for formatted printing
	 */
	private static final String deviceTypeNames[] = { "MCH", "MCMC", "AMC", "CU", "PM",
			"CLK", "HUB" };

	/**
	 * type of hub, use for formatted printing
	 */
	private static final String hubTypeNames[] = { "(none)", "PCIe", "SRIO", "XAUI" };

	// class variables

	/**
	 * if true, FRU contains valid data and can be processed
	 */
	private boolean valid = false;

	/**
	 * ready flag, cleared on configuration
	 */
	private boolean ready = false;

	/**
	 * true if the FRU is present/recognized
	 */
	private boolean present = false;

	/**
	 * standalone flag, set by the FRU ID configuration
	 */
	private boolean standalone = false;

	/**
	 * if true, an error was marked for this FRU
	 */
	private boolean error = false;

	/**
	 * true if an RTM is linked to this FRU
	 */
	private boolean rtmLinked = false;

	/**
	 * for RTM: front component FRU
	 */
	private Fru frontFru = null;

	/**
	 * for front FRU: rear component FRU
	 */
	private Fru rearFru = null;

	/**
	 * FRU ID
	 */
	private int fruId;

	/**
	 * numeric site number for convenience
	 */
	public int siteNumber;

	/**
	 * type of board in the site
	 */
	public int siteType;

	/**
	 * i2c address of the FRU
	 */
	public int i2cAddress;

	/**
	 * Hub type see hubTypeNames[]
	 */
	public int hubType;

	/**
	 * Two flag words with no reader or writer in this class; their meaning is set by the classes
	 * that use them.
	 */
	public int flagsA;
	public int flagsB;

	/**
	 * ID of "entity" associated with device
	 */
	public int entityId;

	/**
	 * entity instance of the device
	 */
	public int entityInstance;

	// Board info
	private String manufacturerName;
	private String productName;
	private String boardManufacturer;
	private String boardProduct;
	private String boardSerial;
	private String boardPartNumber;

	// Product Info
	private String productManufacturer;
	private String productProductName;
	private String productNumber;
	private String productVersion;
	private String assetTag;
	private String fruFileId;
	private String boardLabel;

	/**
	 * Together with hubKeyLow this decides hubType in detectHubType. Both are cleared to zero by
	 * configure.
	 */
	private int hubKeyHigh; /* type / vendor ID */
	private int hubKeyLow; /* type / device ID */
	private String serialNumber;
	private String partNumber;

	/**
	 * Created once with the object and never reset by configure, so revision data survives a
	 * reconfigure.
	 */
	public Version firmwareRevision = new Version();

	/**
	 * from the ipmi response message
	 */
	public String ipmiVersion;

	/**
	 * tells if a device is also a sensor repository
	 */
	public boolean providesSdr;

	public boolean deviceFlag;

	/**
	 * bit mask of additional device support, see deviceSupportNames[]
	 */
	public byte additionalDeviceSupport;

	/**
	 * Indexed by bit position in additionalDeviceSupport. Bit 0 maps to "Chassis Device" and bit 7
	 * to "Sensor Device", as used by toDetailedString.
	 */
	private static final String deviceSupportNames[] = { "Chassis Device", "Bridge",
			"IPMB Event Generator", "IPMB Event Receiver",
			"FRU Inventory Device", "SEL Device", "SDR Repository Device",
			"Sensor Device" };

	/**
	 * module current requirement in milliamps
	 */
	private int currentDrawMilliAmps;

	/**
	 * power module maximum current output in milliamps
	 */
	private int maxCurrentOutputMilliAmps;

	/**
	 * file name for the FRU/component picture
	 */
	private String imageFileName = null;

	/**
	 * pointer to a TreeNode object
	 */
	private TreeNode treeNode;

	/**
	 * Set to 4 on every configure. No other method of this class reads or writes it.
	 */
	public int state;

	public int spareA;

	/** 1 once a Get Device ID response has arrived */
	public int deviceIdState;

	private int statusFlag;

	// SDR info

	/**
	 * number of sensors managed by this FRU
	 */
	private int sensorCount;

	/**
	 * highest sensor owner LUN found
	 */
	private int maxSensorId = -1;

	/**
	 * Next sensor to request when reading the whole SDR repository
	 */
	public int nextSensorRequest;

	/**
	 * Next valid sensor ID to read in SDR
	 */
	public int nextSensorId;

	/**
	 * used in getting an entire SDR repository as reservation ID
	 */
	public int reservationId;

	/**
	 * used in getting an entire SDR repository
	 */
	public int remainingSize;
	public int chunkLength;
	public int chunkOffset;

	/**
	 * raw record of the SDR currently read
	 */
	public byte sdrData[];

	/**
	 * sensor that is currently read from the SDR repository
	 */
	private SdrSensor currentSensor = null;

	/**
	 * Chosen by addSensorsFromRepository and cleared by configure. Stays null when no sensor of
	 * type 0xF0 or 0xF2 was found.
	 */
	private SdrSensor hotswapSensor = null;

	/**
	 * array of sensor SDR objects, maps to sensorCount
	 */
	public SdrSensor sensors[] = new SdrSensor[1024];

	/**
	 * textual information about a FRU
	 */
	public String extraInfo;

	/**
	 * Only held here. Nothing in this class reads or clears it.
	 */
	public EventViewerDialog lastStatus = null;

	/**
	 * data buffer to hold fru data objects
	 */
	private byte[] fruData = new byte[0x10000];

	/**
	 * length of FRU data in buffer
	 */
	private int fruDataLength;

	/**
	 * current write offset in the FRU data
	 */
	private int fruDataOffset;

	/**
	 * buffer for the response data of IPMI requests
	 */
	public byte responseBuffer[] = new byte[32];

	/**
	 * Plain storage for the getter and setter pair further down. Nothing in this class uses the
	 * value itself.
	 */
	private int sensorNumberA;
	private int sensorNumberB;

	/**
	 * completion code of the last response
	 */
	public int completionCode;
	public int spareB;
	public int spareC;

	/**
	 * the timestamp of when the values were read from the module
	 */
	private long timestamp;

	/**
	 * an interface to object used for communications
	 */
	protected IpmiSession session;

	protected FanSpeedController sensorRepository = null;

	protected FruViewHelper parentListener = null;

	/**
	 * Stays null until processAmcP2pRecords runs on non-empty FRU data. findAmcConnection returns
	 * null while it is null.
	 */
	private AmcP2pConnection amcConnections[] = null;

	// Class method definitions

	/**
	 * constructor
	 * 
	 * @param session
	 */
	public Fru(IpmiSession session) {
		this.session = session;
		// Every slot starts with a sensor object, but configure and clearSensors set all slots
		// back to null. After that, only indices below sensorCount hold sensors.
		for (int i = 0; i < sensors.length; i++) {
			sensors[i] = new SdrSensor(session);
		}
	}

	/**
	 * clear cached data and configure the fields with hardcoded FRU# specific
	 * address information
	 */
	public final void configure(int fruId) {

		// Resets cached state before applying the per-ID site table. Fields not listed here, such
		// as fruData, fruDataLength and the product-area strings, keep their old values.
		this.fruId = fruId;
		valid = false;
		present = false;
		ready = false;
		rtmLinked = false;
		frontFru = null;
		rearFru = null;
		// Every sensor slot is nulled but sensorCount is set to zero only further down. Code
		// reading sensors[] between these two steps would see a nonzero count over empty slots.
		for (int i = 0; i < sensors.length; i++) {
			sensors[i] = null;
		}
		boardLabel = null;
		manufacturerName = null;
		productName = null;
		serialNumber = null;
		partNumber = null;
		treeNode = null;
		sensorRepository = null;
		parentListener = null;
		sensorCount = 0;
		hubKeyHigh = 0;/* type / vendor ID */
		hubKeyLow = 0; /* type / device ID */
		hotswapSensor = null;
		extraInfo = null;
		error = false;
		// Each case below sets siteNumber, siteType, i2cAddress and standalone. An ID with no case
		// falls to default and keeps the values from the previous configuration.
		state = 4;

		switch (this.fruId) {
		case 0:
			siteNumber = 0;
			siteType = 0xFF;
			i2cAddress = 0x20;
			standalone = true;
			break;
		case 1:
			siteNumber = 0;
			siteType = 0xFF;
			i2cAddress = 0x82;
			standalone = true;
			break;

		case 3:
			siteNumber = 1;
			siteType = 10;
			i2cAddress = 0x10;
			standalone = false;
			break;
		case 4:
			siteNumber = 2;
			siteType = 10;
			i2cAddress = 0x12;
			standalone = false;
			break;

		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
			// Maps FRU IDs 5 to 16 onto sites 1 to 12 with addresses 0x72 to 0x88 in steps of 2.
			// Example: FRU 7 gives site 3 and 0x70 + (3 << 1) = 0x76.
			siteNumber = this.fruId - 4;
			siteType = 7;
			i2cAddress = 0x70 + (siteNumber << 1);
			standalone = false;
			break;

		case 29:
			siteNumber = 2;
			siteType = 10;
			i2cAddress = 0xA2;
			standalone = false;
			break;
		case 30:
			siteNumber = 2;
			siteType = 10;
			i2cAddress = 0xA4;
			standalone = false;
			break;

		case 40:
			siteNumber = 1;
			siteType = 4;
			i2cAddress = 0xA8;
			standalone = false;
			break;

		case 41:
			siteNumber = 2;
			siteType = 4;
			i2cAddress = 0xAA;
			standalone = false;
			break;

		case 50: // slot 1
			siteNumber = 1;
			siteType = 11;
			// Address is 0xC0 plus twice the slot. Slot 1 gives 0xC2 and slot 8 gives 0xD0.
			i2cAddress = 0xC0 + (siteNumber << 1);
			standalone = false;
			break;
		case 51: // slot 2
			siteNumber = 2;
			siteType = 11;
			i2cAddress = 0xC0 + (siteNumber << 1);
			standalone = false;
			break;
		case 52: // slot 3
			siteNumber = 3;
			siteType = 11;
			i2cAddress = 0xC0 + (siteNumber << 1);
			standalone = false;
			break;
		case 53: // slot 4
			siteNumber = 4;
			siteType = 11;
			i2cAddress = 0xC0 + (siteNumber << 1);
			standalone = false;
			break; 
		case 54: // slot 5
			siteNumber = 5;
			siteType = 11;
			i2cAddress = 0xC0 + (siteNumber << 1);
			standalone = false;
			break; 
		case 55: // slot 6
			siteNumber = 6;
			siteType = 11;
			i2cAddress = 0xC0 + (siteNumber << 1);
			standalone = false;
			break; 
		case 56: // slot 7
			siteNumber = 7;
			siteType = 11;
			i2cAddress = 0xC0 + (siteNumber << 1);
			standalone = false;
			break; 
		case 57: // slot 8
			siteNumber = 8;
			siteType = 11;
			i2cAddress = 0xC0 + (siteNumber << 1);
			standalone = false;
			break;

		case 60:
			siteNumber = 1;
			siteType = 0xFF;
			i2cAddress = 0x14;
			standalone = false;
			break;
		case 61:
			siteNumber = 1;
			siteType = 0xFF;
			i2cAddress = 0x16;
			standalone = false;
			break;

		case 62:
			siteNumber = 2;
			siteType = 0xFF;
			i2cAddress = 0x14;
			standalone = false;
			break;
		case 63:
			siteNumber = 2;
			siteType = 0xFF;
			i2cAddress = 0x16;
			standalone = false;
			break;

		case 64:
		case 65:
			// FRU 64 maps to site 3 and FRU 65 to site 4.
			siteNumber = this.fruId - 61;
			siteType = 10;
			i2cAddress = (this.fruId == 64 ? 0x10 : 0x12);
			standalone = false;
			break;

		case 68:
		case 69:
			// FRU 68 gives site 14 with address 68 - 34 - 0 = 34 (0x22). FRU 69 gives site 15 with
			// address 69 - 34 - 2 = 33 (0x21).
			siteNumber = this.fruId - 54;
			siteType = 7;
			i2cAddress = this.fruId - 34 - ((this.fruId - 68) << 1);
			standalone = false;
			break;

		case 80:
			siteNumber = 1;
			siteType = 0xFF;
			i2cAddress = 0x00;
			standalone = false;
			break;

		case 90:
		case 91:
		case 92:
		case 93:
		case 94:
		case 95:
		case 96:
		case 97:
		case 98:
		case 99:
		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
		case 106:
		case 107:
		case 108:
		case 109:
		case 110:
		case 111:
		case 112:
		case 113:
		case 114:
		case 115:
		case 116:
		case 117:
		case 118:
		case 119:
		case 120:
		case 121:
		case 122:
		case 123:
		case 124:
			// Maps FRU IDs 90 to 124 onto sites 1 to 35 (fruId - 89) with address 0x70 + 2 * site.
			// Example: FRU 90 gives site 1 at 0x72, FRU 124 gives site 35 at 0xB6. siteType 9 is
			// what findFrontFruForRtm treats as an RTM.
			siteNumber = this.fruId - 4 - 85;
			siteType = 9;
			i2cAddress = 0x70 + (siteNumber << 1);
			standalone = false;
			break;

		case 252:
			siteNumber = 2;
			siteType = 0xFF;
			i2cAddress = 0x20;
			standalone = true;
			break;

		case 253:
			siteNumber = 2;
			siteType = 0xFF;
			i2cAddress = 0x20;
			standalone = true;
			break;

		case 254:
			siteNumber = 2;
			siteType = 0xFF;
			i2cAddress = 0x20;
			standalone = true;
			break;

		default:
			break;
		}
		if (DebugLog.isDebugEnabled(debugFlag)) {
			DebugLog.info("Fru.initFru(%d) siteNum=%d i2c=0x%x\n", fruId,
					siteNumber, i2cAddress);
		}
	}

	/**
	 * re-initialize this FRU
	 */
	public final void reconfigure() {
		// Uses the stored fruId, so this needs an earlier configure call to have set it.
		configure(fruId);
	}

	/**
	 * extract the type from the consolidated hub key
	 */
	public final void detectHubType() {

		// assign hub type
		if (hubKeyHigh == 0x6C78) {
			// hubType is only updated when the high key matches. For any other high key the
			// previous hubType is kept, not reset to 0.
			switch (hubKeyLow) {
			case 0x0B07:// 2823
				hubType = 1; // PCIe
				break;
			case 0x0B08:// 2824
				hubType = 2; // SRIO
				break;
			case 0x0B0B:// 2827
				hubType = 3; // XAUI
				break;
			default:
				hubType = 0;
				break;
			}
		}

	}

	/**
	 * append data to the FRU data at the current offset
	 * 
	 * @param data
	 * @return
	 */
	public final int appendFruData(byte data[], int offs, int len) {
		if (DebugLog.isDebugEnabled(debugFlag)) {
			DebugLog.info("Fru.appendFruData(%d, %d)\n", 0, len);
		}

		// Writes past the 64 KiB buffer are truncated to the remaining space. With 0 free bytes
		// nothing is copied, but the call still returns normally.
		int freeBytes = fruData.length - fruDataOffset;
		if (len > freeBytes)
			len = freeBytes;

		// The source is read starting at index offs.
		int read = Toolbox.copyBytes(fruData, fruDataOffset, data, offs, len);

		fruDataOffset += len;
		// The length only ever grows here. Rewinding the offset and writing less data leaves the
		// old, longer length in place.
		if (fruDataOffset > fruDataLength) {
			fruDataLength = fruDataOffset;
		}
		return read;
	}

	/**
	 * append data from a packet to FRU data
	 * 
	 * @param packet
	 * @return
	 */
	public final int appendPacketData(IpmiMessage packet) {

		// The byte at packet offset 7 holds the count, and the payload starts right after it at
		// offset 8.
		int len = packet.getUnsignedByte(7);
		int freeBytes = fruData.length - fruDataOffset;
		if (len > freeBytes)
			len = freeBytes;

		int read = Toolbox.copyBytes(fruData, fruDataOffset, packet.getBuffer(),
				packet.getWordSize() + 8, len);

		// Unlike appendFruData, this does not update fruDataLength. The caller must call
		// setFruDataLength for scanRecords and findRecord to see the data.
		fruDataOffset += len;
		return read;
	}

	/**
	 * search all AMC P2P records and extract as many connections as possible
	 */
	public final void processAmcP2pRecords() {

		if (fruDataLength > 0) {
			amcConnections = AmcP2pConnection.makeConnectionsFromFru(this);
			if (DebugLog.isDebugEnabled(debugFlag)) {
				if (amcConnections != null) {
					DebugLog.info(
							"processAmcP2pConnectionRecords: found %d AMC connections\n",
							amcConnections.length);
					for (int i = 0; i < amcConnections.length; i++) {
						DebugLog.info("dump AMC connection #%d:\n", i);
						amcConnections[i].dump();
					}
				} else {
					DebugLog.info("processAmcP2pConnectionRecords: *** found NO AMC connections! ***\n");
				}
			}
		}
	}

	/**
	 * return offset of the count-th OEM multi record with record ID 0x22, or
	 * -1 if there is none
	 */
	public final int findRecord(int recordType, int startOffs, int count) {
		int offset = 0;
		int cnt = 0;
		boolean lastRecord = false;
		// Byte 5 of the common header is the multirecord area offset in 8-byte units. Both 0 and
		// 0xFF mean there is no such area.
		if ((fruData[5] == 0) || (fruData[5] == (byte) 0xFF))
		{
			// no multi-records
			return -1;
		}
		offset = Toolbox.unsignedByte(fruData[5]) << 3;

		DebugLog.info(
				"Fru.findRecord: searching for record 0x%02x, count %d\n",
				0x22, count);
		while (!lastRecord) {
			if (DebugLog.isDebugEnabled(debugFlag))
				DebugLog.info("searching at offset %d:\n", offset);

			// Record length is the header's data-length byte plus the 5-byte record header.
			// Example: a length byte of 0x10 gives 21 bytes to the next record.
			int len = (Toolbox.unsignedByte(fruData[offset + 2])) + 5;

			lastRecord = ((Toolbox.unsignedByte(fruData[offset + 1]) & 0x80) != 0);
			// This stops the walk instead of reading outside the 64 KiB buffer. It also treats a
			// record with an empty body as corrupt data and returns -1.
			if ((len <= 5) || ((offset + len) >= fruData.length)
					|| ((offset + 8) >= fruData.length)) {
				// fru data looks invalid
				DebugLog.warning("Fru.findRecord: fru data looks invalid. record length == 0 or next record past end of fru data array.\n");
				lastRecord = true;
				offset = -1;
				break;
			}

			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info("fruData[%d] = 0x%x len = %d last = %s\n",
						offset, fruData[offset], len, (lastRecord ? "true"
								: " false"));
			}

			if (!lastRecord) {
				if (DebugLog.isDebugEnabled(debugFlag)) {
					DebugLog.info(
							"Fru.findRecord: Record Type ID=0x%02x, Record ID=0x%02x, length=%d, offset=%d\n",
							fruData[offset], fruData[offset + 8], len, offset);
				}
			}

			// Only OEM records (type 0xC0) whose record-ID byte at +8 equals 0x22 are counted. The
			// recordType and startOffs parameters are not used, and count is zero-based.
			if ((Toolbox.unsignedByte(fruData[offset]) == 0xC0)
					&& (Toolbox.unsignedByte(fruData[offset + 8]) == 0x22)) {
				if (cnt == count)
					return offset;
				cnt++;
			}
			offset += len;
		}

		return -1;
	}

	/**
	 * return a the tree node
	 * 
	 * @return
	 */
	public final TreeNode getTreeNode() {
		return treeNode;
	}

	/**
	 * set the tree node
	 * 
	 * @param node
	 */
	public final void setTreeNode(TreeNode node) {
		treeNode = node;
	}

	/**
	 * get the FRU data fields and print all interesting things
	 */
	public final boolean printFruInfo() {
		// An all-zero buffer still counts as data here. Only a recorded length of 0 stops the
		// dump.
		if (fruDataLength == 0) {
			DebugLog.error("printRecords: no data for FRU ID = %d\n", fruId);
			return false;
		}
		byte data[] = fruData;

		DebugLog.info("---------------------------------------\n");
		DebugLog.info("FRU Info for device %d:\n", fruId);
		DebugLog.info("---------------------------------------\n");
		DebugLog.info("Common Header       : ");
		for (int i = 0; i < 8; i++)
			DebugLog.info("0x%02x ", data[i]);
		DebugLog.info("\n");
		DebugLog.info("Format Version      : 0x%02x\n", data[0]);
		DebugLog.info("   AREA           AT OFFSET\n");
		if (data[1] != 0)
			DebugLog.info("    Internal Use...0x%02x\n", data[1] << 3);
		if (data[2] != 0)
			DebugLog.info("    Chassis Info...0x%02x\n", data[2] << 3);
		if (data[3] != 0)
			DebugLog.info("    Board..........0x%02x\n", data[3] << 3);
		if (data[4] != 0)
			DebugLog.info("    Product Info...0x%02x\n", data[4] << 3);
		if (data[5] != 0)
			DebugLog.info("    MultiRecord....0x%02x\n", data[5] << 3);
		DebugLog.info("---------------------------------------\n");
		DebugLog.info("Internal Use Area : ");
		if (data[1] != 0) {
			int offset = Toolbox.unsignedByte(data[1]) << 3;
			for (int i = 0; i < 8; i++)
				DebugLog.info("0x%02x ", data[offset + i]);
			DebugLog.info("\n");
		} else
			DebugLog.info("-\n");
		DebugLog.info("---------------------------------------\n");
		if (data[2] != 0) {
			int offset = Toolbox.unsignedByte(data[2]) << 3;
			// Area length byte is in 8-byte units. Example: 0x03 means 24 bytes.
			int areaLength = Toolbox.unsignedByte(data[offset + 1]) << 3;

			int fieldOffset = 2;

			DebugLog.info("Chassis Info Area        : at offs=%d, len=%d\n",
					offset, areaLength);
			DebugLog.info("Chassis Type             : 0x%02x\n",
					Toolbox.unsignedByte(data[offset + fieldOffset]));
			fieldOffset++;
			int len = data[offset + fieldOffset];
			fieldOffset++;
			DebugLog.info("Chassis Part Number(%02d)  : ", (len & 0x3F));
			int read = printFieldData(data, offset + fieldOffset, len);
			fieldOffset += read;
			len = data[offset + fieldOffset];
			fieldOffset++;
			DebugLog.info("Chassis Serial Number(%02d): ", (len & 0x3F));
			fieldOffset += printFieldData(data, offset + fieldOffset, len);
		} else
			DebugLog.info("Chassis Info Area : -\n");
		DebugLog.info("---------------------------------------\n");
		if (data[3] != 0) {
			int offset = Toolbox.unsignedByte(data[3]) << 3;
			int areaLength = Toolbox.unsignedByte(data[offset + 1]) << 3;
			// Skips the version, length, language and 3-byte date fields to reach the first
			// type/length byte at offset 6.
			int fieldOffset = 6;

			DebugLog.info("Board Info Area          : at offs=%d, len=%d\n",
					offset, areaLength);
			int len = Toolbox.unsignedByte(data[offset + fieldOffset]);
			fieldOffset++;
			DebugLog.info("Manufacturer(%02d)         : ", (len & 0x3F));
			fieldOffset += printFieldData(data, offset + fieldOffset, len);
			len = Toolbox.unsignedByte(data[offset + fieldOffset]);
			fieldOffset++;
			DebugLog.info("Board Name(%02d)           : ", (len & 0x3F));
			fieldOffset += printFieldData(data, offset + fieldOffset, len);
			len = Toolbox.unsignedByte(data[offset + fieldOffset]);
			fieldOffset++;
			DebugLog.info("Serial Number(%02d)        : ", (len & 0x3F));
			fieldOffset += printFieldData(data, offset + fieldOffset, len);
			len = Toolbox.unsignedByte(data[offset + fieldOffset]);
			fieldOffset++;
			DebugLog.info("Part Number(%02d)          : ", (len & 0x3F));
			fieldOffset += printFieldData(data, offset + fieldOffset, len);
		} else
			DebugLog.info("Board Info Area   : -\n");
		DebugLog.info("---------------------------------------\n");
		if (data[4] != 0) {
			int offset = Toolbox.unsignedByte(data[4]) << 3;
			int areaLength = Toolbox.unsignedByte(data[offset + 1]) << 3;
			int fieldOffset = 3;
			int cnt = 0;

			DebugLog.info("Product Info Area        : at offs=%d, len=%d\n",
					offset, areaLength);
			int len = Toolbox.unsignedByte(data[offset + fieldOffset]);
			fieldOffset++;
			DebugLog.info("Manufacturer(%02d)         : ", (len & 0x3F));
			fieldOffset += printFieldData(data, offset + fieldOffset, len);
			len = Toolbox.unsignedByte(data[offset + fieldOffset]);
			fieldOffset++;
			DebugLog.info("Product Name(%02d)         : ", (len & 0x3F));
			fieldOffset += printFieldData(data, offset + fieldOffset, len);
			len = Toolbox.unsignedByte(data[offset + fieldOffset]);
			fieldOffset++;
			DebugLog.info("Product Number(%02d)       : ", (len & 0x3F));
			fieldOffset += printFieldData(data, offset + fieldOffset, len);
			len = Toolbox.unsignedByte(data[offset + fieldOffset]);
			fieldOffset++;
			DebugLog.info("Part Version(%02d)         : ", (len & 0x3F));
			fieldOffset += printFieldData(data, offset + fieldOffset, len);
			len = Toolbox.unsignedByte(data[offset + fieldOffset]);
			fieldOffset++;
			DebugLog.info("Product Serial Number(%02d): ", (len & 0x3F));
			fieldOffset += printFieldData(data, offset + fieldOffset, len);
			len = Toolbox.unsignedByte(data[offset + fieldOffset]);
			fieldOffset++;
			DebugLog.info("Asset Tag(%02d)            : ", (len & 0x3F));
			fieldOffset += printFieldData(data, offset + fieldOffset, len);

			// 0xC1 is the end-of-fields marker. At most 5 custom fields are printed even without
			// it.
			while ((Toolbox.unsignedByte(data[offset + fieldOffset]) != 0xC1)
					&& (cnt < 5)) {
				len = Toolbox.unsignedByte(data[offset + fieldOffset]);
				fieldOffset++;
				DebugLog.info("Customer Info-%d (%02d)     : ", cnt, (len & 0x3F));
				fieldOffset += printFieldData(data, offset + fieldOffset, len);
				cnt++;
			}
		} else
			DebugLog.info("Product Info Area : -\n");
		DebugLog.info("---------------------------------------\n");
		if (data[5] != 0) {
			int areaOffset = Toolbox.unsignedByte(data[5]) << 3;
			int offset = areaOffset;
			int len = 0;

			boolean lastRecord = false;
			int cnt = 0;

			DebugLog.info("Multi Record Area  : at offs=%d\n", areaOffset);
			do {
				lastRecord = ((Toolbox.unsignedByte(data[offset + 1]) & 0x80) != 0);
				// cnt++ is checked after each record, which caps a dump with no end-of-list flag
				// at about 102 records.
				len = Toolbox.unsignedByte(data[offset + 2]) + 5;
				int type = Toolbox.unsignedByte(data[offset + 8]);

				String recordName = "<unknown record type>";
				switch (type) {
				case 0x16:
					recordName = "Module Current Requirement";
					break;
				case 0x18:
					recordName = "Carrier Point-to-Point Connectivity";
					break;
				case 0x19:
					recordName = "AMC Point-to-Point Connectivity";
					break;
				case 0x20:
					recordName = "FRU Information Partition";
					break;
				case 0x21:
					recordName = "Carrier Manager IP Link";
					break;
				case 0x22:
					recordName = "MicroTCA Carrier Information";
					break;
				case 0x23:
					recordName = "MicroTCA Shelf Information";
					break;
				case 0x24:
					recordName = "MicroTCA Shelf Manager IP Link";
					break;
				case 0x25:
					recordName = "MicroTCA Carrier Power Policy";
					break;
				case 0x26:
					recordName = "MicroTCA Carrier Activation And Power Management";
					break;
				case 0x27:
					recordName = "Power Module Capability";
					break;
				case 0x28:
					recordName = "MicroTCA Fan Geography";
					break;
				case 0x29:
					recordName = "OEM Module Description";
					break;
				}
				DebugLog.info(
						"\nRecord(%d): Type ID=0x%02x, PICMG Record ID=%s(0x%02x), offset=0x%03x, len=%d\n",
						cnt, data[offset], recordName, type, offset - areaOffset, len);
				switch (type) {
				case 0x16:
					printModuleCurrentRequirement(data, offset);
					break;
				case 0x18:
					printP2pRecord(data, offset);
					break;
				case 0x19:
					DebugLog.warning("Fru.ekey_PrintP2P: method not implemented yet\n");
					break;
				case 0x22:
					printCarrierInformation(data, offset);
					break;
				case 0x26:
					printActivationRecord(data, offset);
					break;
				case 0x27:
					// Little-endian 16-bit value in tenths of an amp. Example: 0x7B gives 123,
					// printed as 12.3 A.
					int current = Toolbox.unsignedByte(data[offset + 10]);
					current += Toolbox.unsignedByte(data[offset + 11]) << 8;
					DebugLog.info("Power Module Capability Record:\n");
					DebugLog.info("    Maximum Current Output: %d.%d A\n",
							current / 10, current % 10);
					break;
				default:
					Toolbox.dumpHex("Header=", data, offset, 5);
					Toolbox.dumpHex("Data  =", data, offset + 5,
							data[offset + 2]);
					break;
				}
				offset += len;
			} while ((lastRecord == false) && (cnt++ <= 100));
		} else
			DebugLog.info("Multi Record Area : -\n");
		DebugLog.info("---------------------------------------\n");

		return true;
	}

	private static void printModuleCurrentRequirement(byte data[], int offset) {
		// Signed byte in tenths of an amp. Values of 0x80 and above print as negative.
		int current = data[offset + 10];
		DebugLog.info("Module Current Requirements Record:\n");
		DebugLog.info("    Current Draw: %d.%d A\n", current / 10, current % 10);
	}

	private static void printCarrierInformation(byte data[], int offset) {
		ByteArrayReader reader = new ByteArrayReader(data);
		reader.offset = offset;

		DebugLog.info("Carrier Information record:\n");
		DebugLog.info("    Carrier Number = 0x%02x\n", reader.getByte(10));
		
		if ((reader.getByte(11) & 0x80) == 0)
			DebugLog.info("    Carrier Orientation: Slot=left->right, Tier=bottom->top\n");
		else
			DebugLog.info("    Carrier Orientation: Slot=bottom->top, Tier=left->right\n");
		
		// The top bit of byte 11 holds the orientation and the low 7 bits the entry count. Each
		// entry is 8 bytes, with X at +6/+7 and Y at +4/+5.
		int iEntries = reader.getByte(11) & 0x7F;
		int entryStart = 12;
		for (int e=0; e<iEntries; e++) {
			DebugLog.info("    Slot entry: Site=%d, Type=%d, Slot=%d, Tier=%d", 
						  reader.getByte(entryStart+0), reader.getByte(entryStart+1),
						  reader.getByte(entryStart+2), reader.getByte(entryStart+3));
			DebugLog.info(" X=%d, Y=%d\n", 
						  (reader.readUnsignedByte(entryStart+6) | reader.readUnsignedByte(entryStart+7)<<8),
   						  (reader.readUnsignedByte(entryStart+4) | reader.readUnsignedByte(entryStart+5)<<8));
			entryStart += 8;
		}
	}

	/**
	 * print the activation record
	 */
	private static void printActivationRecord(byte data[], int offset) {

		DebugLog.info("Carrier Activation and Power Management record:\n");
		DebugLog.info("    Allowance for Readiness = %d sec\n",
				data[offset + 10]);
		// The entry count and all fields are read as signed bytes. A count of 0x80 or more is
		// negative, so the loop does not run.
		int entryCount = data[offset + 11];
		int i = 12;
		for (int cnt = 0; cnt < entryCount; cnt++) {
			DebugLog.info(
					"    Site=%d, Type=0x%x, PowerChan=%d, max. Current=%d.%d A, Act=0x%02x, De-Act=0x%02x\n",

					data[offset + i + 1],
					data[offset + i],
					data[offset + i + 2],
					data[offset + i + 3] / 10,
					data[offset + i + 3] % 10,
					data[offset + i + 4],
					data[offset + i + 5]);
			i += 6;
		}

	}

	/**
	 * print the p2p record
	 */
	private static void printP2pRecord(byte data[], int offset) {
		int cnt = 0;
		String portName[] = { "MCH 1/Fabric A", "MCH 1/Fabric B",
				"MCH 1/Fabric C", "MCH 1/Fabric D", "MCH 1/Fabric E",
				"MCH 1/Fabric F", "MCH 1/Fabric G", "MCH 1/Fabric H",
				"MCH 2/Fabric A", "MCH 2/Fabric B", "MCH 2/Fabric C",
				"MCH 2/Fabric D", "MCH 2/Fabric E", "MCH 2/Fabric F",
				"MCH 2/Fabric G", "MCH 2/Fabric H" };

		ByteArrayReader reader = new ByteArrayReader(data);
		reader.offset = offset;
		// The data-length byte at +2 serves as the end of the loop. Records start at +10 after the
		// 5-byte header, 3-byte manufacturer ID, record ID and version.
		int endOffset = reader.readUnsignedByte(2);

		DebugLog.info("Carrier Point-to-Point Connectivity Record:\n");
		int offs = 10;
		while (offs < endOffset) {
			boolean deviceClassBoolean = ((reader.readUnsignedByte(offs) & 0x80) != 0);
			int deviceClass = reader.readUnsignedByte(offs) & 0x7F;

			offs += 1;
			int iCntPorts = reader.readUnsignedByte(offs);

			offs += 1;
			DebugLog.info("  [#%d]  %d ports:\n", cnt++, iCntPorts);
			for (int i = 0; i < iCntPorts; i++) {
				boolean portBooleanRemote;
				int portRemote;
				int portLocal;
				int remoteDevice;
				int fabricChannelId;

				fabricChannelId = reader.readUnsignedByte(offs);
				offs += 1; // low byte
				fabricChannelId += (reader.readUnsignedByte(offs) << 8);
				offs += 1; // medium byte
				fabricChannelId += (reader.readUnsignedByte(offs) << 16);
				offs += 1; // high byte

				// Decodes the 3-byte little-endian descriptor: local port in bits 13 to 17, remote
				// port in bits 8 to 12, and bit 7 chooses between an AMC slot and a named port for
				// the remote device. Example: 0x02182 gives local port 1, remote port 1, and AMC
				// slot 2.
				portLocal = (fabricChannelId & 0x3E000) >> 13;
				portRemote = (fabricChannelId & 0x01F00) >> 8;
				portBooleanRemote = ((fabricChannelId & 0xFF) & 0x80) != 0;
				remoteDevice = (fabricChannelId & 0xFF) & 0x7F;

				if (deviceClassBoolean)
					DebugLog.info("    AMC slot %d, port %d -> ", deviceClass,
							portLocal);
				else
					DebugLog.info("    %s, port %d -> ",
							portDisplayName(portName, deviceClass), portLocal);
				if (portBooleanRemote)
					DebugLog.info("AMC slot %d, port %d\n", remoteDevice,
							portRemote);
				else
					DebugLog.info("%s, port %d\n",
							portDisplayName(portName, remoteDevice), portRemote);
			}
		}
	}

	/**
	 * return the port name for a device number, or the number itself if it
	 * has no name
	 */
	private static String portDisplayName(String portName[], int device) {
		// Falls back to a hex label so that out-of-range device numbers never index past the
		// table.
		if ((device >= 0) && (device < portName.length)) {
			return portName[device];
		}
		return String.format("Device 0x%02x", device);
	}

	/**
	 * helper method for printing FRU fields
	 * 
	 * @param data
	 * @param offs
	 * @param len
	 * @return
	 */
	private static int printFieldData(byte data[], int offs, int len) {
		int dataLen = len & 0x3F;
		if (dataLen == 0) {
			DebugLog.info(" -\n");
			return 0;
		}
		// The top two bits select the encoding: 0 prints hex, 1 prints two BCD-style digits per
		// byte, and 2 or 3 print ASCII. Only the low 6 bits give the length.
		switch (len >> 6) {
		case 0:
			for (int i = 0; i < dataLen; i++)
				DebugLog.info("%02x", data[offs + i]);
			break;
		case 1:
			for (int i = 0; i < dataLen; i++)
				DebugLog.info("%d%d", ((data[offs + i] >> 4) & 15),
						(data[offs + i] & 15));
			break;
		default:
			for (int i = 0; i < dataLen; i++)
				DebugLog.info("%c", (char) data[offs + i]);
			break;
		}
		DebugLog.info("\n");
		return dataLen;
	}

	/**
	 * use FRU data to set fields in the FRU fields
	 * @return true when some data was processed
	 */
	public final boolean scanRecords() {
		boolean processed = false;

		byte data[];
		if (fruDataLength == 0) {
			return false;
		}

		data = fruData;

		if (data[2] != 0) {
			DebugLog.warning(
					"FRU %d: No processing code for FRU_CHASSIS_INFO\n", fruId);
		}

		if (data[3] != 0) {
			processed = true;
			int offset = Toolbox.unsignedByte(data[3]) << 3;
			int len;

			StringBuilder sb = new StringBuilder(50);
			// The area length is read and then discarded. Field parsing is not bounded by the area
			// size.
			Toolbox.unsignedByte(data[offset + 1]);

			int read = 6;
			// The label gets the ID prefix, "[007] " or "[090->001] " for a linked RTM, before the
			// decoded names.
			if (this.frontFru != null) {
				sb.append(String.format("[%03d->%03d] ", fruId,
						frontFru.fruId));
			} else {
				sb.append(String.format("[%03d] ", fruId));
			}

			len = Toolbox.unsignedByte(data[offset + read]);
			read++;
			String str = decodeField(data, offset + read, len);
			if (str != null) {
				// This advances by the field's byte length (type/length bits 5..0); hex and BCD
				// fields decode to two characters per byte.
				read += len & 0x3F;
				sb.append(str);
				manufacturerName = boardManufacturer = str;
				if (DebugLog.isDebugEnabled(debugFlag)) {
					DebugLog.info(
							"scanBoardInfo[FRU %d]: manufacturerName = %s\n",
							fruId, manufacturerName);
				}
			}

			len = Toolbox.unsignedByte(data[offset + read]);
			read++;
			str = decodeField(data, offset + read, len);
			if (str != null) {
				read += len & 0x3F;
				sb.append(" ");
				sb.append(str);
				productName = boardProduct = str;

				if (DebugLog.isDebugEnabled(debugFlag)) {
					DebugLog.info("scanBoardInfo[FRU %d]: productName = %s\n",
							fruId, productName);
				}
			}
			// The label is fixed after manufacturer and product name. Serial and part number are
			// not part of it.
			boardLabel = sb.toString();
			len = Toolbox.unsignedByte(data[offset + read]);
			read++;
			str = decodeField(data, offset + read, len);
			if (str != null) {
				read += len & 0x3F;
				serialNumber = boardSerial = str;
				if (DebugLog.isDebugEnabled(debugFlag)) {
					DebugLog.info("scanBoardInfo[FRU %d]: serialNumber = %s\n",
							fruId, serialNumber);
				}
			}

			len = Toolbox.unsignedByte(data[offset + read]);
			read++;
			str = decodeField(data, offset + read, len);
			if (str != null) {
				read += len & 0x3F;
				partNumber = boardPartNumber = str;
				if (DebugLog.isDebugEnabled(debugFlag)) {
					DebugLog.info("scanBoardInfo[FRU %d]: partNumber = %s\n",
							fruId, partNumber);
				}
			}
		}
		if (data[4] != 0) {
			processed = true;
			int offset = Toolbox.unsignedByte(data[4]) << 3;
			scanProductInfo(data, offset);
		}
		if (data[5] != 0) {
			processed = true;
			int multiRecordOffset = Toolbox.unsignedByte(data[5]) << 3;
			scanMultiRecord(data, multiRecordOffset);
		}
		if (processed) {
			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info("scanFruRecords() for FRU # %d\n", fruId);
			}
			// valid is set if any of the board, product or multirecord area offsets is nonzero. It
			// is never cleared here.
			valid = true;
		}
		return processed;
	}

	/**
	 * scan the product info and combine with board info
	 * 
	 * @param data
	 * @param productInfoOffset
	 * @return
	 */
	private int scanProductInfo(byte data[], int productInfoOffset) {
		int len;
		StringBuilder sb = new StringBuilder(50);

		// The board label, manufacturer and product name from the board area take priority.
		// Product-area values only fill in what is still missing.
		boolean noBoard = (boardLabel == null || boardLabel.length() == 0);

		if (noBoard) {
			DebugLog.warning("scanProductInfo[FRU %d]: no board info ???\n",
					fruId);
		}

		Toolbox.unsignedByte(data[productInfoOffset + 1]);
		int read = 3;
		if (noBoard) {
			if (frontFru != null) {
				sb.append(String.format("[%03d->%03d] ", fruId,
						frontFru.fruId));
			} else {
				sb.append(String.format("[%03d] ", fruId));
			}
		}

		len = Toolbox.unsignedByte(data[productInfoOffset + read]);
		read++;
		String str = decodeField(data, productInfoOffset + read, len);
		if (str != null) {
			read += len & 0x3F;
			if (noBoard) {
				sb.append(str);
			}
			if (manufacturerName == null) {
				manufacturerName = str;
			}
			productManufacturer = str;
			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info("scanProductInfo[FRU %d]: manufacturerName = %s\n",
						fruId, manufacturerName);
			}
		}

		len = Toolbox.unsignedByte(data[productInfoOffset + read]);
		read++;
		str = decodeField(data, productInfoOffset + read, len);
		if (str != null) {
			read += len & 0x3F;
			if (noBoard) {
				sb.append(" ");
				sb.append(str);
			}
			if (productName == null) {
				productName = str;
			}
			productProductName = str;
			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info("scanProductInfo[FRU %d]: productName = %s\n",
						fruId, productName);
			}
		}
		if (noBoard) {
			boardLabel = sb.toString();
		}
		len = Toolbox.unsignedByte(data[productInfoOffset + read]);
		read++;
		str = decodeField(data, productInfoOffset + read, len);
		if (DebugLog.isDebugEnabled(debugFlag)) {
			System.out.println("Product number: " + str);
		}
		if (str != null) {
			read += len & 0x3F;
		}
		// Unlike the name fields, these are stored even when null, so an empty field clears a
		// previous value.
		productNumber = str;

		len = Toolbox.unsignedByte(data[productInfoOffset + read]);
		read++;
		str = decodeField(data, productInfoOffset + read, len);
		if (DebugLog.isDebugEnabled(debugFlag)) {
			System.out.println("Part version: " + str);
		}
		if (str != null) {
			read += len & 0x3F;
		}
		productVersion = str;

		len = Toolbox.unsignedByte(data[productInfoOffset + read]);
		read++;
		str = decodeField(data, productInfoOffset + read, len);
		if (DebugLog.isDebugEnabled(debugFlag)) {
			System.out.println("Serial number: " + str);
		}
		if (str != null) {
			read += len & 0x3F;
		}

		len = Toolbox.unsignedByte(data[productInfoOffset + read]);
		read++;
		str = decodeField(data, productInfoOffset + read, len);
		// Printed unconditionally, even when the debug flag is off.
		System.out.println("Asset: " + str);
		if (str != null) {
			read += len & 0x3F;
		}
		assetTag = str;

		len = Toolbox.unsignedByte(data[productInfoOffset + read]);
		read++;
		str = decodeField(data, productInfoOffset + read, len);
		if (str != null) {
			read += len & 0x3F;

			fruFileId = str;
			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info("scanProductInfo[FRU %d]: FRU file ID = %s\n",
						fruId, fruFileId);
			}
		}

		int customInfoCnt = 0;
		// The same 0xC1 end marker and 5-field cap as in printFruInfo.
		while ((Toolbox.unsignedByte(data[productInfoOffset + read]) != 0xC1)
				&& (customInfoCnt < 5)) {
			len = Toolbox.unsignedByte(data[productInfoOffset + read]);
			read++;
			str = decodeField(data, productInfoOffset + read, len);
			if (DebugLog.isDebugEnabled(debugFlag)) {
				System.out.println("Customer info " + customInfoCnt + ": " + str);
			}
			if (str != null) {
				read += len & 0x3F;
			}
			customInfoCnt++;
		}
		if (DebugLog.isDebugEnabled(debugFlag)) {
			DebugLog.info("scanProductInfo:\n");
			DebugLog.info("   manufacturer name = %s\n", productManufacturer);
			DebugLog.info("   product name      = %s\n", productProductName);
			DebugLog.info("   part/model number = %s\n", productNumber);
			DebugLog.info("   product version   = %s\n", productVersion);
		}
		return read;
	}

	/**
	 * scan all multi records
	 * 
	 * @param data
	 * @param multiRecordOffset
	 * @return
	 */
	private int scanMultiRecord(byte data[], int multiRecordOffset) {
		int offsetRecords = multiRecordOffset;

		if (DebugLog.isDebugEnabled(debugFlag)) {
			Toolbox.dumpHex(String.format("scanMultiRecord FRU#%d", fruId),
					data, multiRecordOffset, 80);
		}

		boolean lastRecord = false;
		do {
			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info("new loop at offset 0x%x/%d: ",
						offsetRecords, offsetRecords);
			}
			int recordType = Toolbox.unsignedByte(data[offsetRecords]);
			offsetRecords++;
			int format = Toolbox.unsignedByte(data[offsetRecords]);
			lastRecord = ((format & 0x80) != 0);
			offsetRecords++;
			int recordLength = Toolbox.unsignedByte(data[offsetRecords]);
			// Skips the record and header checksum bytes, so offsetRecords points at the record
			// data.
			offsetRecords += 3;
			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info("recordType=0x%x format=0x%x recordLength=%d ",
						recordType, format, recordLength);
			}
			int dataOffset = offsetRecords;

			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info("- data starts at offset 0x%x/%d\n",
						offsetRecords, offsetRecords);
			}
			if (recordType == 0xC0) // OEM record
			{
				// manufacturer ID, little endian
				int manufacturerId = (Toolbox.unsignedByte(data[offsetRecords]))
						| (Toolbox.unsignedByte(data[offsetRecords + 1]) << 8)
						| (Toolbox.unsignedByte(data[offsetRecords + 2]) << 16);
				offsetRecords += 3;
				// Only PICMG OEM records with the 3-byte little-endian manufacturer ID 0x315A are
				// interpreted.
				if (manufacturerId == 0x315A) { // PICMG
					int recordId = Toolbox.unsignedByte(data[offsetRecords]);
					offsetRecords++;
					switch (recordId) {
					case 0x16: // Module Current Requirements
						// Skips the record format version byte. The current byte is in tenths of
						// an amp, so 0x0F gives 1500 mA.
						offsetRecords++;
						// cache the value
						currentDrawMilliAmps = Toolbox
								.unsignedByte(data[offsetRecords]) * 100;
						if (DebugLog.isDebugEnabled(debugFlag)) {
							DebugLog.info(
									"scanMultiRecord: currentDrawInMilliAmps = %d\n",
									currentDrawMilliAmps);
						}
						break;
					case 0x27: // Power Module
						// cache the value
						maxCurrentOutputMilliAmps = ((Toolbox
								.unsignedByte(data[offsetRecords])) << 8)
								| (Toolbox
										.unsignedByte(data[offsetRecords + 1]));
						maxCurrentOutputMilliAmps *= 100;
						if (DebugLog.isDebugEnabled(debugFlag)) {
							DebugLog.info(
									"scanMultiRecord: maxCurrentOutputInMilliAmps = %d\n",
									maxCurrentOutputMilliAmps);
						}
						break;
					default:
						break;
					}
				}
			}
			// Jumps by the declared data length from the record data start, regardless of how many
			// bytes were parsed.
			offsetRecords = dataOffset + recordLength;

			// stop after 4 KiB of FRU data
			if (offsetRecords > 0x1000) {
				lastRecord = true;
			}
		} while ((lastRecord == false));

		return offsetRecords;
	}

	/**
	 * helper to decode a single field in the FRU data
	 * 
	 * @param data
	 * @param fieldOffset
	 *            position in the data
	 * @param len
	 *            type/length byte of the field
	 * @return the decoded field or null for an empty field
	 */
	private static String decodeField(byte data[], int fieldOffset, int len) {
		StringBuilder sb = new StringBuilder(30);
		int byteLength = len & 0x3F;
		if (byteLength == 0) {
			return null;
		}
		// Encoding in the top two bits as in printFieldData. Returns null, not an empty string,
		// for a zero-length field.
		switch (len >> 6) {
		case 0:
			for (int i = 0; i < byteLength; i++)
				sb.append(String.format("%02x", data[fieldOffset + i]));
			break;
		case 1:
			for (int i = 0; i < byteLength; i++)
				sb.append(String.format("%d%d", ((data[fieldOffset + i] >> 4) & 15),
						(data[fieldOffset + i] & 15)));
			break;
		default:
			for (int i = 0; i < byteLength; i++)
				sb.append((char) (data[fieldOffset + i] & 0xff));
			break;
		}
		return sb.toString();
	}

	/**
	 * get all sensors of this FRU.
	 * 
	 * @return
	 */
	public final int readSdrRepository() {
		byte repositoryRequestData[] = new byte[20];

		// start with sensor #0
		nextSensorRequest = 0;
		nextSensorId = 0;

		// get repository info for this FRU
		int r = session.sendRequest(this, 10, 32, null);
		if (r != 0) {
			LorvaDexMainFrame.setStaticStatus(String
					.format("Cannot request sdr repository info"));
			Toolbox.sleepSeconds(500);
			return -1;
		}

		if (completionCode == 6) {
			LorvaDexMainFrame.setStaticStatus(String
					.format("Cannot get sdr repository info"));
			Toolbox.sleepSeconds(500);
			return -2;
		}
		// number of records in the repository
		int recordCount = (Toolbox.unsignedByte(responseBuffer[3]) << 8)
				| (Toolbox.unsignedByte(responseBuffer[2]));
		if (recordCount == 0) {
			DebugLog.error("Fru.readSdrRepository: SDR repository has no entries\n");
			return -3;
		}
		if (DebugLog.isDebugEnabled(debugFlag)) {
			DebugLog.info("Fru.readSdrRepository: SDR repository has %d entries\n",
					recordCount);
		}

		// clear the current SDR list
		clearSensors();
		this.nextSensorRequest = 0;

		int i = 0;
		// request all sensors
		while (nextSensorId != 0xFFFF) {

			if (DebugLog
					.isDebugEnabled(debugFlag)) {
				DebugLog.info(
						"readSDR [%d] sensor slot #%d requesting sensor = 0x%04x\n",
						i, sensorCount, nextSensorRequest);
			}

			// allocate a new sensor
			currentSensor = new SdrSensor(session);
			sdrData = currentSensor.getRawRecord();

			// reserve the SDR repository
			r = session.sendRequest(this, 10, 34, null);
			if (r != 0) {
				return (-4);
			}
			if (completionCode == 6) {
				return (-5);
			}

			// request header of the SDR
			chunkOffset = 0;
			// Reads the 5-byte record header first. Byte 4 of the header gives the body length of
			// the remaining read.
			chunkLength = 5;
			repositoryRequestData[0] = (byte) reservationId;
			repositoryRequestData[1] = (byte) (reservationId >> 8);
			repositoryRequestData[2] = (byte) nextSensorRequest;
			repositoryRequestData[3] = (byte) (nextSensorRequest >> 8);
			repositoryRequestData[4] = 0;
			repositoryRequestData[5] = (byte) chunkLength;

			r = session.sendRequest(this, 10, 35, repositoryRequestData);
			if (r != 0)
				return (-6);

			if (completionCode == 6) {
				return (-7);
			}

			// copy read bytes to the new SDR record
			Toolbox.copyBytes(sdrData, chunkOffset, responseBuffer, 0,
					chunkLength);

			// remainingSize is overwritten a few lines below, so this subtraction has no lasting
			// effect.
			remainingSize -= chunkLength;
			chunkOffset += chunkLength;

			// extract the ID of the next sensor and the remaining size of the
			// sensor
			nextSensorId = (Toolbox.unsignedByte(responseBuffer[7]))
					| (Toolbox.unsignedByte(responseBuffer[8]) << 8);
			remainingSize = sdrData[4];

			// limit the record to 64 bytes
			if ((remainingSize + 5) > 64)
				remainingSize = 59;

			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info(
						"   remaining sensor size = %d (0x%x) (makes %d bytes total)\n",
						remainingSize, remainingSize, remainingSize + 5);
			}

			while (remainingSize > 0) {
				chunkLength = remainingSize;
				// Reads in chunks of at most 20 bytes, which keeps each reply within the 32-byte
				// responseBuffer.
				if (chunkLength > 20)
					chunkLength = 20;

				if (DebugLog.isDebugEnabled(debugFlag)) {
					DebugLog.info(
							"   readSDR [%d] reading %d bytes at offs=%d\n", i,
							chunkLength, chunkOffset);
				}
				repositoryRequestData[0] = (byte) reservationId;
				repositoryRequestData[1] = (byte) (reservationId >> 8);
				repositoryRequestData[2] = (byte) nextSensorRequest;
				repositoryRequestData[3] = (byte) (nextSensorRequest >> 8);
				repositoryRequestData[4] = (byte) chunkOffset;
				repositoryRequestData[5] = (byte) chunkLength;

				r = session.sendRequest(this, 10, 35, repositoryRequestData);

				if (r != 0)
					return (-8);

				if (completionCode == 6) {
					return (-9);
				}

				Toolbox.copyBytes(sdrData, chunkOffset, responseBuffer, 0,
						chunkLength);

				remainingSize -= chunkLength;
				chunkOffset += chunkLength;
				nextSensorId = (Toolbox.unsignedByte(responseBuffer[7]))
						| (Toolbox.unsignedByte(responseBuffer[8]) << 8);
			}
			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info("   nextSensor=0x%x\n", nextSensorId);
			}
			// let the sensor decode its raw record
			currentSensor.decodeName();

			// extract information from SDR
			currentSensor.recordType = Toolbox
					.unsignedByte(sdrData[3]);
			currentSensor.ownerId = Toolbox
					.unsignedByte(sdrData[5]);
			currentSensor.lun = Toolbox.unsignedByte(sdrData[6]);
			currentSensor.number = Toolbox
					.unsignedByte(sdrData[7]);
			currentSensor.deviceType = Toolbox.unsignedByte(sdrData[10]);
			currentSensor.type = Toolbox.unsignedByte(sdrData[12]);
			currentSensor.baseUnit = Toolbox
					.unsignedByte(sdrData[21]);
			currentSensor.fru = session.getSessionFru();

			// take the reading type from the record
			switch (currentSensor.recordType) {
			case 1:
			case 2: {
				currentSensor.readingType = Toolbox
						.unsignedByte(sdrData[13]);
				break;
			}

			case 3: {
				currentSensor.readingType = Toolbox
						.unsignedByte(sdrData[11]);
				break;
			}
			default:
				break;
			}

			// add the sensor to the FRU holding the repository
			currentSensor.fru.addSdr(currentSensor);

			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info("  i2c %d -> FRU %d\n",
						currentSensor.ownerId, currentSensor.fru.fruId);
				Toolbox.dumpHexPrefix(String.format(
						"<%d> SDR(%d) %d bytes", i, nextSensorRequest,
						sdrData[4] + 5), sdrData, sdrData[4] + 5);
			}
			nextSensorRequest = nextSensorId;
			i++;
		}
		if (DebugLog.isDebugEnabled(debugFlag)) {
			DebugLog.info("\n");
		}
		return (0);
	}

	/**
	 * show all information on sensors.
	 * 
	 * @return
	 */
	public final int printSdrRecords() {
		for (int i = 0; i < sensorCount; i++) {
			SdrSensor sensor = sensors[i];
			byte di[] = sensor.getRawRecord();

			DebugLog.info(
					"RecordID=0x%04x, SDR Version=0x%02x, Record Type=0x%02x, Length=%d\n",
					di[0] | (di[1] << 8), di[2], di[3], di[4]);
			switch (di[3]) {
			case 0x01: // full sensor
				DebugLog.info(
						"    Full Sensor,    Sensor Type=0x%02x,  Name: ",
						di[12]);
				SdrSensor.printRecordString(new ByteArrayReader(di));
				DebugLog.info(
						"\n    Sensor Owner ID=0x%x, Sensor Owner LUN=0x%x, Sensor Number=0x%x\n",
						di[5], di[6], di[7]);
				// session.findFruBySlaveAddr may return null for an unknown address, and the
				// following fru.fruId would then fail.
				Fru fru = session.findFruBySlaveAddr(di[5]);
				DebugLog.info("    monitors entity 0x%x  FRU %d", di[8],
						fru.fruId);
				break;
			case 0x02: // compact sensor
				DebugLog.info(
						"    Compact Sensor,    Sensor Type=0x%02x,  Name: ",
						di[12]);
				SdrSensor.printRecordString(new ByteArrayReader(di));
				DebugLog.info(
						"\n    Sensor Owner ID=0x%x, Sensor Owner LUN=0x%x, Sensor Number=0x%x\n",
						di[5], di[6], di[7]);
				fru = session.findFruBySlaveAddr(di[5]);
				DebugLog.info("    monitors entity 0x%x  FRU %d", di[8],
						fru.fruId);
				break;
			case 0x03: // Event Only sensor
				DebugLog.info(
						"    Event only Sensor, Sensor Type=0x%02x,  Name: ",
						di[12]);
				SdrSensor.printRecordString(new ByteArrayReader(di));
				break;

			case 0x11: // FRU device locator
				DebugLog.info(
						"    FRU Device Locator Record, Sensor Type=%s[0x%02x],  Name: ",
						(di[10] == 0x10 ? "Logical FRU Device" : "unknown"),
						di[12]);
				SdrSensor.printRecordString(new ByteArrayReader(di));
				DebugLog.info("\n    Device Access Address=0x%x ", di[5]);
				if (di[10] == 0x10)
					DebugLog.info("FRU device=%d\n", di[6]);
				else
					DebugLog.info(
							"i2c slave address=0x%x => FRU ID=%d ",
							(di[6] & 0xFE), FruAddressTable.findCode(Toolbox
									.unsignedByte(di[5])));

				if ((di[7] & 0x80) == 0x80)
					DebugLog.info("    Logical FRU device. ");
				DebugLog.info(
						"LUN=0x%x %s\n",
						(di[7] & 0x18) >> 3,
						(di[7] & 0x07) == 0 ? "directly on IPMB or logical FRU device"
								: "private bus");
				DebugLog.info(
						"    Channel number=%d\n",
						(di[8] & 0xF0) >> 4);
				DebugLog.info(
						"    Device Type=0x%x  Device Type Modifier=0x%x\n",
						di[10], di[11]);
				DebugLog.info(
						"    FRU Entity ID=0x%x <%s>  FRU Entity Instance=0x%x",
						di[12], (di[12] >= 0 && di[12] < 41 ? Ipmi.entityTypeNames[di[12]]
								: "???"), di[13]);
				break;
			case 0x12: // device locator
				DebugLog.info(
						"    Device Locator for Entity ID=0x%02x, Slave Addr=0x%x, Name: ",
						di[13], di[5]);
				SdrSensor.printRecordString(new ByteArrayReader(di));
				break;
			default:
				break;
			}
			DebugLog.info("\n");
		}
		return (0);
	}

	/**
	 * add a sensor to the sensor list of this FRU
	 * 
	 * @param sensor
	 * @return false if the sensor list is full
	 */
	private boolean addSdr(SdrSensor sensor)
	{
		if (DebugLog.isDebugEnabled(debugFlag)) {
			DebugLog.info("Fru.addSdr(sensor name = %s) Fru=%s FRU ID=%s\n",
					sensor.name,
					sensor.fru,
					(sensor.fru != null ? String.format("%d",
							sensor.fru.fruId) : "***undef***"));
		}
		// The array holds at most 1024 entries. Past that, sensors are dropped with a warning.
		if (sensorCount == 1024) {
			DebugLog.warning("Fru.addSdr: sensor array is full\n");
			return false;
		}
		// Tracks the highest LUN, starting from -1, despite the field name.
		if (sensor.lun > maxSensorId) {
			maxSensorId = sensor.lun;
		}
		sensors[sensorCount] = sensor;
		sensorCount++;
		return true;
	}

	/**
	 * clear the current sensor Repository.
	 */
	private void clearSensors() {
		for (int i = 0; i < sensors.length; i++) {
			sensors[i] = null;
		}
		sensorCount = 0;
	}

	/**
	 * reset tree node and sensors associated with FRU
	 */
	public final void resetAll() {
		clearTreeChildren();
		LorvaDexMainFrame.refreshResourceTree();
		clearSensors();
	}

	/**
	 * removes all subnodes of this node in the resource tree
	 * 
	 * @return
	 */
	public final boolean clearTreeChildren() {
		TreeNode treeEntity = treeNode;

		if ((treeEntity != null)
				&& (treeEntity instanceof DefaultMutableTreeNode)) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treeEntity;
			treeNode.removeAllChildren();
			return true;
		}
		return false;
	}

	/**
	 * find all sensors for the FRU using repository SDR
	 * 
	 * @param repository
	 *            - the SDR repository
	 */
	public final void addSensorsFromRepository(SdrRepository repository) {
		SdrRecord record;
		SdrSensor hsSensor240 = null;
		SdrSensor hsSensor242 = null;
		int i = 0;
		do {

			DebugLog.info(
					"addSensorsFromRepository.findRecord(recordType=-1, entityId=0x%x, entityInstance=0x%x, sensorInstance=%d)\n",
					entityId, entityInstance, i);
			record = repository.findRecord(-1, entityId, entityInstance, i);
			if (record != null) {
				DebugLog.info("   found sensor %s\n", record.getIdString());
				SdrSensor sensor = new SdrSensor(session);
				sensor.name = record.getIdString();
				sensor.number = -1;
				sensor.setRawRecord(record.getBytes());
				switch (record.getRecordType()) {
				case 0x01: {
					FullSensorRecord fullRecord = (FullSensorRecord) record;
					sensor.fru = this;
					sensor.number = fullRecord.getSensorNumber();
					sensor.lun = fullRecord.getSensorOwnerLun();
					sensor.type = fullRecord.getSensorType();
					sensor.sensorCapabilities = fullRecord
							.getSensorCapabilities();
					sensor.readingType = fullRecord.getEventReadingTypeCode();
					sensor.recordType = fullRecord.getRecordType();
					sensor.baseUnit = fullRecord.getBaseUnit();
					sensor.multiplier = fullRecord.getModifierUnit();
					sensor.conversionOp = fullRecord.getModifierUnitMode();
					// full records carry the conversion factors (M, B, R) for the reading
					sensor.linearization = 1;
					sensor.name = fullRecord.getIdString();
					// Records whose lun and number already match a listed sensor are skipped, so
					// repeated scans do not add duplicates.
					if (findSensorById(sensor.lun, sensor.number) == null) {
						addSdr(sensor);
					}
					// remember a candidate for the hot swap sensor
					if ((sensor.type == 0xF0)
							&& (!session.isActive() || !sensor.name
									.startsWith("HS "))) {
						hsSensor240 = sensor;
					}

					if (sensor.type == 0xF2) {
						hsSensor242 = sensor;
					}
				}
					break;

				case 0x02: {
					CompactSensorRecord compactRecord = (CompactSensorRecord) record;
					compactRecord.isSharedSameInstance();
					// Expands a shared record into one sensor per instance with consecutive sensor
					// numbers and name suffixes.
					if ((compactRecord.getSharedSensorCount() > 1)
							&& (compactRecord.getShareNumbering() == 0)) {
						// add one sensor per shared instance
						int n = 0;
						CompactSensorRecord r = compactRecord;
						while ((r != null)
								&& (n < compactRecord.getSharedSensorCount())) {
							SdrSensor newSensor = new SdrSensor(session);
							newSensor.fru = this;
							newSensor.number = r.getSensorNumber() + n;
							newSensor.lun = r.getSensorOwnerLun();
							newSensor.type = r.getSensorType();
							newSensor.sensorCapabilities = r
									.getSensorCapabilities();
							newSensor.readingType = r.getEventReadingTypeCode();
							newSensor.recordType = r.getRecordType();
							newSensor.baseUnit = r.getBaseUnit();
							newSensor.multiplier = r.getModifierUnit();
							newSensor.conversionOp = r.getModifierUnitMode();
							newSensor.name = String.format("%s%d",
									r.getIdString(), r.getShareInstanceOffset()
											+ n);

							if (findSensorById(newSensor.lun, newSensor.number) == null) {
								DebugLog.info("add sensor %s\n", newSensor.name);
								addSdr(newSensor);
							}
							r = (CompactSensorRecord) repository
									.findRecord(-1, entityId, entityInstance
											+ n, -1);
							n++;
						}
					} else {
						sensor.fru = this;
						sensor.number = compactRecord.getSensorNumber();
						sensor.lun = compactRecord.getSensorOwnerLun();
						sensor.type = compactRecord.getSensorType();
						sensor.sensorCapabilities = compactRecord
								.getSensorCapabilities();
						sensor.readingType = compactRecord
								.getEventReadingTypeCode();
						sensor.recordType = compactRecord.getRecordType();
						sensor.baseUnit = compactRecord.getBaseUnit();
						sensor.multiplier = compactRecord.getModifierUnit();
						sensor.conversionOp = compactRecord
								.getModifierUnitMode();
						sensor.name = compactRecord.getIdString();

						if (findSensorById(sensor.lun, sensor.number) == null) {
							addSdr(sensor);
						}
					}

					// remember a candidate for the hot swap sensor
					if ((sensor.type == 0xF0)
							&& (!session.isActive() || !sensor.name
									.startsWith("HS "))) {
						hsSensor240 = sensor;
					}

					if (sensor.type == 0xF2) {
						hsSensor242 = sensor;
					}
				}
					break;

				case 0x03: {
					EventOnlySensorRecord eventRecord = (EventOnlySensorRecord) record;
					sensor.fru = this;
					sensor.number = eventRecord.getSensorNumber();
					sensor.lun = eventRecord.getSensorOwnerLun();
					sensor.type = eventRecord.getSensorType();
					sensor.readingType = eventRecord.getEventReadingTypeCode();
					sensor.recordType = eventRecord.getRecordType();
					sensor.name = eventRecord.getIdString();

					if (findSensorById(sensor.lun, sensor.number) == null) {
						addSdr(sensor);
					}
				}
					break;

				case 0x11:
				case 0x12:
					break;
				default:
					DebugLog.warning("      unknown record type 0x%02x\n",
							record.getRecordType());
					break;
				}
				if (fruId == 6) {
					DebugLog.info("sensor name=\"%s\" type=0x%02x\n",
							sensor.name, sensor.type);
				}
				// i counts records found and is passed as the instance index. The loop ends at the
				// first index with no record.
				i++;
			}

		}

		while (record != null);

		// set the hot swap sensor once all records are processed
		if (hsSensor240 != null) {
			DebugLog.info("FRU #%d: hot swap sensor type is 0xf0\n", fruId);
			setHotswapSensor(hsSensor240);
		} else if (hsSensor242 != null) {
			DebugLog.info("FRU #%d: hot swap sensor type is 0xf2\n", fruId);
			setHotswapSensor(hsSensor242);
		}
		if (DebugLog.isDebugEnabled(debugFlag)) {
			// Prints one more than the number of records actually found.
			DebugLog.info("=> found %d sensors\n", i + 1);
		}
	}

	/**
	 * print all sensor information
	 */
	public final void printSensorInformation() {

		final byte reqBuf[] = new byte[4];
		ByteArrayReader reader1;
		ByteArrayReader reader;

		DebugLog.info("Sensor Information for %s %d\n", getTypeName(),
				siteNumber);
		DebugLog.info("=======================================================\n");
		DebugLog.info("  #   SDRType  Sensor Entity Inst  Value State  Name\n");
		DebugLog.info("-------------------------------------------------------\n");

		for (int sensorIndex=0;sensorIndex <sensorCount;sensorIndex++)
		{
			SdrSensor sensor = sensors[sensorIndex];

			// Wraps responseBuffer, so its values are what the following sendRequest writes for
			// this sensor.
			reader1 = new ByteArrayReader(responseBuffer);
			reader = new ByteArrayReader(sensor.getRawRecord());

			int sdrType = reader.readUnsignedByte(3);
			int sensorNumber = reader.readUnsignedByte(7);

			// Print sensor number and name
			DebugLog.info("%3d   %s", sensorNumber, sensor.getShortName());

			switch (sdrType) {
			case 0x01: // full sensor
			case 0x02: { // compact sensor

				if (reader.readUnsignedByte(12) <= 4)
					DebugLog.info("  %s", sensor.getSensorTypeName());
				else
					DebugLog.info("  0x%02x   ", reader.readUnsignedByte(12));

				DebugLog.info(" 0x%02x  0x%02x  ", reader.readUnsignedByte(8),
						reader.readUnsignedByte(9));

				// send IPMI command to get sensor reading data for this sensor
				reqBuf[0] = (byte) sensorNumber;

				// Request 4/45 reads a sensor reading. Only the low byte of the sensor number is
				// used.
				int r = session.sendRequest(this, 4, 45, reqBuf);
				if (r != 0) {
					DebugLog.info(
							"IpmiSensor_PrintSensor(%d): could not read sensor !\n",
							fruId);
				} else {
					if (sdrType == 0x01) { // for full sensors print value and
											// threshold events
						sensor.printLinearReading(reader1.readUnsignedByte(1));

						if (reader.readUnsignedByte(12) != 0xF2)
							sensor.printThresholdEvents(reader1
									.readUnsignedByte(3));
						else
							DebugLog.info("0x%02x       ",
									reader1.readUnsignedByte(3));
					} else { // compact sensor only shows the sensor state
						if (reader.readUnsignedByte(12) != 0xF2)
							DebugLog.info("0x%02x       ",
									reader1.readUnsignedByte(1));
						else
							DebugLog.info("0x%02x       ",
									reader1.readUnsignedByte(3));
					}
				}
				SdrSensor.printRecordString(reader); // print sensor name
				DebugLog.info("\n");
				break;
			}

			case 0x03: // event only sensor
				DebugLog.info("   %s 0x%02x  0x%02x  ", sensor
						.getSensorTypeName(), reader.readUnsignedByte(8),
						reader.readUnsignedByte(9));
				SdrSensor.printRecordString(reader);
				DebugLog.info("\n");
				break;

			case 0x12: // device locator record
				DebugLog.info("          0x%02x  0x%02x             ", reader
						.readUnsignedByte(12), reader.readUnsignedByte(13));
				SdrSensor.printRecordString(reader); // print entity name
				DebugLog.info("\n");
				break;

			default:
				DebugLog.info("    - unknown SDR\n");
			}
		}
		DebugLog.info("-------------------------------------------------------\n");
	}

	/**
	 * directly set the label text of the FRU tree node
	 * 
	 * @param label
	 *            the label to display
	 */
	public final void setTreeLabel(String label) {

		DefaultMutableTreeNode itemNode = (DefaultMutableTreeNode) treeNode;
		if (itemNode != null) {
			LabeledIcon node = (LabeledIcon) itemNode.getUserObject();
			if (node != null) {
				node.setLabel(label);
				LorvaDexMainFrame.refreshResourceTree();
			}

		}
	}

	/**
	 * set the image file associated with the FRU
	 * 
	 * @param fileName
	 */
	public final void setImageFileName(String fileName) {
		imageFileName = fileName;
	}

	/**
	 * return the image file associated with the FRU
	 * 
	 * @return
	 */
	public final String getImageFileName() {
		return imageFileName;
	}

	/**
	 * set the board label for a FRU, prefixed with the FRU ID and, for an RTM,
	 * the ID of its front FRU
	 * 
	 * @param str
	 *            the board label
	 */
	public final void setBoardLabel(String str) {
		if (DebugLog.isDebugEnabled(debugFlag)) {
			DebugLog.info("Fru(%d)setBoardLabel(%s)\n", fruId, str);
		}
		findFrontFruForRtm();

		// Only RTMs (site type 9) get the "[rtm->front]" prefix.
		if ((siteType == 0x09) && (frontFru != null)) {
			boardLabel = String.format("[%03d->%03d] %s", fruId,
					frontFru.fruId, str);
		} else {
			boardLabel = String.format("[%03d] %s", fruId, str);
		}

		if (DebugLog.isDebugEnabled(debugFlag)) {
			DebugLog.info("=> boardLabel = %s\n", boardLabel);
		}
	}

	/**
	 * for an RTM (site type 9): link this FRU with its front FRU
	 */
	private void findFrontFruForRtm() {

		if (DebugLog.isDebugEnabled(debugFlag)) {
			DebugLog.info("Fru.findFrontFruForRtm() FRU#%d siteType=%d\n",
					fruId, siteType);
		}

		if (siteType == 0x09) {
			// IDs 0x40 and 0x41 (64 and 65) map to front FRUs 3 and 4. Other RTMs map to fruId -
			// 85, for example 90 to 5. The result of getFru is used without a null check.
			if (fruId >= 0x40 && fruId <= 0x41) {
				frontFru = session.getFru(fruId - 0x3D);
			} else {
				frontFru = session.getFru(fruId - 0x55);
			}

			frontFru.rearFru = this;
			rtmLinked = true;

			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info("=> front FRU ID = %d\n", frontFru.fruId);
			}
		} else {
			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info("FRU is no RTM\n");
			}
		}

	}

	/**
	 * return the formatted board label string
	 * 
	 * @return
	 */
	public final String getBoardLabel() {
		return boardLabel;
	}

	/**
	 * return true if this FRU contains valid data
	 * 
	 * @return
	 */
	public final boolean isValid() {
		return valid;
	}

	/**
	 * mark this FRU as valid
	 */
	public final void setValid(boolean valid) {
		// The argument is ignored, and the FRU is always marked valid.
		if (DebugLog.isDebugEnabled(debugFlag)) {
			DebugLog.info("******** Fru[#%d].setValid(%s)\n", fruId,
					"true");
		}
		this.valid = true;
	}

	/**
	 * return true if this FRU is present/recognized
	 * 
	 * @return
	 */
	public final boolean isPresent() {
		return present;
	}

	/**
	 * set present flag for this FRU
	 */
	public final void setPresent(boolean present) {
		this.present = present;
	}

	/**
	 * The FRU went to M0: no longer present nor valid and without sensors, so a later scan
	 * inserts it again.
	 */
	public final void markRemoved() {
		present = false;
		valid = false;
		clearSensors();
	}

	/**
	 * The FRU went to M4 and its FRU data was read: extracts the AMC point-to-point
	 * connections and gives a cooling unit its fan controller.
	 */
	public final void onActivated() {
		processAmcP2pRecords();
		if (siteType == 4 && sensorRepository == null) {
			sensorRepository = new FanSpeedController(this);
		}
	}

	public final int getStatusFlag() {
		return statusFlag;
	}

	public final void setStatusFlag(int statusFlag) {
		this.statusFlag = statusFlag;
		LorvaDexMainFrame.refreshResourceTree();
	}

	/**
	 * return the error state of this FRU
	 * 
	 * @return
	 */
	public final boolean hasError() {
		return error;
	}

	/**
	 * set the error flag for this FRU
	 */

	public final void markError(TimestampHolder time) {
		// The timestamp argument is ignored. Only the flag is set.
		error = true;
	}

	/**
	 * clear the error flag for this FRU
	 */

	public final void clearError() {
		error = false;
	}

	/**
	 * returns the standalone flag
	 * 
	 * @return true if this is a standalone module
	 */
	public final boolean isStandalone() {
		return standalone;
	}

	/**
	 * returns the rtmLinked flag
	 * 
	 * @return true if this is linked to an RTM
	 */
	public final boolean isRtmLinked() {
		return rtmLinked;
	}

	/**
	 * linking/unlinking an RTM
	 * 
	 * @param rtmLinked
	 */
	public final void setRtmLinked(boolean rtmLinked) {
		this.rtmLinked = rtmLinked;
	}

	/**
	 * reference to the rear FRU if one is linked to the front module
	 * 
	 * @param rearFru
	 */
	public final void setRearFru(Fru rearFru) {
		this.rearFru = rearFru;
	}

	/**
	 * returns the rear component FRU if there is a linked RTM
	 * 
	 * @return rearFru
	 */
	public final Fru getRearFru() {
		return rearFru;
	}

	/**
	 * return the numeric FRU id
	 * 
	 * @return
	 */
	public final int getFruId() {
		return fruId;
	}

	/**
	 * return the Fru's session
	 * 
	 * @return
	 */
	public final IpmiSession getSession() {
		return session;
	}

	public final int getSensorNumberB() {
		return sensorNumberB;
	}

	public final void setSensorNumberB(int sensorNumberB) {
		this.sensorNumberB = sensorNumberB;
	}

	public final void setSensorNumberA(int sensorNumberA) {
		this.sensorNumberA = sensorNumberA;
	}

	public final int getSensorNumberA() {
		return sensorNumberA;
	}

	/**
	 * set the timestamp when the values were read
	 * 
	 * @param timestamp
	 */
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * return the timestamp when the values were read
	 * 
	 * @return
	 */
	public final long getTimestamp() {
		return timestamp;
	}

	/**
	 * return current write offset of the FRU data
	 * 
	 * @return
	 */
	public final int getFruDataOffset() {
		return fruDataOffset;
	}

	/**
	 * update offset
	 * 
	 * @param offset
	 */
	public final void setFruDataOffset(int offset) {
		// Offsets outside the buffer are ignored silently, and the previous offset is kept.
		if (offset < fruData.length) {
			fruDataOffset = offset;
		}
	}

	/**
	 * rewind to start for writing data
	 */
	public final void resetFruDataOffset() {
		setFruDataOffset(0);
	}

	/**
	 * return length of FRU data
	 * 
	 * @return
	 */

	public final int getFruDataLength() {
		return fruDataLength;
	}

	/**
	 * set length of FRU data
	 * 
	 * @param fruDataLength
	 */
	public final void setFruDataLength(int fruDataLength) {
		this.fruDataLength = fruDataLength;
	}

	/**
	 * return pointer to FRU data buffer
	 * 
	 * @return
	 */
	public final byte[] getFruData() {
		return fruData;
	}

	/**
	 * return a formatted name according to the FRU ID
	 * 
	 * @return
	 */
	public final String getTypeName() {
		int fruNo = this.fruId;
		// Maps ID ranges to type names: below 3 MCH, 3 to 4 MCMC, 5 to 16 AMC, 17 to 49 CU, 50 to
		// 59 PM, then 60 and 62 CLK, 61 and 63 HUB. IDs of 64 and above return null.
		if (fruNo < 0x03) {
			return deviceTypeNames[0];
		} else if (fruNo < 0x05) {
			return deviceTypeNames[1];
		} else if (fruNo < 0x11) {
			return deviceTypeNames[2];
		} else if (fruNo < 0x32) {
			return deviceTypeNames[3];
		} else if (fruNo < 0x3C) {
			return deviceTypeNames[4];
		} else if (fruNo < 0x3D) {
			return deviceTypeNames[5];
		} else if (fruNo < 0x3E) {
			return deviceTypeNames[6];
		} else if (fruNo < 0x3F) {
			return deviceTypeNames[5];
		} else if (fruNo < 0x40) {
			return deviceTypeNames[6];
		}
		return null;
	}

	/**
	 * return a formatted name according to the cached Hub type
	 * 
	 * @return
	 */
	public final String getHubTypeName() {
		String name;
		// hubType 0 is treated as invalid here, even though it is a table entry.
		if ((hubType > 0) && (hubType <= 3)) {
			name = hubTypeNames[hubType];
		} else {
			name = "***INVALID HUB TYPE***";
		}
		return name;
	}

	/**
	 * cache higher hub key (giving the hub type/vendor ID)
	 * 
	 * @param hubKeyHigh
	 */
	public final void setHubKeyHigh(int hubKeyHigh) {
		this.hubKeyHigh = hubKeyHigh;
	}

	/**
	 * return higher hub key (giving the hub type/vendor ID)
	 * 
	 * @return
	 */
	public final int getHubKeyHigh() {
		return hubKeyHigh;
	}

	/**
	 * cache lower hub key (giving the hub type/device ID)
	 * 
	 * @param hubKeyLow
	 */
	public final void setHubKeyLow(int hubKeyLow) {
		this.hubKeyLow = hubKeyLow;
	}

	/**
	 * return lower hub key (giving the hub type/device ID)
	 * 
	 * @return
	 */

	public final int getHubKeyLow() {
		return hubKeyLow;
	}

	public final String getManufacturerName() {
		return manufacturerName;
	}

	public final String getProductName() {
		return productName;
	}

	// fields from the board info area

	public final String getBoardManufacturer() {
		return boardManufacturer;
	}

	public final String getBoardProduct() {
		return boardProduct;
	}

	public final String getBoardSerial() {
		return boardSerial;
	}

	public final String getBoardPartNumber() {
		return boardPartNumber;
	}

	// fields from the product info area

	public final String getProductManufacturer() {
		return productManufacturer;
	}

	public final String getProductProductName() {
		return productProductName;
	}

	public final String getProductNumber() {
		return productNumber;
	}

	public final String getProductVersion() {
		return productVersion;
	}

	public final String getAssetTag() {
		return assetTag;
	}

	public final FanSpeedController getSensorRepository() {
		return sensorRepository;
	}

	/**
	 * return number of sensors for this FRU
	 * 
	 * @return
	 */
	public final int getSensorCount() {
		return sensorCount;
	}

	/**
	 * reset sensor count
	 * 
	 * @param index
	 */
	public final void resetSensorCount(int index) {
		// Only the count is reset. The slots keep their references, and the index argument is
		// ignored.
		sensorCount = 0;
	}

	/**
	 * return specific sensor for fru
	 * 
	 * @param index
	 *            - index in the sensor list
	 * @return the selected sensor or null
	 */

	public final SdrSensor getSensor(int index) {
		SdrSensor sensor = null;

		// A negative index also passes this check and would raise an array exception.
		if (index <= sensorCount - 1) {
			sensor = sensors[index];
		}

		if (sensor != null) {
			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info("Sdr.getSensor(%d) FRU=%d\n", index,
						sensor.fru.fruId);
			}
		} else {
			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.warning("Sdr.getSensor(%d): no sdr found\n", index);
			}
		}
		return sensor;
	}

	/**
	 * return cached current draw for the module in milliamps
	 * 
	 * @return
	 */

	public final int getCurrentDraw() {
		return currentDrawMilliAmps;
	}

	/**
	 * return sensor identified by the lun and number
	 */

	public final SdrSensor findSensorById(int lun, int number) {
		// Runs through index sensorCount inclusive. getSensor returns null for that last index, so
		// the extra step is harmless.
		for (int i = 0; i <= sensorCount; i++) {
			SdrSensor sensor = getSensor(i);
			if (sensor != null) {
				if ((sensor.lun == lun) && (sensor.number == number)) {
					return sensor;
				}
			}
		}

		return null;
	}

	/**
	 * return sensor identified by the name field
	 */
	public final SdrSensor findSensorByName(String name) {
		for (int i = 0; i < sensorCount; i++) {
			SdrSensor sensor = getSensor(i);
			if (sensor != null) {
				if ((sensor.name != null) && (sensor.name.equals(name))) {
					return sensor;
				}
			}
		}
		return null;
	}

	/**
	 * return the highest owner LUN of the added sensors
	 */
	public final int getMaxSensorId() {
		return maxSensorId;
	}
	
	/**
	 * return the hot swap sensor for the FRU, if available
	 */

	public final SdrSensor getHotswapSensor() {
		return hotswapSensor;
	}

	private void setHotswapSensor(SdrSensor sensor) {
		if (sensor != null) {
			if (DebugLog.isDebugEnabled(debugFlag)) {
				DebugLog.info(
						"setHotswapSensor: FRU #%d  sensor #%d  name %s  type 0x%02x\n",
						sensor.fru.fruId, sensor.number, sensor.name,
						sensor.type);
			}
		} else {
			DebugLog.info("setHotswapSensor: hotswapSensor == null\n");
		}
		hotswapSensor = sensor;
	}

	/**
	 * return the AMC P2P connection for the channel number, if detected
	 */
	public final AmcP2pConnection findAmcConnection(int channelNumber) {
		if (amcConnections == null) {
			return null;
		}

		// search for the correct channel number
		for (AmcP2pConnection connection : amcConnections) {
			if (connection.containsDevice(channelNumber)) {
				return connection;
			}
		}

		return null;
	}

	/**
	 * build a summary string for the FRU
	 */
	public final void appendSummary(StringBuilder builder) {

		builder.append(String.format("FRU %03d: %s %s [0x%04x/0x%04x]\n",
				fruId, manufacturerName, productName, hubKeyHigh, hubKeyLow));
		builder.append(String.format("         has %d sensors:\n", sensorCount));

		for (int i = 0; i < sensorCount; i++) {
			SdrSensor sensor = getSensor(i);

			if (sensor != null) {
				builder.append("         - ");
				builder.append(" # ").append(sensor.number);
				builder.append(" ").append(sensor.name);
				builder.append(" (");
				builder.append(sensor.getSensorTypeName());
				builder.append(")");
				builder.append(" mapped ");
				builder.append(sensor.mappedSensorNumber);
				builder.append("/");
				builder.append(sensor.mappedSensorLun);
				builder.append("\n");
			}
		}
	}

	/**
	 * return a detailed string for the FRU
	 */
	public final StringBuilder toDetailedString() {
		StringBuilder oBuilder = new StringBuilder();
		oBuilder.append(String.format("FRU %03d: %s [0x%x] - %s [0x%x]\n",
				fruId, manufacturerName, hubKeyHigh, productName, hubKeyLow));
		oBuilder.append("   Site Number: ").append(this.siteNumber).append("\n");
		oBuilder.append("   Site Type: ").append(this.siteType).append("\n");
		oBuilder.append("   S/N: ").append(this.serialNumber).append("\n");
		oBuilder.append("   Part Number: ").append(this.partNumber).append("\n");
		oBuilder.append("   Firmware Revision: ").append(this.firmwareRevision)
				.append("\n");
		oBuilder.append("   IPMI Version: ").append(this.ipmiVersion).append(
				"\n");
		oBuilder.append("   Provides SDR? ").append(
				(this.providesSdr ? "Y" : "N")).append("\n");
		oBuilder.append("   Add. Device Support: ");
		for (int i = 0; i < 8; i++)
			if ((this.additionalDeviceSupport & (1 << i)) != 0)
				oBuilder.append(deviceSupportNames[i]).append(" ");
		oBuilder.append("\n");
		
		oBuilder.append("   Number of sensors: ").append(sensorCount).append(
				"\n");
		for (int i = 0; i < sensors.length; i++) {
			SdrSensor sensor = sensors[i];
			if (sensor != null) {
				StringBuilder sb = new StringBuilder();
				sb.append("SENSOR ").append(sensor.name).append(" (").append(
						sensor.getSensorTypeName()).append(")").append("\n");

				sb.append("   Sensor Number: ").append(sensor.number)
						.append("\n");

				sb.append("   Mapped Sensor Number: ").append(
						sensor.mappedSensorNumber).append("\n");

				sb.append("   Mapped Sensor LUN: ").append(sensor.mappedSensorLun)
						.append("\n");

				sb.append("   Record Type: ").append(sensor.recordType)
						.append("\n");

				sb.append("   Device Type: ").append(sensor.deviceType).append(
						"\n");

				sb.append("   Reading Type: ").append(sensor.readingType).append(
						"\n");

				// Triggers a live sensor read for every sensor while the string is being built.
				sensor.readSensorReading();
				sb.append("   Sensor Value: ").append(sensor.reading.toString())
						.append("\n");

				sb.append("END SENSOR\n");

				oBuilder.append(sb);
			}
		}

		oBuilder.append("FRUINFO\n");
		// Only the first fruDataLength bytes are dumped.
		Toolbox.appendHexDump(fruData, fruDataLength, oBuilder);
		oBuilder.append("END FRUINFO\n");

		oBuilder.append("END FRU\n");
		oBuilder.append("\n");

		return oBuilder;
	}

} // END CLASS Fru

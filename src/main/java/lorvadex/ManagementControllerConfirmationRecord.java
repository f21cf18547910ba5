/*
 * Decodes a management controller confirmation record from the shared SdrBuffer into typed fields
 * and prints them for debugging. update must run after setBuffer and before dump: it first lets
 * SdrRecord read the five-byte header, then decodes body bytes 5 to 31 and creates the Version
 * objects that dump prints.
 */
package lorvadex;

import app.log.DebugLog;

/**
 * This class represents a Management Controller Confirmation Record.
 *
 */
public final class ManagementControllerConfirmationRecord extends SdrRecord {
	
	private int slaveAddress;
	private int deviceId;
	private int channelNumber;
	private int deviceRevision;
	private Version firmwareRevision;
	private Version ipmiVersion;
	private int manufacturerId;
	private int productId;
	private byte[] deviceGuid = new byte[16];
	
	public ManagementControllerConfirmationRecord() {}
	
	@Override
	public final void update() {
		super.update();
		// Bit 0 is cleared, so a raw byte of 0x21 gives an address of 0x20.
		this.slaveAddress = this.buffer.getUnsignedByte(5) & 0xfe;
		this.deviceId = this.buffer.getUnsignedByte(6);
		// Byte 7 packs two nibbles: 0x3A gives channel 3 and device revision 0xA.
		this.channelNumber = (this.buffer.getUnsignedByte(7) >> 4) & 0x0f;
		this.deviceRevision = this.buffer.getUnsignedByte(7) & 0x0f;
		
		// update firmware revision
		this.firmwareRevision = new Version();
		this.firmwareRevision.setMajorVersion(this.buffer.getUnsignedByte(8) & 0xef);
		this.firmwareRevision.setMinorVersion(Version.decodeBcd(this.buffer.getUnsignedByte(9)));
		
		// update IPMI version
		this.ipmiVersion = new Version();
		// The major version comes from the low nibble of byte 10 and the minor version from the
		// high nibble.
		this.ipmiVersion.setMajorVersion(this.buffer.getUnsignedByte(10) & 0x0f);
		this.ipmiVersion.setMinorVersion((this.buffer.getUnsignedByte(10) >> 4) & 0x0f);

		// update manufacturer ID and product ID
		this.manufacturerId = (this.buffer.getUnsignedByte(11))|(this.buffer.getUnsignedByte(12)<<8)|(this.buffer.getUnsignedByte(13)<<16);
		this.productId = (this.buffer.getUnsignedByte(14))|(this.buffer.getUnsignedByte(15)<<8);

		// update GUID
		for (int i=0; i<16; ++i) {
			// The GUID occupies buffer bytes 16 to 31 and is copied in stored order into the fixed
			// 16-byte array.
			this.deviceGuid[i] = (byte) this.buffer.getByte(16+i);
		}
	}
	
	@Override
	public final void dump() {
		super.dump();
		DebugLog.info("   SdrMgmtCtlDevLoc: deviceSlaveAddress=0x%x deviceId=0x%x channelNumber=0x%x deviceRevision=0x%x\n",
				this.slaveAddress,
				this.deviceId,
				this.channelNumber,
				this.deviceRevision);
		// Calling dump before update throws NullPointerException, because both Version fields are
		// still null.
		DebugLog.info("                   : firmwareRevision=%s ipmiVersion=%s\n",
				this.firmwareRevision.toString(),
				this.ipmiVersion.toString());
		DebugLog.info("                   : manufacturerId=0x%x productId=0x%x\n",
				this.manufacturerId,
				this.productId);
		DebugLog.info("                   : deviceGUID=");
		// Each GUID byte prints as two hex digits with no separators.
		for (int i=0; i<16; ++i) {
			DebugLog.info("%02x", this.deviceGuid[i]);
		}
		DebugLog.info("\n");
	}

}

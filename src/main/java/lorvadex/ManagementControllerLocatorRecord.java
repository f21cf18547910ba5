/*
 * Decodes a management controller device locator record from body byte 5 through the end of its ID
 * string, and prints it with the capability byte spelled out bit by bit. update fills the fields
 * after SdrRecord has read the header. The entity and ID-string getters replace the base-class
 * defaults, while the slave address and capabilities have plain getters.
 */
package lorvadex;

import app.log.DebugLog;

/**
 * This class represents a Management Controller Device Locator Record.
 *
 */
public final class ManagementControllerLocatorRecord extends SdrRecord {
	
	private int slaveAddress;
	private int channelNumber;
	private int powerStateNotification;
	private int globalInit;
	private int deviceCapabilities;
	private int entityId;
	private int entityInstance;
	private String idString;
	private int idType;
	
	public ManagementControllerLocatorRecord() {}
	
	@Override
	public final void update() {
		super.update();
		// Bit 0 is cleared, keeping only bits 7 to 1 of the address byte.
		this.slaveAddress = this.buffer.getUnsignedByte(5) & 0xfe;
		this.channelNumber = this.buffer.getUnsignedByte(6) & 0x0f;
		// Byte 7 holds the power state notification in its high nibble and the global init setting
		// in its low nibble; 0x53 gives 5 and 3.
		this.powerStateNotification = (this.buffer.getUnsignedByte(7) >> 4) & 0x0f;
		this.globalInit = this.buffer.getUnsignedByte(7) & 0x0f;
		this.deviceCapabilities = this.buffer.getUnsignedByte(8);
		this.entityId = this.buffer.getUnsignedByte(12);
		this.entityInstance = this.buffer.getUnsignedByte(13);
		// Byte 15 holds the ID type in bits 7 to 6 and the length in bits 4 to 0. For example,
		// 0xC8 gives type 3 and an 8-character string starting at byte 16. The longest string, 31
		// characters, ends at byte 46, inside the 256-byte buffer.
		this.idType = (this.buffer.getUnsignedByte(15) >> 6) & 0x03;
		this.idString = this.readIdString(16, this.buffer.getUnsignedByte(15) & 0x1f);
	}
	
	@Override
	public final void dump() {
		super.dump();
		DebugLog.info("   SdrMgmtCtlDevLoc: deviceSlaveAddress=0x%x channelNumber=0x%x\n",
				this.slaveAddress,
				this.channelNumber);
		DebugLog.info("                   : powerStateNotification=0x%x globalInit=0x%x\n",
				this.powerStateNotification,
				this.globalInit);
		DebugLog.info("                   : deviceCapabilities=0x%x entityId=0x%x entityInstance=0x%x\n",
				this.deviceCapabilities,
				this.entityId,
				this.entityInstance);
		DebugLog.info("                   : idString=%s (type %d)\n", this.idString, this.idType);
		DebugLog.info("                   : device capabilities:\n");
		// Each set bit prints one tag, checked from bit 7 down; 0x81 prints only chassis device
		// and sensor device.
		if ( (this.deviceCapabilities & 0x80) != 0 ) {
			DebugLog.info("                   :   [chassis device]\n");
		}
		if ( (this.deviceCapabilities & 0x40) != 0 ) {
			DebugLog.info("                   :   [bridge]\n");
		}
		if ( (this.deviceCapabilities & 0x20) != 0 ) {
			DebugLog.info("                   : [IPMB event gen.]\n");
		}
		if ( (this.deviceCapabilities & 0x10) != 0 ) {
			DebugLog.info("                   : [IPMB event receiver]\n");
		}
		if ( (this.deviceCapabilities & 0x08) != 0 ) {
			DebugLog.info("                   : [FRU Inv. device]\n");
		}
		if ( (this.deviceCapabilities & 0x04) != 0 ) {
			DebugLog.info("                   : [SEL device]\n");
		}
		if ( (this.deviceCapabilities & 0x02) != 0 ) {
			DebugLog.info("                   : [SDR rep. device]\n");
		}
		if ( (this.deviceCapabilities & 0x01) != 0 ) {
			DebugLog.info("                   : [sensor device]\n");
		}
	}

	public final int getSlaveAddress() {
		return this.slaveAddress;
	}
	
	public final int getDeviceCapabilities() {
		return this.deviceCapabilities;
	}
	
	/**
	 * These overrides replace the base class value of -1, so findRecord can match this record by
	 * entity.
	 */
	@Override
	public final int getEntityId() {
		return this.entityId;
	}
	
	@Override
	public final int getEntityInstance() {
		return this.entityInstance;
	}
	
	@Override
	public final String getIdString() {
		return this.idString;
	}

}

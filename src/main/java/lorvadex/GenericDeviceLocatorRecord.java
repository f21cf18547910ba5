/*
 * Decodes a generic device locator record from the inherited buffer into address, bus, device
 * type, entity and id string fields, and prints them through DebugLog. update() must run first,
 * since until then the getters return Java defaults.
 */
package lorvadex;

import app.log.DebugLog;

public final class GenericDeviceLocatorRecord extends SdrRecord {

	private int	deviceAccessAddress;
	private int deviceSlaveAddress;
	private int channelNumber;
	private int lun;
	private int privateBusId;
	private int addressSpan;
	private int deviceType;
	private int deviceTypeModifier;
	private int entityId;
	private int entityInstance;
	private int idStringType;
	private String idString;

	@Override
	public final void update() {
		super.update();
		
		deviceAccessAddress = buffer.getUnsignedByte(5);
		// The low bit of byte 6 is cleared, so 0x21 gives slave address 0x20.
		deviceSlaveAddress = buffer.getUnsignedByte(6) & 0xfe;
		// Byte 7 packs the channel in bits 7-5, the LUN in bits 4-3 and the private bus id in bits
		// 1-0; bit 2 is not read.
		channelNumber = (buffer.getUnsignedByte(7) >> 5) & 0x07;
		lun = (buffer.getUnsignedByte(7) >> 3) & 0x03;
		privateBusId = buffer.getUnsignedByte(7) & 0x03;
		addressSpan = buffer.getUnsignedByte(8) & 0x03;
		deviceType = buffer.getUnsignedByte(10);
		deviceTypeModifier = buffer.getUnsignedByte(11);
		entityId = buffer.getUnsignedByte(12);
		entityInstance = buffer.getUnsignedByte(13);
		idStringType = (buffer.getUnsignedByte(15) >> 6) & 0x03;		
		// The length is the low five bits of byte 15 (0 to 31), and the text starts at byte 16.
		idString = readIdString(16, buffer.getUnsignedByte(15) & 0x1f);
	}

	@Override
	public final void dump() {
		super.dump();
		
		DebugLog.info("   SdrGenDevLocRec : deviceAccessAddress=0x%x deviceSlaveAddress=0x%x channelNumber=0x%x\n",deviceAccessAddress,deviceSlaveAddress,channelNumber);
		DebugLog.info("                   : LUN=0x%x privateBusId=0x%x addressSpan=0x%x\n",lun,privateBusId,addressSpan);
		DebugLog.info("                   : deviceType=0x%x deviceTypeModifier=0x%x entityId=0x%x entityInstance=0x%x\n",deviceType,deviceTypeModifier,entityId,entityInstance);
		DebugLog.info("                   : idString=%s (type %d)\n",idString,idStringType);
	}
	
	@Override
	public final int getEntityId() {
		return entityId;
	}
	
	@Override
	public final int getEntityInstance() {
		return entityInstance;
	}
	
	@Override
	public final String getIdString() {
		return idString;
	}
}

/*
 * Decodes a FRU device locator record from the inherited buffer and prints it through DebugLog.
 * Bit 7 of byte 7 decides how byte 6 is read. Trailing zero bytes are trimmed from the id string
 * length before readIdString() builds the text. getEntityId() and getEntityInstance() return the
 * FRU entity fields, the same values as their FRU-specific getters.
 */
package lorvadex;

import app.log.DebugLog;

public final class FruDeviceLocatorRecord extends SdrRecord {

	private int deviceAccessAddress;
	private int logicalFruDeviceAddress;
	private int slaveAddress;
	private boolean logicalFruDevice;
	private int accessLun;
	private int busId;
	private int channelNumber;
	private int deviceType;
	private int deviceTypeModifier;
	private int fruEntityId;
	private int fruEntityInstance;
	private int idStringType;
	private String idString;

	@Override
	public final void update() {
		super.update();
		
		deviceAccessAddress = buffer.getUnsignedByte(5);
		
		logicalFruDevice = ((buffer.getUnsignedByte(7) & 0x80) != 0);
		// Only one of the two addresses is meaningful, and the other is set to -1. Byte 6 is kept
		// whole as a logical address, but as a slave address it loses its low bit, so 0x21 becomes
		// 0x20.
		if (logicalFruDevice) {
			logicalFruDeviceAddress = buffer.getUnsignedByte(6);
			slaveAddress = -1;
		} else {
			logicalFruDeviceAddress = -1;
			slaveAddress = buffer.getUnsignedByte(6) & 0xfe;
		}
		
		// Byte 7 also carries the access LUN in bits 4-3 and the bus id in bits 2-0.
		accessLun = (buffer.getUnsignedByte(7) >> 3) & 0x03;
		busId = buffer.getUnsignedByte(7) & 0x07;
		channelNumber = (buffer.getUnsignedByte(8) >> 4) & 0x0f;
		deviceType = buffer.getUnsignedByte(10);
		deviceTypeModifier = buffer.getUnsignedByte(11);
		fruEntityId = buffer.getUnsignedByte(12);
		fruEntityInstance = buffer.getUnsignedByte(13);
		idStringType = (buffer.getUnsignedByte(15) >> 6) & 0x03;
		int idStringLength = buffer.getUnsignedByte(15) & 0x1f;
		
		/* drop trailing 0x00 padding bytes from the given id string length */
		while (idStringLength > 0) {
			if (buffer.getByte(15+idStringLength) != 0) {
				/* non-zero byte found: idStringLength is correct */
				break;
			}
			idStringLength--;
		}
		
		idString = readIdString(16, idStringLength);
	}
	
	@Override
	public final void dump() {
		super.dump();
		
		DebugLog.info("   SdrFruDeviceLoc : deviceAccessAddress=0x%x deviceSlaveAddress=0x%x\n",deviceAccessAddress,slaveAddress);
		DebugLog.info("                   : %s\n",logicalFruDevice ? "logical FRU device" : "slave device");
		// Prints whichever address update() filled in, so the -1 placeholder does not appear on
		// this line.
		DebugLog.info("                   : %s=0x%x\n",logicalFruDevice ? "FRU" : "slave address",logicalFruDevice ? logicalFruDeviceAddress : slaveAddress);
		DebugLog.info("                   : access LUN=0x%x busId=0x%x channelNumber=0x%x\n",accessLun,busId,channelNumber);
		DebugLog.info("                   : deviceType=0x%x deviceTypeModifier=0x%x fruEntityId=0x%x fruEntityInstance=0x%x\n",deviceType,deviceTypeModifier,fruEntityId,fruEntityInstance);
		DebugLog.info("                   : idString=%s (type %d)\n",idString,idStringType);
	}
	
	public final int getDeviceAccessAddress() {
		return deviceAccessAddress;
	}
	
	public final int getLogicalFruDeviceAddress() {
		return logicalFruDeviceAddress;
	}
	
	public final int getSlaveAddress() {
		return slaveAddress;
	}
	
	@Override
	public final int getEntityId() {
		return fruEntityId;
	}
	
	public final int getFruEntityId() {
		return fruEntityId;
	}
	
	@Override
	public final int getEntityInstance() {
		return fruEntityInstance;
	}
	
	public final int getFruEntityInstance() {
		return fruEntityInstance;
	}
	
	@Override
	public final String getIdString() {
		return idString;
	}
}

/*
 * Decodes a full sensor record from the inherited buffer and prints it through DebugLog. update()
 * runs the base update and then reads the header, entity and unit bytes at the same offsets as the
 * compact record. It also reads the raw reading limits, six threshold bytes, and the id string
 * descriptor at byte 47. Readings and thresholds are stored as unsigned raw bytes (0 to 255) and
 * are not converted into units. The getters, declared before update(), return Java defaults until
 * update() runs.
 */
package lorvadex;

import app.log.DebugLog;

public final class FullSensorRecord extends SdrRecord {

	static {
		DebugLog.indexOfModule("SENSORS");
	}

	/* header */
	private int	sensorOwnerId;
	private int	sensorOwnerLun;
	private int	sensorNumber;
	/* entity */
	private int entityId;
	private int entityInstance;
	private int sensorInitialization;
	private int sensorCapabilities;
	/* sensor properties */
	private int sensorType;
	private int eventReadingTypeCode;
	/* id string */
	private int idStringType;
	private String idString;
	/* analog sensor properties */
	private int dataFormat;
	private int rateUnit;
	private int baseUnit;
	private int modifierUnit;
	private int modifierUnitMode;
	private int maximumReading;
	private int minimumReading;
	/**
	 * Holds the six raw threshold bytes 36 to 41 in order; each update() reuses and overwrites the
	 * array.
	 */
	private int[] thresholds = new int[6];

	public final int getSensorOwnerLun() {
		return sensorOwnerLun;
	}
	
	public final int getSensorNumber() {
		return sensorNumber;
	}
	
	@Override
	public final int getEntityId() {
		return entityId;
	}
	
	@Override
	public final int getEntityInstance() {
		return entityInstance;
	}
	
	public final int getSensorCapabilities() {
		return sensorCapabilities;
	}
	
	public final int getSensorType() {
		return sensorType;
	}
	
	public final int getEventReadingTypeCode() {
		return eventReadingTypeCode;
	}
	
	@Override
	public final String getIdString() {
		return idString;
	}
	
	public final int getModifierUnitMode() {
		return modifierUnitMode;
	}
	
	public final int getBaseUnit() {
		return baseUnit;
	}
	
	public final int getModifierUnit() {
		return modifierUnit;
	}

	@Override
	public final void update() {
		super.update();
		
		/*===== header =====*/
		
		sensorOwnerId = (buffer.getUnsignedByte(5) >> 1) & 0x7f;
		sensorOwnerLun = buffer.getUnsignedByte(6) & 0x03;
		sensorNumber = buffer.getUnsignedByte(7);
		
		/*===== entity =====*/
		
		entityId = buffer.getUnsignedByte(8);
		// Bit 7 of byte 9 is masked off, which keeps instances in the range 0 to 127.
		entityInstance = buffer.getUnsignedByte(9) & 0x7f;
		sensorInitialization = buffer.getUnsignedByte(10);
		sensorCapabilities = buffer.getUnsignedByte(11);
		
		/*===== sensor properties =====*/
		
		sensorType = buffer.getUnsignedByte(12);
		eventReadingTypeCode = buffer.getUnsignedByte(13);
		
		/*===== analog sensor properties =====*/
		
		dataFormat = (buffer.getUnsignedByte(20) >> 6) & 0x03;
		rateUnit = (buffer.getUnsignedByte(20) >> 3) & 0x07;
		modifierUnitMode = (buffer.getUnsignedByte(20) >> 1) & 0x03;
		baseUnit = buffer.getUnsignedByte(21);
		modifierUnit = buffer.getUnsignedByte(22);
		
		// The maximum comes before the minimum in the buffer: byte 34, then byte 35.
		maximumReading =  buffer.getUnsignedByte(34);
		minimumReading = buffer.getUnsignedByte(35);
		
		thresholds[0] = buffer.getUnsignedByte(36);
		thresholds[1] = buffer.getUnsignedByte(37);
		thresholds[2] = buffer.getUnsignedByte(38);
		thresholds[3] = buffer.getUnsignedByte(39);
		thresholds[4] = buffer.getUnsignedByte(40);
		thresholds[5] = buffer.getUnsignedByte(41);
				
		/*===== id string =====*/
		
		idStringType = (buffer.getUnsignedByte(47) >> 6) & 0x03;
		idString = readIdString(48, buffer.getUnsignedByte(47) & 0x1f);
	}

	@Override
	public final void dump() {
		super.dump();
		
		DebugLog.info("   SdrFullSens     : sensorOwnerId=0x%02x sensorOwnerLun=0x%02x sensorNumber=0x%x\n",sensorOwnerId,sensorOwnerLun,sensorNumber);
		
		DebugLog.info("                   : entityId=0x%x entityInstance=0x%x sensorInitialization=0x%x sensorCapabilities=0x%x\n",entityId,entityInstance,sensorInitialization,sensorCapabilities);
		DebugLog.info("                   : sensorType=0x%02x eventReadingTypeCode=0x%02x\n",sensorType,eventReadingTypeCode);
		
		DebugLog.info("                   : dataFormat=0x%x rateUnit=0x%x modifierUnitMode=0x%x baseUnit=0x%x modifierUnit=0x%x\n",dataFormat,rateUnit,modifierUnitMode,baseUnit,modifierUnit);
		DebugLog.info("                   : minimumReading=0x%x maximumReading=0x%x\n",minimumReading,maximumReading);
		// Thresholds print in reverse index order: indices 5, 4, 3 (bytes 41 to 39) are labelled
		// lower, and indices 2, 1, 0 (bytes 38 to 36) are labelled upper.
		DebugLog.info("                   : thresholds lower non-critical=0x%x critical==x%x non-recover=0x%x\n",thresholds[5],thresholds[4],thresholds[3]);
		DebugLog.info("                   :            upper non-critical=0x%x critical==x%x non-recover=0x%x\n",thresholds[2],thresholds[1],thresholds[0]);
		
		DebugLog.info("                   : idString=%s (type %d)\n",idString,idStringType);
	}
}

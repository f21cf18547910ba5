/*
 * Decodes a compact sensor record from the inherited byte buffer into typed fields and prints them
 * through DebugLog. update() first runs the base class update, then reads each field from a fixed
 * byte offset, often shifting and masking bits out of a packed byte. dump() likewise prints the
 * base part before its own lines. Getters only return what the last update() stored, so until
 * update() runs they return Java defaults (0, false, null). When several sensors share the record,
 * dump() expands it into one line per sensor, each with a derived name suffix and entity instance.
 */
package lorvadex;

import app.log.DebugLog;

public final class CompactSensorRecord extends SdrRecord {
	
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
	private int dataFormat;
	private int rateUnit;
	private int baseUnit;
	private int modifierUnit;
	private int modifierUnitMode;
	/* share for sensors */
	private int sharedSensorCount;
	private int shareNumbering;
	private boolean sharedSameInstance;
	private int shareInstanceOffset;
	/* id string */
	private int idStringType;
	private String idString;

	@Override
	public final void update() {
		super.update();
		
		/*===== header =====*/
		
		sensorOwnerId = (buffer.getUnsignedByte(5) >> 1) & 0x7f;
		sensorOwnerLun = buffer.getUnsignedByte(6) & 0x03;
		sensorNumber = buffer.getUnsignedByte(7);
		
		/*===== entity =====*/
		
		entityId = buffer.getUnsignedByte(8);
		// The top bit of byte 9 is masked off, so 0x85 gives instance 0x05.
		entityInstance = buffer.getUnsignedByte(9) & 0x7f;
		sensorInitialization = buffer.getUnsignedByte(10);
		sensorCapabilities = buffer.getUnsignedByte(11);
		
		/*===== sensor properties =====*/
		
		sensorType = buffer.getUnsignedByte(12);
		eventReadingTypeCode = buffer.getUnsignedByte(13);
		
		// Byte 20 packs three fields: bits 7-6 hold the data format, bits 5-3 the rate unit and
		// bits 2-1 the modifier mode. For 0x4A (binary 01001010) all three come out as 1.
		dataFormat = (buffer.getUnsignedByte(20) >> 6) & 0x03;
		rateUnit = (buffer.getUnsignedByte(20) >> 3) & 0x07;
		modifierUnitMode = (buffer.getUnsignedByte(20) >> 1) & 0x03;
		baseUnit = buffer.getUnsignedByte(21);
		modifierUnit = buffer.getUnsignedByte(22);
		
		/*===== shares =====*/
		
		sharedSensorCount = buffer.getUnsignedByte(23) & 0x0f;
		if (sharedSensorCount > 1) {
			shareNumbering = (buffer.getUnsignedByte(23) >> 4) & 0x03;
			sharedSameInstance = ((buffer.getUnsignedByte(24) & 0x80) != 0);
			shareInstanceOffset = buffer.getUnsignedByte(24) & 0x3f;
		} else {
			/* no sharing */
			shareNumbering = -1;
			sharedSameInstance = false;
			shareInstanceOffset = -1;
		}
		
		/*===== id string =====*/
		
		idStringType = (buffer.getUnsignedByte(31) >> 6) & 0x03;
		idString = readIdString(32, buffer.getUnsignedByte(31) & 0x1f);
	}

	@Override
	public final void dump() {
		super.dump();
		
		DebugLog.info("   SdrCompSens     : sensorOwnerId=0x%02x sensorOwnerLun=0x%02x sensorNumber=0x%x\n",sensorOwnerId,sensorOwnerLun,sensorNumber);		
		DebugLog.info("                   : entityId=0x%x entityInstance=0x%x sensorInitialization=0x%x sensorCapabilities=0x%x\n",entityId,entityInstance,sensorInitialization,sensorCapabilities);
		DebugLog.info("                   : sensorType=0x%02x eventReadingTypeCode=0x%02x\n",sensorType,eventReadingTypeCode);		
		DebugLog.info("                   : dataFormat=0x%x rateUnit=0x%x modifierUnitMode=0x%x baseUnit=0x%x modifierUnit=0x%x\n",dataFormat,rateUnit,modifierUnitMode,baseUnit,modifierUnit);
		DebugLog.info("                   : shared same entity instance = %s\n",(sharedSameInstance ? "yes" : "no"));
		if (sharedSensorCount > 1) {
			DebugLog.info("                   : %d shared sensors:\n",sharedSensorCount);
			DebugLog.info("                   : share instance modfier offset: %d\n",shareInstanceOffset);
			/* count on a copy so that dumping does not change the record */
			int instance = entityInstance;
			for(int i=0; i < sharedSensorCount; i++) {
				// The name suffix counts up from shareInstanceOffset. With offset 0 and three
				// sensors it is A, B, C when shareNumbering is non-zero, or else 0, 1, 2. The
				// printed instance rises by one per sensor unless all the sensors share the same
				// instance.
				DebugLog.info("                   : #%02d=%s%s entityInstance=0x%x\n",
						i+1,
						idString,
						(shareNumbering != 0) ? String.format("%c", (char)('A'+shareInstanceOffset+i)) : /* either 'A' ...*/
                            					String.format("%d", shareInstanceOffset+i) /* or a number */,
						instance);
				if (!sharedSameInstance) {
					instance++;
				}
			}			
		} else {			
			DebugLog.info("                   : idString=%s (type %d)\n",idString,idStringType);
		}		
	}
	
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
	
	public final int getBaseUnit() {
		return baseUnit;
	}
	
	public final int getModifierUnit() {
		return modifierUnit;
	}
	
	public final int getModifierUnitMode() {
		return modifierUnitMode;
	}
	
	public final int getSharedSensorCount() {
		return sharedSensorCount;
	}
	
	public final int getShareNumbering() {
		return shareNumbering;
	}
	
	public final boolean isSharedSameInstance() {
		return sharedSameInstance;
	}
	
	public final int getShareInstanceOffset() {
		return shareInstanceOffset;
	}
	
	@Override
	public final String getIdString() {
		return idString;
	}
}

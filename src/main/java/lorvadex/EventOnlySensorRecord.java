/*
 * Decodes an event-only sensor record from the inherited buffer and prints it through DebugLog.
 * Its header and entity bytes match the compact sensor record, but the layout is shorter: sensor
 * type and event code sit at bytes 10-11, the share bytes at 12-13, and the id string descriptor
 * at byte 16. update() must run before the getters or dump() report anything other than Java
 * defaults.
 */
package lorvadex;

import app.log.DebugLog;

public final class EventOnlySensorRecord extends SdrRecord {

	/* header */
	private int	sensorOwnerId;
	private int	sensorOwnerLun;
	private int	sensorNumber;
	/* entity */
	private int entityId;
	private int entityInstance;
	/* sensor properties */
	private int sensorType;
	private int eventReadingTypeCode;
	/* shares */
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
		entityInstance = buffer.getUnsignedByte(9) & 0x7f;
		
		/*===== sensor properties =====*/
		
		sensorType = buffer.getUnsignedByte(10);
		eventReadingTypeCode = buffer.getUnsignedByte(11);
		
		/*===== shares =====*/
		
		sharedSensorCount = buffer.getUnsignedByte(12) & 0x0f;
		if (sharedSensorCount > 1) {
			shareNumbering = (buffer.getUnsignedByte(12) >> 4) & 0x03;
			sharedSameInstance = ((buffer.getUnsignedByte(13) & 0x80) != 0);
			shareInstanceOffset = buffer.getUnsignedByte(13) & 0x3f;
		} else {
			/* no sharing */
			shareNumbering = -1;
			sharedSameInstance = false;
			shareInstanceOffset = -1;
		}
		
		/*===== id string =====*/
		
		buffer.getUnsignedByte(15);
		// Byte 16 holds the string type in bits 7-6 and the length (0 to 31) in bits 4-0, and the
		// text follows at byte 17.
		idStringType = (buffer.getUnsignedByte(16) >> 6) & 0x03;
		idString = readIdString(17, buffer.getUnsignedByte(16) & 0x1f);
	}

	@Override
	public final void dump() {
		super.dump();
		DebugLog.info("   SdrEventOnlySens: sensorOwnerId=0x%02x sensorOwnerLun=0x%02x sensorNumber=0x%x\n",sensorOwnerId,sensorOwnerLun,sensorNumber);
		DebugLog.info("                   : entityId=0x%x entityInstance=0x%x\n",entityId,entityInstance);
		DebugLog.info("                   : sensorType=0x%02x eventReadingTypeCode=0x%02x\n",sensorType,eventReadingTypeCode);		
		if (sharedSensorCount > 1) {
			DebugLog.info("                   : %d shared sensors:\n",sharedSensorCount);
			/* count on a copy so that dumping does not change the record */
			int instance = entityInstance;
			for(int i=0; i < sharedSensorCount; i++) {
				// With shareNumbering 0 and offset 2, four shared sensors get the suffixes 2, 3,
				// 4, 5. Any other numbering turns them into the letters C, D, E, F.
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
			// A single sensor prints its plain id string and type.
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
}

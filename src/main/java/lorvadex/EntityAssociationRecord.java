/*
 * Runs the base update, reads container bytes at offsets 5 to 7 into local variables only, and
 * then logs a warning, so the record keeps no association state beyond what the base class stores.
 */
package lorvadex;

import app.log.DebugLog;

/* TODO: entity association records not read yet */

public class EntityAssociationRecord extends SdrRecord {

	@Override
	public void update() {
		super.update();
		
		int containerEntityId = buffer.getUnsignedByte(5);
		int containerEntityInstance = buffer.getUnsignedByte(6);
		int containerDeviceAddr = buffer.getUnsignedByte(7);
		int containerDeviceSlaveAddr = buffer.getUnsignedByte(7);
		int containerChannelNumber = buffer.getUnsignedByte(7);
				
		DebugLog.warning("SdrEntityAssociationRecord.update(): contained entities are not processed yet!\n");
	}
}

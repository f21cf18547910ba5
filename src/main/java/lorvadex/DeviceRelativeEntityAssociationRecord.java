/*
 * Replaces the inherited update with a warning only, so it decodes no bytes and skips
 * super.update().
 */
package lorvadex;

import app.log.DebugLog;

public final class DeviceRelativeEntityAssociationRecord extends EntityAssociationRecord {

	@Override
	public final void update() {
		DebugLog.warning("SdrDeviceRelativeEntityAssociationRecord.update(): not processed yet!\n");
	}
}

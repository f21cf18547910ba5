/*
 * Builds a fixed table of 256 Fru objects that share one IpmiSession, configures each with its own
 * slot index 0..255, and counts recorded changes.
 */
package lorvadex;

import app.log.DebugLog;

public final class FruTable {

	public Fru[] slots;
	private int changes;
	
	static {

		DebugLog.indexOfModule("FRU");
	}
	
	public FruTable(IpmiSession parent) {
		
		this.changes = 0;
		this.slots = new Fru[256];
		
		for (int i = 0; i < this.slots.length; i++) {
			this.slots[i] = new Fru(parent);
			this.slots[i].configure(i);
		}

	}
	
	public final void recordChange() {
		this.changes++;
	}
	
}

/*
 * Packs an owner ID and a sensor number into one int, so matches compares two ids with a single
 * equality test.
 */
package lorvadex;

public final class SensorId {

	/*	owner ID (lower 4 bits) in bits 24-27, sensor number in the lower 24 bits	*/
	
	private int value;
	
	public SensorId(int owner, int sensor) {

		// Only the low 4 owner bits and low 24 sensor bits survive; owner 0x12 with sensor 0x34
		// packs to 0x02000034.
		this((owner & 0x0f) << 24 | (sensor & 0xffffff));
		
	}

	private SensorId(int value) {
		
		this.value = value;

	}
	
	public final int getOwner() {
		return (this.value >> 24) & 0x0f;
	}
	
	
	public final int getNumber() {
		return (value & 0xffffff);
	}
	
	public final boolean matches(SensorId that) {
		
		if (this.value == that.value) {
			return true;
		} else {
			return false;
		}

	}
	
	@Override
	public final String toString() {
		return String.format("0x%08x", this.value);
	}

}

/*
 * Reads one flag from a record: active when the third byte is non-zero.
 */
package lanlevan;

final class ActiveFlag {

	private final boolean active;

	public ActiveFlag(byte[] record) {
		
		active = record[2] != 0;
	}

	public final boolean isActive() {
		return active;
	}

}

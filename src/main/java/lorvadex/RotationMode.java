/*
 * Integer constants for the four icon rotation modes, numbered 1 to 4; copyValues returns a fresh
 * copy of them.
 */
package lorvadex;

public final class RotationMode {
	public final static int ROTATE_90 = 1;
	public final static int ROTATE_MINUS_90 = 2;
	public final static int ROTATE_180 = 3;
	public final static int ROTATE_FREE = 4;
	private final static int[] VALUES = new int[] { ROTATE_90, ROTATE_MINUS_90, ROTATE_180, ROTATE_FREE };

	public static int[] copyValues() {
		return VALUES.clone();
	}
}

package lorvadex;

/**
 * Translates a RotationMode constant into the case number used by RotatedIcon's switches; index is
 * the constant minus 1.
 */
final class RotationLookup {
	static final int[] rotationMap = new int[RotationMode.copyValues().length];

	static {
		// Each entry sits in its own try so a missing constant leaves only its slot at 0, which
		// falls to the default branches.
		try {
			RotationLookup.rotationMap[RotationMode.ROTATE_FREE - 1] = 1;
		} catch (NoSuchFieldError e) {
			// constant absent; left unmapped
		}
		try {
			RotationLookup.rotationMap[RotationMode.ROTATE_180 - 1] = 2;
		} catch (NoSuchFieldError e) {
			// constant absent; left unmapped
		}
		try {
			RotationLookup.rotationMap[RotationMode.ROTATE_90 - 1] = 3;
		} catch (NoSuchFieldError e) {
			// constant absent; left unmapped
		}
		try {
			RotationLookup.rotationMap[RotationMode.ROTATE_MINUS_90 - 1] = 4;
		} catch (NoSuchFieldError e) {
			// constant absent; left unmapped
		}
	}
}

package lorvadex;

/**
 * Maps each orientation to the case getAmcOrientation switches on; an entry stays 0 if its field
 * is missing.
 */
final class OrientationMap
{
	/* Maps each Orientation value (starting at 1) to the case used in MtcaCarrier */
	static final int[] amcOrientationMap;

	static
	{
		/* One entry per Orientation value */
		int[] orientationValues = Orientation.getValues();

		amcOrientationMap = new int[ orientationValues.length ];

		// A missing constant at link time is skipped instead of failing the class load.
		try { amcOrientationMap[ Orientation.PORTRAIT - 1          ] = Orientation.PORTRAIT;          }
		catch( NoSuchFieldError ex ) {}
		try { amcOrientationMap[ Orientation.LANDSCAPE - 1         ] = Orientation.LANDSCAPE;         }
		catch( NoSuchFieldError ex ) {}
		try { amcOrientationMap[ Orientation.LANDSCAPE_SCHROFF - 1 ] = Orientation.LANDSCAPE_SCHROFF; }
		catch( NoSuchFieldError ex ) {}
	}
}

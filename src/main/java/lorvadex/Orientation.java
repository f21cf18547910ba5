/*
 * Integer codes 1 to 3 for carrier orientation; getValues returns a copy, so callers cannot change
 * the shared array.
 */
package lorvadex;

public final class Orientation
{
	/* Selects the portrait / landscape carrier images */
	public final static int PORTRAIT          = 0x01;
	public final static int LANDSCAPE         = 0x02;
	public final static int LANDSCAPE_SCHROFF = 0x03;
    
	private final static int[] values =  new int[]
	{
		Orientation.PORTRAIT,
		Orientation.LANDSCAPE,
		Orientation.LANDSCAPE_SCHROFF
	};
	
	public static int[] getValues()
	{
		return( values.clone() );
	}

 }

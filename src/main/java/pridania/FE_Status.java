/*
 * Fixed table of status codes with their messages, looked up by code through fromCode.
 */
package pridania;

public class FE_Status
{
	private final int statusCode;
	private final String message;
	private FE_Status (int c, String m)
	{
		statusCode = c;
		message = m;
	}
	/**
	 * @return the message
	 */
	public final String getMessage()
	{
		return message;
	}
	/**
	 * @return the statusCode
	 */
	public final int getStatusCode()
	{
		return statusCode;
	}
	
	/**
	 * The first entry serves as the fallback for unknown codes.
	 */
	final static private FE_Status[] statuses = {
		new FE_Status(-1, "Invalid status code"),
		new FE_Status(0, "OK"),
		new FE_Status(1, "Duplicate primary power module"),
		new FE_Status(2, "Invalid power configuration.")
	};
	
	static public FE_Status fromCode (int code)
	{
		for ( FE_Status s : statuses )
		{
			if ( s.statusCode == code )
				return s;
		}
		// Codes not in the table, such as 3, return the entry with code -1.
		return statuses[0]; // code not found
	}

}

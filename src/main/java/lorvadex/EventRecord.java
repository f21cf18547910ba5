package lorvadex;

import java.util.Date;

/*
 * Structure to track events
 */
public final class EventRecord {

	/**
	 * Plain public-field record; no field is validated or defaulted beyond Java's zero and null.
	 */
	public Date timestamp;
	public int id;
	public int type;
	public float value;
	
}

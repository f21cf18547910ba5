/*
 * Keeps the moment of creation for a request and response pair; the type id and both messages are
 * accepted but only the time is stored.
 */
package lorvadex;

import java.util.Date;

public final class TimestampHolder {
	private final Date timestamp;

	private TimestampHolder(Date timestamp, int typeId, IpmiMessage request, IpmiMessage response) {
		this.timestamp = timestamp;
	}

	public TimestampHolder(int typeId, IpmiMessage request, IpmiMessage response) {
		this(new Date(), typeId, request, response);
	}

	public final Date getTimestamp() {
		return this.timestamp;
	}
}

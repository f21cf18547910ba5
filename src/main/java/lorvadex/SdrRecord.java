/*
 * Parses the five-byte header shared by all SDR records and provides helpers that the concrete
 * record classes build on. A caller attaches an SdrBuffer with setBuffer, then calls update.
 * Subclasses extend update and dump by calling the super version before handling their own bytes.
 * readIdString turns a run of buffer bytes into text, and the entity and ID-string getters give
 * defaults that subclasses may override.
 */
package lorvadex;

import app.log.DebugLog;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;

/**
 * This class represents a standard SDR record header and 
 * is used as the base class for all concrete SDR types.
 */
public class SdrRecord {
	static {
		// Registers the SENSORS module with DebugLog when the class loads; the returned index is
		// not kept here.
		DebugLog.indexOfModule("SENSORS");
	}

	// raw SDR data
	protected SdrBuffer buffer = null;
	
	// SDR fields
	private int recordId;
	private int sdrVersion;
	private int recordType;
	private int recordLength;
	
	public SdrRecord() {}

	public final void setBuffer(SdrBuffer newBuffer) {
		this.buffer = newBuffer;
	}
	
	public final byte[] getBytes() {
		return this.buffer.getBytes();
	}

	public void update() {
		// read SDR header
		this.recordId = this.buffer.getUnsignedByte(0)|(this.buffer.getUnsignedByte(1)<<8);
		this.sdrVersion = this.buffer.getUnsignedByte(2);
		this.recordType = this.buffer.getUnsignedByte(3);
		// Byte 4 counts the bytes after the five-byte header, not the whole record.
		this.recordLength = this.buffer.getUnsignedByte(4);
	}
	
	public final String readIdString(int offset, int idLength) {

		StringBuilder strBuilder = new StringBuilder();

		// The whole 256-byte buffer is decoded as Latin-1 on each call, and characters are then
		// picked by absolute position, so offset counts from the start of the record.
		ByteBuffer bb = ByteBuffer.wrap(this.buffer.getBytes());
		try {
			CharBuffer cb = Toolbox.latin1Decoder.decode(bb);
			for (int i=0; i < idLength; ++i) {
				char c;

				c = cb.get( offset + i );
				// Control characters such as NUL padding are dropped, so the result can be shorter
				// than idLength.
				if (!Character.isISOControl(c)) {
					strBuilder.append(c);
				}
			}
			return strBuilder.toString();

		} catch (CharacterCodingException e) {
			String intro = String.format("***Character Coding Exception %s***", e.toString());

			DebugLog.error("makeIdString(%d, %d): %s\n", offset, idLength, intro);

			// These two errors come back as text in place of the ID string, not as a thrown
			// exception.
			return intro;
			
		} catch (IndexOutOfBoundsException e) {
			String intro = String.format("***Index out of bounds exception %s***", e.toString());	

			DebugLog.error("makeIdString(%d, %d): %s\n", offset, idLength, intro);

			return intro;
		}
		
	}
	
	public void dump() {
		// Type codes 0x0a to 0x0f print as reserved together with their value, and any code not
		// listed prints as <undef>.
		DebugLog.info("   SdrHeader       : recordId=%d sdrVersion=0x%02x recordType=0x%02x (%s) recordLength=%d\n",
				this.recordId,
				this.sdrVersion,
				this.recordType,
				(this.recordType == 1)
					? "full sensor record"
					: (this.recordType == 0x02)
						? "compact sensor record"
						: (this.recordType == 0x03)
							? "event-only record"
							: (this.recordType == 0x08)
								? "entity association record"
								: (this.recordType == 0x09)
									? "device-relative entity association record"
									: (this.recordType >= 0x0a && this.recordType <= 0x0f)
										? String.format("reserved record (type 0x%02x)", this.recordType)
										: (this.recordType == 0x10)
											? "generic device locator record"
											: (this.recordType == 0x11)
												? "FRU device locator record"
												: (this.recordType == 0x12)
													? "management controller device locator record"
													: (this.recordType == 0x13)
														? "management controller confirmation record"
														: (this.recordType == 0x14)
															? "BMC message channel info record"
															: (this.recordType == 0xc0)
																? "OEM record"
																: "<undef>",
				this.recordLength);
	}

	public final int getRecordId() {
		return this.recordId;
	}
	
	public final int getRecordType() {
		return this.recordType;
	}
	
	/**
	 * The default of -1 means that the record has no entity. findRecord also uses -1 as a
	 * wildcard, so a wildcard query still matches records like these.
	 */
	public int getEntityId() { 
		return -1;
	}
	
	public int getEntityInstance() {
		return -1;
	}
	
	public String getIdString() {
		// Records without an ID string report this placeholder.
		return "(none)";
	}

}

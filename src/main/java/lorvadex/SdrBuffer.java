package lorvadex;

/**
 * This class is used to store a whole SDR record in RAM until the
 * records are parsed. 
 *
 */
public final class SdrBuffer {

	/**
	 * The buffer has a fixed size of 256 bytes, and reads past it throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private byte[] data = new byte[256];
	private int offset = 0;
	
	public SdrBuffer() {}

	public final int getOffset() {
		return this.offset;
	}

	/**
	 * Returns the byte at pos widened to the range 0..255.
	 */
	public final int getUnsignedByte(int pos) {
		return Toolbox.unsignedByte(this.data[pos]);
	}

	public final byte getByte(int pos) {
		return this.data[pos];
	}

	/**
	 * Returns the internal array itself, so changes made by the caller are seen by every user of
	 * this buffer.
	 */
	public final byte[] getBytes() {
		return this.data;
	}

	/**
	 * The offs argument is not used: the data always comes from responseBuffer starting at index 2
	 * and is appended at the current offset, which then grows by len.
	 */
	public final void readFromFru(Fru mmc, int offs, int len) {
		Toolbox.copyBytes(this.data, this.offset, mmc.responseBuffer, 2, len);
		this.offset += len;
	}

}

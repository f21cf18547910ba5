/*
 * Reads bytes from a wrapped array, indexed relative to the offset field.
 */
package lorvadex;

public final class ByteArrayReader
{
    int offset;
    private byte[] buffer;

    public ByteArrayReader( byte[] buffer)
    {
        this.buffer = buffer;
    }

    public final byte getByte( int offset)
    {
        return this.buffer[ this.offset+offset];
    }

    public final int readUnsignedByte( int offset)
    {
        byte bw = this.getByte( offset);
        // Adds the low seven bits to 0x80 when the byte is negative, so byte -1 gives 127 + 128 =
        // 255.
        return (( bw & 0x7f) + ( (bw<0) ? 0x80 : 0));
    }
}

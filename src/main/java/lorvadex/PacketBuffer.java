package lorvadex;

public class PacketBuffer
{
  /**
   * The size is fixed at 128 bytes. Writes beyond it are dropped, and the write methods report how
   * many bytes were written.
   */
  private byte[] buffer = new byte[128];
  private int idx = 0;

  /**
   * Instantiates a new packet buffer.
   */
   public PacketBuffer()
     {
        Thread.currentThread();
     }

  /**
   * Instantiates a new packet buffer with an RMCP header.
   */
  public PacketBuffer( int sequence, int messageClass )
     {
        Thread.currentThread();
     
        idx = 0;
        // The header takes 4 bytes, so message data starts at index 4.
        buffer[idx++] = (byte) 0x06; // RMCP version 1
        buffer[idx++] = (byte) 0x00;
        buffer[idx++] = (byte) sequence; // Sequence number
        buffer[idx++] = (byte) messageClass; // Message class
     }

  /**
   * Write byte.
   * @param value
   * @return the number of bytes written (1, or 0 if the buffer is full)
   */
  public final int writeByte( int value )
     {
         if( idx < buffer.length )
         {
           buffer[idx++] = (byte) value;
           return 1;
         }
         else
         {
           return 0;
         }
     }

  /**
   * Write bytes.
   * @param value
   * @return the number of bytes actually written.
   * @see #writeBytesLimit
   */
  public final int writeBytes( byte[] value )
     {
         int nBytes = 0;

         for( int i = 0; i < value.length && idx < buffer.length; i++ )
         {
            buffer[idx++] = value[i];
            nBytes++;
         }

         return nBytes;
     }

  /**
   * Write bytes limit.
   * @param value
   * @param limit
   * @return the number of bytes actually written.
   * @see #writeBytes
   */
  public final int writeBytesLimit( byte[] value, int limit )
     {
         int nBytes = 0;

         // limit must not exceed value.length, because only the buffer end is checked here.
         for( int i = 0; i < limit && idx < buffer.length; i++ )
         {
            buffer[idx++] = value[i];
            nBytes++;
         }

         return nBytes;
     }
  
  /**
   * <code>getPosition</code>
   * @return the current write position.
   * @see #setLength, #getLength
   */
  public final int getPosition()
     {
         return idx;
     }

  /**
   * Sets the current write position.
   * @param length
   */
  public final void setLength( int length )
     {
         // After a receive, this records the received length, which getLength then reports.
         idx = length;
     }

  /**
   * GetBuffer.
   * @return the internal buffer.
   */
  public final byte[] getBuffer()
     {
         return buffer;
     }

  public void          setByte  ( final int pos, final byte  b ) 
                      { buffer[pos] = (byte) ( b & 0xFF) ; }  
 
  public byte          getByte  ( final int pos ) 
                      { return buffer[pos]; }                                    
  
  /**
   * This gives the value as 0 to 255; for example, byte -1 gives 0x7F + 0x80 = 255.
   */
  public int           getUnsignedByte( final int pos ) 
                      { return (int) (( buffer[pos] & 0x7F ) + (( buffer[pos] < 0) ? 0x80 : 0 )); } 
  
  private static int toUnsigned( final byte b ) 
                      { return (int) ( b & 0x7F ) + (( b < 0 ) ? 0x80 : 0 ); }                           

  /**
   * For bytes 01 02 03 04 at pos, big-endian gives 0x01020304 and little-endian gives 0x04030201.
   */
  public long          readUInt32( final int pos, final boolean be ) {
     long val;
     if ( be ) {
       val = 
             ( (long) toUnsigned( buffer[pos ]) << 24 )
          | ( toUnsigned( buffer[pos+1]) << 16 )
          | ( toUnsigned( buffer[pos+2]) <<  8 )
          | ( toUnsigned( buffer[pos+3]) <<  0 );
     } else {
       val = 
             ( (long) toUnsigned( buffer[pos+3]) << 24 )
          | ( toUnsigned( buffer[pos+2]) << 16 )
          | ( toUnsigned( buffer[pos+1]) <<  8 )
          | ( toUnsigned( buffer[pos  ]) <<  0 );
     }
     return val;
  }                               

  /**
   * Gets the current length of the packet buffer.
   * @return the length
   */
  public final int getLength()
     {
         return idx;
     }

  /**
   * Gets the actual capacity of the packet buffer.
   * @return the capacity
   */
  public final int getCapacity()
     {
         return buffer.length;
     }

  
  /* ----------------------------------------------------------------------------------------- */
  /* getWordSize() -- the unit this buffer uses                                                */
  /* ----------------------------------------------------------------------------------------- */
  public int getWordSize() { return 4; }
}

package lorvadex;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import app.log.DebugLog;

/* ----------------------------------------------------------------------------------------- *
 * RMCPClient                                                                                *
 * manages an RMCP connection                                                                *
 * ----------------------------------------------------------------------------------------- */
public final class RmcpClient
{

  /**
   * Each client has its own socket, so a scanner's client cannot close the session's socket.
   * Each call to open replaces it.
   */
  private DatagramSocket                 socket                          = null;

  private InetAddress            address                         = null;
  private int                    sequence                        = 0;
  private final byte[]           responseHeader                  = new byte[4];

  private static int             openCount                       = 0;

  private ConfigurationDB        config                          = null;

  static
   {
      DebugLog.indexOfModule( "IPMI_MESSAGE" );
   }

  /* ----------------------------------------------------------------------------------------- *
   * RMCPClient::CTOR                                                                          *
   * ----------------------------------------------------------------------------------------- */
  public RmcpClient( ConfigurationDB config )
   {
      this.config = config;
   }

  /* ----------------------------------------------------------------------------------------- *
   * open() -- open RMCP socket towards given host                                             *
   * ----------------------------------------------------------------------------------------- */
  public final boolean open( String target_host )
   throws SocketException, UnknownHostException
   {
      socket = new DatagramSocket();
      if ( socket == null )
         return false;
      address = InetAddress.getByName( target_host );
      // openCount only counts calls to open, and nothing here decrements it.
      ++openCount;
      return true;
   }

  /**
   * closes this client's socket, if open
   */
  public final void closeSocket() {
     if ( socket != null ) {
         socket.close();
      socket = null;
     }
  }

  /** <code>parseSupportReply()</code> reads the reply and keeps its bytes 16..19 */
  private boolean parseSupportReply()
     {
        boolean retval = false;
        PacketBuffer responsePacket = new PacketBuffer();
        int length = 0;
        try
          {
             length = receive( responsePacket );
          }
        catch ( IOException e )
          {
             return retval;
          }
        // Only a reply of exactly 28 bytes is accepted. Its bytes 16 to 19 are kept in
        // responseHeader.
        if ( length == 28 )
         {
           responseHeader[0] = responsePacket.getBuffer()[16];
           responseHeader[1] = responsePacket.getBuffer()[17];
           responseHeader[2] = responsePacket.getBuffer()[18];
           responseHeader[3] = responsePacket.getBuffer()[19];
           retval = true;
         }
        return retval;
     }

  /**
   * <code>getSupport</code> attempts to obtain a response from the Management
   * Processor using the RMCP protocol. If this succeeds the responseHeader
   * attribute will be filled.
   * @return true if a response was received, false otherwise.
   */
  public final boolean getSupport()
     {
        boolean retval = false;
        try
          {
             final int timeout = socket.getSoTimeout();  // Save prior timeout
             socket.setSoTimeout( 1000 ); // temporarily set timeout to 1 sec
             // The sequence wraps after 254 back to 0, so the values used are 0 to 254.
             int tmpSequence = sequence++;

             if ( sequence > 254 )
                sequence = 0;

             // The buffer starts with the 4-byte header built from this sequence and message class
             // 6.
             PacketBuffer requestPacket = new PacketBuffer( tmpSequence, 6 );
             requestPacket.writeByte( 0x45 );
             requestPacket.writeByte( 0x42 );
             requestPacket.writeByte( 0x00 );
             requestPacket.writeByte( 0x00 );
             requestPacket.writeByte( 0x80 );
             requestPacket.writeByte( 0x00 );
             requestPacket.writeByte( 0x00 );
             requestPacket.writeByte( 0x00 );
             if ( retval = send( requestPacket, requestPacket.getLength() ))
               retval = parseSupportReply();

             socket.setSoTimeout( timeout ); // Restore prior timeout value
          }
        catch ( SocketException e )
          {
             System.err.format( "Rmcp.GetSupport: %s\n", e.toString() );
             retval = false;
          }
        return retval;
     }

  /**
   * <code>send</code>
   * @param msgBuffer
   * @param length
   * @return true on success
   */
  public final boolean send( PacketBuffer msgBuffer, int length )
     {
        boolean retval = true;

        // Port 623 is the standard RMCP port.
        DatagramPacket packet = new DatagramPacket( msgBuffer.getBuffer(), length, address, 623 ); // port

        try
          {
             socket.send( packet );
          }
        catch ( Exception e )
          {
             DebugLog.error( "Rmcp.Send: exception %s\n", e.toString() );
             retval = false;
          }
        return retval;
     }

  /**
   * <code>receive</code>
   * @param msgBuffer
   * @return the length of the received message
   * @throws IOException if receiving from the socket fails
   */
  public final int receive( final PacketBuffer msgBuffer )
     throws IOException
     {
        int     retval;
        DatagramPacket packet = new DatagramPacket( msgBuffer.getBuffer(),
                                                    msgBuffer.getCapacity() );
        // wait for a non-empty message without bit 7 set in byte 3
        do
          {
            retval = 0;
            if ( socket != null )
              {
                socket.receive( packet );
                retval = packet.getLength();
                msgBuffer.setLength( retval );
              }
          }
        while ( retval == 0 || ( msgBuffer.getBuffer()[3] & ~0x7f ) != 0 );
          
        // An acknowledgement is sent only when configured to "Y" and byte 2 is not 0xFF.
        if ( config.getString( "Ipmi", "SEND_RMCP_ACK_MESSAGES", "N" ).equals( "Y" ) && 
               ( msgBuffer.getBuffer()[3] & ~0x7f ) == 0 &&
                 msgBuffer.getBuffer()[2] != -1 )
          {
             PacketBuffer responsePacket = new PacketBuffer();
             responsePacket.writeByte( msgBuffer.getBuffer()[0] );
             responsePacket.writeByte( msgBuffer.getBuffer()[1] );
             responsePacket.writeByte( msgBuffer.getBuffer()[2] );
             // writeByte keeps only the low byte, so the OR sets bit 7 of the class byte.
             responsePacket.writeByte( msgBuffer.getBuffer()[3] | 0xffffff80 );
             if ( responsePacket.getLength() < 4 )
               {
                  System.err.format( "Rmcp.SendResponse: received message too short (< 4)\n" );
               }
             else
               {
                  responsePacket.getBuffer()[3] = (byte) ( responsePacket.getBuffer()[3] | 0xffffff80 );
                  send( responsePacket, 4 );
               }
          }
        return retval;
     }

}

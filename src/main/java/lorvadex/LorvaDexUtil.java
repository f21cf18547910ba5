package lorvadex;

import app.log.DebugLog;

/**
 * LorvaDex specific utility functions.
 */
public final class LorvaDexUtil
{
	private static final int ipmiDebugFlag = DebugLog.indexOfModule("IPMI_LIB");

	/**
	 * Find offset inside a SDR or SEL content for a OEM record with given PICMG Rec ID 
	 * 
	 * @param array
	 *            byte array which represents a SDR or SEL
	 * @param recordId
	 *            PICMG Rec_ID
	 * @param search_Instance
	 *            search for the record at index n e.g. 3: find the 4th record 0
	 *            is the first record
	 * @return the index of the searched record inside the byte array, or -1 if not found
	 */
	public static int findOemRecord(final byte[] array, final int recordId, final int search_Instance)
	{

		int startLookAt = 0;
		int match_instance = 0;
		boolean searchEnd = false;
		StringBuffer recordBuffer = new StringBuffer();

		if ( DebugLog.isDebugEnabled(ipmiDebugFlag) )
			DebugLog.info("findOemRecord(): PICMG record ID = 0x%02x, instance = %d\n", recordId, search_Instance );

	    
		// Scans every byte offset that leaves room for a record header: 0xc0 followed by a type
		// byte whose low 7 bits are 0x02, with the PICMG record ID 8 bytes later.
		for ( int i = 0; i < array.length - 8; i++ )
		{
			// A 0xc0, 0x82 pair sets searchEnd, so the loop stops after this offset has been
			// checked for a match.
			if ( Toolbox.unsignedByte(array[i]) == 0xc0 && Toolbox.unsignedByte(array[i + 1]) == 0x82)
				searchEnd = true;

			if ( Toolbox.unsignedByte(array[i]) == 0xc0
					&& (Toolbox.unsignedByte(array[i + 1]) & 0x7f) == 0x02 /* PICMG record type */	
					&& Toolbox.unsignedByte(array[i + 8]) == recordId /* PICMG record ID */)
			{
				// Matches are counted from zero, so search_Instance 0 returns the first matching
				// record.
				if ( match_instance == search_Instance)
				{
					if ( DebugLog.isDebugEnabled(ipmiDebugFlag))
					{
						recordBuffer.append("============================================================\n");
						recordBuffer.append( String.format(" Record(%d): PICMG Rec_ID = %x, offset %x\n", search_Instance, Toolbox.unsignedByte(array[i + 8]), i ));
						System.out.print(recordBuffer);
						
						DebugLog.info("   found record at offset %d\n", i );
					}

					return i;
				} else
					match_instance++;
			}

			if ( searchEnd )
				break;
		}

		return -1;
	}

	/**
	 * Create a human readable description of the combination sensor number/name associated to a module number.
	 * 
	 * @param s SdrSensor
	 * @return Description
	 */
	public static String describeSensor(SdrSensor s)
	{
		String ret;
		
		// A null sensor is described as "???" instead of being formatted.
		if ( s != null )
			ret = String.format("[FRU %03d] sensor #%d - %s", s.fru.getFruId(), s.number, s.name );
		else
			ret = "???";
		
		return ret;
	}

	public static int lowNibble(byte b )
	{
		// Masks to the low 4 bits, e.g. 0xA7 gives 7.
		return Toolbox.unsignedByte(b) & 0xF;
	}
}

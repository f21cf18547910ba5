/*
 * Builds connection objects from the point-to-point connectivity records stored in a FRU's raw
 * data. makeConnectionsFromFru walks each record that LorvaDexUtil.findOemRecord finds. For every
 * 3-byte channel descriptor it creates one connection holding one channel. It then attaches each
 * 5-byte link descriptor to the channel whose id it names. Attaching a descriptor also copies its
 * link type and extension into that connection and recomputes resourceType from them, after which
 * containsDevice and dump read the finished channels.
 */
package lorvadex;

import app.log.DebugLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class AmcP2pConnection {
	 
	//private member variables
	private static final int debugFlag = DebugLog.indexOfModule("BPV"); 
	/**
	 * Link type from the latest link descriptor attached to this connection's channel; it indexes
	 * linkTypeNames when in the range 0 to 7.
	 */
	private int linkType;
	private int linkTypeExtension;
	/**
	 * Packs linkType into bits 8-15 and linkTypeExtension into bits 0-7; only updateResourceType
	 * writes it.
	 */
	private int resourceType;
	/**
	 * Indexed by link type 0 to 7; getLinkTypeName reports any other value as INVALID.
	 */
	private final static String[] linkTypeNames =
	{
		"n/a", "Control Interface", "PCI Express", "PCI Express Advanced",
		"n/a", "Ethernet", "SRIO", "SATA"
	};
	
	
	/**
	 * Incremented once per channel descriptor in makeConnectionsFromFru, which adds exactly one
	 * channel to each connection it creates.
	 */
	private int channelCount = 0;
	private final ArrayList amcChannels = new ArrayList();

	/**
	 * The FRU argument is not stored; makeConnectionsFromFru fills in all fields after
	 * construction.
	 */
	public AmcP2pConnection(Fru fru)
	{
	}

	   /**
	    * Linear scan that returns the first channel with the given id, or null when none matches,
	    * in which case the caller tries the next connection.
	    */
	   private AmcChannel findChannel(int channelId)
	   {
		   for(int j = 0; j < amcChannels.size(); j++)
		   {
		        AmcChannel amcChannel = (AmcChannel) amcChannels.get(j); 
		        if(amcChannel.getChannelId() == channelId)
		        {
		            return amcChannel;
		        }
		   }
		   return null;
	   }
	
	/**
	 * Does not touch resourceType; callers must call updateResourceType afterwards, as
	 * makeConnectionsFromFru does once the extension is also set.
	 */
	public final void setLinkType(int linkType)
	{
		this.linkType = linkType;
		if (DebugLog.isDebugEnabled(debugFlag))
			DebugLog.info("AmcP2pLinkInfo.setAmcLinkType(%d) %s\n",
				linkType, getLinkTypeName());
	}

	public final int getLinkType()
	{
		return(linkType);
	}
	
	public final String getLinkTypeName()
	{
		String name;
	
		name = "INVALID";
		// Values outside 0..7 give INVALID (for example 9); slots marked n/a, such as 0 or 4, are
		// returned as that text after an extra debug line.
		if (linkType >= 0 && linkType < 8)
		{
			if (linkTypeNames[linkType].equals("n/a"))
			{
				if (DebugLog.isDebugEnabled(debugFlag))
					DebugLog.info("+++\n");
			}
			name = linkTypeNames[linkType];
		}

		return(name);
	}
	
	public final int getResourceType()
	{
		return(resourceType);
	}

	public final void  updateResourceType() {
		// Each part is masked to 8 bits, so linkType 0x5A and extension 0x3 give 0x5A03.
		resourceType = (  (linkType&0xFF) << 8)  | (linkTypeExtension&0xFF);
	}

	public final void dump()
	{
		DebugLog.info("--- AmcP2pConnection ---\n");
		DebugLog.info("   channelCount = %d amcChannel Array size = %d\n", channelCount, amcChannels.size());
		DebugLog.info("   linkType = 0x%x linkTypeExtension = 0x%x resourceType = 0x%x\n", linkType, linkTypeExtension, resourceType);
		for (int j=0;j<amcChannels.size();j++) {
			DebugLog.info("AMC channel #%d:\n",j);
			AmcChannel amcChannel = (AmcChannel) amcChannels.get(j);
			amcChannel.dump();
		}
	}


	/**
	 * Look for a particular port number in any of the lanes of the AMC channels of this connection.
	 * 
	 * @param deviceNumber the number that is to be found.
	 * @return <code>true</code> if the given number is found, <code>false</code> otherwise.
	 */
	public final boolean containsDevice(final int deviceNumber)
	{
		// loop over all AMC channels
		for (final Iterator iter = amcChannels.iterator(); iter.hasNext();)
		{
			final AmcChannel channel = (AmcChannel)iter.next();
			// loop over the lanes of this AMC channel and check for deviceNumber. 
			for (int index = 0; index < 4; ++index)
			{
				// Checks the four lane ports 0 to 3 of each channel; the ports set by
				// makeConnectionsFromFru are 5-bit values from 0 to 31.
				if (channel.getLanePort(index) == deviceNumber) return(true);
			}
		}
		
		return (false);
	}


    /**
     * Returns null on any format or capacity error, discarding connections already built, and an
     * empty array when the data holds no such record. Link descriptors refer to channels by an id
     * that keeps counting across all records of the FRU.
     */
    public static AmcP2pConnection[] makeConnectionsFromFru(Fru fru)
    {
        // Fixed capacity; a 51st channel descriptor makes the parse fail with null rather than
        // grow the array.
        AmcP2pConnection connections[] = new AmcP2pConnection[50]; /* room for up to 50 connections */
        AmcChannel amcChannel;
        AmcP2pConnection amcLinkInfo = null;
        int byteOffset;
        int recordCnt = 0;
        int connectionCnt = 0;
        int recordLength;
        int channelCount;
        int groupId;
        int channelId = 0;
        int linkChannelId;
        int type;
        int linkTypeExtension;
        int linkType;
        int laneMask;
        int linkLength;
        int hasExt;
        int recordTotalLength;
        int guidLength;
        // The following values come from a 3 byte integer value
        int port0;
        int port1;
        int port2;
        int port3;
        int value;
        int count;

        if (DebugLog.isDebugEnabled(debugFlag))
            DebugLog.info("makeAmcP2pConnectionsFromFru(FruId=%d)\n", fru!=null ? fru.getFruId() : -1);


        if (fru == null) {
            DebugLog.error("makeAmcP2pConnectionsFromFru: fru == null => return(null)\n");
            return(null);
        }

        byte fruData[] = fru.getFruData();
        if (fruData.length<=0) {
            DebugLog.error("makeAmcP2pConnectionsFromFru: no fru data found => return(null)\n");
            return(null);
        }

        recordCnt = 0;
        channelId = 0;

        // get all AMC P2P Connectivity records
        while ((byteOffset=LorvaDexUtil.findOemRecord(fruData, 25, recordCnt ))>0)
        {
            // For FRU id 6 only, each record is hex-dumped to the log, at most 0xA0 bytes and
            // never past the end of the data.
            if ( fru.getFruId() == 6 )
            {
                if (recordCnt>0){ 
                    DebugLog.info("\n");
                }
                Toolbox.dumpHex("amcP2pConnectivityRecord("+recordCnt+")", fruData, byteOffset, Math.min(0xA0, fruData.length - byteOffset));
            }


            if (DebugLog.isDebugEnabled(debugFlag))
                DebugLog.info("makeAmcP2pConnectionsFromFru(): FRU #%d, cnt=%d\n", fru.getFruId(), recordCnt);
            recordCnt++;
            // The header is skipped as 10 bytes; this check guarantees that byte byteOffset+10,
            // the GUID count read next, lies inside the data.
            if (byteOffset + 8 + 1 + 1 >= fruData.length)
            {
                DebugLog.error("makeAmcP2pConnectionsFromFru: record exceeds fru data => return(null)\n");
                return (null);
            }
            // get record total length
            recordTotalLength = Toolbox.unsignedByte(fruData[byteOffset + 2]);
            // recordLength counts the payload bytes left; each field read subtracts its size, and
            // the link loop runs while the count stays positive. Example: a total of 26 gives 21,
            // the GUID count byte with no GUIDs leaves 20, the two count bytes leave 18, one
            // channel descriptor leaves 15 and three link descriptors leave 0.
            recordLength = recordTotalLength - 5;
            // skip the record header
            byteOffset += 8 + 1 + 1;

            // skip the GUID count byte and 16 bytes per GUID
            guidLength = (Toolbox.unsignedByte(fruData[byteOffset]) * 16) + 1;
            byteOffset += guidLength;
            recordLength -= guidLength;

            if (byteOffset + 1 >= fruData.length)
            {
                DebugLog.error("makeAmcP2pConnectionsFromFru: record exceeds fru data => return(null)\n");
                return (null);
            }

            // Bit 7 of this byte decides whether it is also read as a link length; either way the
            // byte is consumed.
            if ((Toolbox.unsignedByte(fruData[byteOffset]) & 0x80) != 0)
            {
                hasExt = 1;
            }
            else
            {
                hasExt = 0;
            }

            if (hasExt == 0)
            {
                linkLength = Toolbox.unsignedByte(fruData[byteOffset]);
            }
            byteOffset += 1;
            recordLength -= 1;

            channelCount = Toolbox.unsignedByte(fruData[byteOffset]);
            byteOffset += 1;
            recordLength -= 1;

            // A record without channel descriptors aborts the whole parse.
            if (channelCount == 0)
            {
                DebugLog.error("makeAmcP2pConnectionsFromFru: found no AMC channel descriptors! => return(null)\n");
                return (null);
            }

            // get AMC channel descriptor(s)
            for (count = 0; count < channelCount; count++)
            {
                // Both the array capacity and the 3-byte descriptor must fit before anything is
                // created.
                if (connectionCnt >= connections.length || byteOffset + 2 >= fruData.length)
                {
                    DebugLog.error("makeAmcP2pConnectionsFromFru: invalid AMC channel descriptor => return(null)\n");
                    return (null);
                }
                // create new AMC Link Info
                amcLinkInfo = new AmcP2pConnection(fru);
                connections[ connectionCnt ]= amcLinkInfo;
                connectionCnt ++;
                // create new AMC Channel
                amcChannel = new AmcChannel(fru, channelId);

                // Three bytes, least significant first, form a 24-bit value whose low 20 bits are
                // four 5-bit lane ports. Example: bytes 0x41, 0x0C, 0x02 give 0x020C41, which
                // yields ports 1, 2, 3 and 4 for lanes 0 to 3.
                value = (Toolbox.unsignedByte(fruData[byteOffset + 2]) << 16)
                    | (Toolbox.unsignedByte(fruData[byteOffset + 1]) << 8) | Toolbox.unsignedByte(fruData[byteOffset]);

                // extract port id per lane (5 bits per lane), extract highest to lowest
                port3 = (value >> 15) & 0x1f;
                port2 = (value >> 10) & 0x1f;
                port1 = (value >> 5) & 0x1f;
                port0 = (value) & 0x1f;

                // set lane ports in amc channel
                amcChannel.setLanePort(3, port3);
                amcChannel.setLanePort(2, port2);
                amcChannel.setLanePort(1, port1);
                amcChannel.setLanePort(0, port0);

                // add amc channel to amc link info
                amcLinkInfo.amcChannels.add(amcChannel);

                // update amc channel count in amc link info
                amcLinkInfo.channelCount++;

                /* reducing by 3 bytes */
                byteOffset += 3;
                recordLength -= 3;
                // Not reset per record, so channel ids keep counting across all records of this
                // FRU and link descriptors must use that running id.
                channelId++;
            } /* end of for channelCount */

            // get link descriptor(s)
            while (recordLength > 0)
            {
                // All five descriptor bytes, offsets 0 to 4, must lie inside the data.
                if (byteOffset + 4 >= fruData.length)
                {
                    DebugLog.error("makeAmcP2pConnectionsFromFru: link descriptor exceeds fru data => return(null)\n");
                    return (null);
                }
                // Layout: byte 0 holds the channel id; byte 1 holds the lane mask in its low
                // nibble; the high nibble of byte 1 and the low nibble of byte 2 hold the link
                // type; the high nibble of byte 2 holds the extension; byte 3 holds the group id;
                // the low two bits of byte 4 hold the type.
                type     = Toolbox.unsignedByte(fruData[byteOffset + 4]) & 0x03;
                groupId  = Toolbox.unsignedByte(fruData[byteOffset + 3]);
                linkTypeExtension = (Toolbox.unsignedByte(fruData[byteOffset + 2]) >> 4) & 0x0F;
                // Link type spans byte 2 low nibble (high bits) and byte 1 high nibble (low
                // bits), e.g. 0x_5 and 0xA_ give 0x5A.
                linkType = ((Toolbox.unsignedByte(fruData[byteOffset + 2]) & 0x0F) << 4)
                    | ((Toolbox.unsignedByte(fruData[byteOffset + 1]) & 0xf0)>>4);
                laneMask = Toolbox.unsignedByte(fruData[byteOffset + 1]) & 0x0F; //[3:0]
                linkChannelId = Toolbox.unsignedByte(fruData[byteOffset]);
                AmcLinkEntry linkEntry = new AmcLinkEntry(type, groupId, linkTypeExtension, linkType, linkChannelId);


                // find the AMC channel indicated by the channel id.
                AmcChannel channel = null;
                AmcP2pConnection amcP2pConnection = null;
                int j;
                // Searches every connection built so far, in creation order, for the channel the
                // descriptor names; the first match wins.
                for (j = 0; j < connectionCnt;j++)
                {
                    amcP2pConnection = connections[j];
                    if ( fru.getFruId() == 6 ) {
                        DebugLog.info("idx=%d =>",j);
                    }

                    if (amcP2pConnection == null)
                    {
                        DebugLog.error("makeAmcP2pConnectionsFromFru: cannot find AMC link info %d => return(null)\n", j);
                        return (null);
                    }

                    // get the relevant Amc channel
                    channel = amcP2pConnection.findChannel(linkChannelId);
                    if (channel != null) break;

                }
                // A descriptor naming an unknown channel aborts the whole parse with null.
                if (channel == null||amcP2pConnection==null)
                {
                    DebugLog.error("makeAmcP2pConnectionsFromFru: cannot find AMC channel %d resp. AMC link info => return(null)\n", linkChannelId);
                    return (null);
                }                
                channel.addEntry(linkEntry);

                // set flags from the lane mask
                linkEntry.setLaneFlag(3,(( laneMask&8) !=0) );
                linkEntry.setLaneFlag(2,(( laneMask&4) !=0) );
                linkEntry.setLaneFlag(1,(( laneMask&2) !=0) );
                linkEntry.setLaneFlag(0,(( laneMask&1) !=0) );

                // A later descriptor for the same channel overwrites the connection's link type
                // and extension; resourceType is recomputed only after both are set.
                amcP2pConnection.setLinkType(linkEntry.getLinkType());
                amcP2pConnection.linkTypeExtension = linkEntry.getLinkTypeExtension();
                amcP2pConnection.updateResourceType();

                // Each link descriptor takes 5 bytes of the record payload.
                byteOffset += 5; // move to next link descriptor
                recordLength -= 5;
            } /* end of while */
        } /* end of while */

        // everything ended fine
        return Arrays.copyOf(connections,connectionCnt);
    }


	
    /**
     * Formats as <linkType/extension> in decimal, so type 0x5A with extension 3 gives <90/3>.
     */
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("<");
        builder.append(linkType );
        builder.append("/");
        builder.append(this.linkTypeExtension); 
        builder.append(">");
        return(builder.toString());
    }
}

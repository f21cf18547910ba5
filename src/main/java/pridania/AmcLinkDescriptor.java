/*
 * Decodes a five-byte link descriptor into nine editable entries and encodes them back, keeping
 * one fixed entry order that writeBytes addresses by index: asymmetric match, grouping id, type
 * extension, link type, lane flags 3 down to 0, and channel id. addDefaultVariables declares the
 * same names in the same order with zero or false values, so a new descriptor and a decoded one
 * are encoded the same way. readBytes appends the nine entries and reports five bytes consumed,
 * and writeBytes fills exactly five bytes from offset and returns 5.
 */
package pridania;

import java.io.Serializable;

import lorvadex.Toolbox;

class AmcLinkDescriptor extends FruInfo implements Serializable {

	public AmcLinkDescriptor(int deviceid, FruInfo parent) {
		super(0, parent);
		displayName = "AMC Link Descriptor";
	}

	/**
	 * The order here must stay aligned with readBytes and with the indices in writeBytes;
	 * inserting or moving an entry shifts every later index.
	 */
	@Override
	public final void addDefaultVariables() {
		addVariable("AMC Asymmetric Match", true,
				"Indicates whether exact or asymmetric match is required. "
				+ "If asymmetric it defines which end of an asymmetric link this descriptor represents. ",
				0);
		addVariable("Link Grouping ID", true,
				"Indicates whether the ports of this channel are operated together with ports in other channels. "
				+ "A value of 0 indicates a single-channel link. "
				+ "A common, non-zero Link Grouping ID in multiple Link Descriptors "
				+ "indicates that the ports covered by those Link Descriptors must be operated together. "
				+ "A unique non-zero Link Grouping ID also indicates single-channel link.",
				0);
		addVariable("AMC Link Type Extension", true,
			"Identifies the subset of a subsidiary specification that is implemented and is defined "
			+ "entirely by the subsidiary specification identified in the Link Type field."
			+ "<br><br>"
			+ "<table>"
			+ "<tr><th>Typename"
			+ "</th><th>Link Type Extension"
			+ "</th><th>Description"
			+ "</th></tr>"
			+ "<tr><td>PCIe (0x03, 0x04)"
			+ "</td><td>0"
			+ "</td><td>Gen1, no SSC"
			+ "</td></tr>"
			+ "<tr><td>    "
			+ "</td><td>1"
			+ "</td><td>Gen1, SSC"
			+ "</td></tr>"
			+ "<tr><td>    "
			+ "</td><td>2"
			+ "</td><td>Gen2, no SSC"
			+ "</td></tr>"
			+ "<tr><td>    "
			+ "</td><td>3"
			+ "</td><td>Gen2, SSC"
			+ "</td></tr>"
			+ "<tr><td>Ethernet (0x05)"
			+ "</td><td>0"
			+ "</td><td>1000Base-BX"
			+ "</td></tr>"
			+ "<tr><td>    "
			+ "</td><td>1"
			+ "</td><td>10GBase-BX4"
			+ "</td></tr>"
			+ "<tr><td>SRIO (0x06)"
			+ "</td><td>0"
			+ "</td><td>1,25 GBaud"
			+ "</td></tr>"
			+ "<tr><td>           "
			+ "</td><td>1"
			+ "</td><td>2,5 GBaud"
			+ "</td></tr>"
			+ "<tr><td>           "
			+ "</td><td>2"
			+ "</td><td>3,125 GBaud"
			+ "</td></tr>"
			+ "<tr><td>           "
			+ "</td><td>3"
			+ "</td><td>5,0 GBaud"
			+ "</td></tr>"
			+ "<tr><td>           "
			+ "</td><td>4"
			+ "</td><td>6,0 GBaud"
			+ "</td></tr>"
			+ "<tr><td>SATA (0x07)"
			+ "</td><td>-"
			+ "</td><td>-"
			+ "</td></tr>"
			+ "</table>",
			0);
		addVariable("AMC Link Type", true,
				"<table>"
				+ "<tr><th>Type"
				+ "</th><th>Description"
				+ "</th></tr>"
				+ "<tr><td>0x00"
				+ "</td><td>Reserved"
				+ "</td></tr>"
				+ "<tr><td>0x01"
				+ "</td><td>Control Interface"
				+ "</td></tr>"
				+ "<tr><td>0x02"
				+ "</td><td>AMC.1 PCI Express"
				+ "</td></tr>"
				+ "<tr><td>0x03, 0x04"
				+ "</td><td>AMC.1 PCI Express Advanced Switching"
				+ "</td></tr>"
				+ "<tr><td>0x05"
				+ "</td><td>AMC.2 Ethernet"
				+ "</td></tr>"
				+ "<tr><td>0x06"
				+ "</td><td>SRIO"
				+ "</td></tr>"
				+ "<tr><td>0x07"
				+ "</td><td>SATA"
				+ "</td></tr>"
				+ "<tr><td>0x08..0xef"
				+ "</td><td>Reserved"
				+ "</td></tr>"
				+ "<tr><td>0x0xf0..0xfe"
				+ "</td><td>E-Keying OEM GUID Definition"
				+ "</td></tr>"
				+ "<tr><td>0xff"
				+ "</td><td>Reserved"
				+ "</td></tr>"
				+ "</table>",
				0);
		// Lane flags run from lane 3 down to lane 0, matching bit 3 down to bit 0 of the lane
		// nibble.
		addVariable("Lane 3 Bitflag", true, "If true then lane 3 is included.", false);
		addVariable("Lane 2 Bitflag", true, "If true then lane 2 is included.", false);
		addVariable("Lane 1 Bitflag", true, "If true then lane 1 is included.", false);
		addVariable("Lane 0 Bitflag", true, "If true then lane 0 is included.", false);
		addVariable("AMC Channel ID", true,
				"Identifies an AMC Channel Descriptor defined in an AMC Point-to-Point Connectivity Record.",
				0);
	}

	/**
	 * Entries are appended without clearing the list first, so the indices writeBytes uses assume
	 * one read into an empty list.
	 */
	@Override
	public final boolean readBytes(final byte[] rec, int offset, int len) {
		// Only the two low bits of byte 4 carry the match value; the other six are ignored on
		// reading.
		InfoVarInteger sm = new InfoVarInteger("AMC Asymmetric Match", 0, 0, false, true, 
				"Indicates whether exact or asymmetric match is required. "
				+ "If asymmetric it defines which end of an asymmetric link this descriptor represents. ",
				Toolbox.unsignedByte(rec[offset+4]) & 3);
		getEntries().add(sm);
		sm = new InfoVarInteger("Link Grouping ID", 0, 0, false, true, 
				"Indicates whether the ports of this channel are operated together with ports in other channels. "
				+ "A value of 0 indicates a single-channel link. "
				+ "A common, non-zero Link Grouping ID in multiple Link Descriptors "
				+ "indicates that the ports covered by those Link Descriptors must be operated together. "
				+ "A unique non-zero Link Grouping ID also indicates single-channel link.",
				Toolbox.unsignedByte(rec[offset+3]));
		getEntries().add(sm);
		// The extension is the high nibble of byte 2.
		sm = new InfoVarInteger("AMC Link Type Extension", 0, 0, false, true, 
				"Identifies the subset of a subsidiary specification that is implemented and is defined "
				+ "entirely by the subsidiary specification identified in the Link Type field."
				+ "<table>"
				+ "<tr><th>Typename"
				+ "</th><th>Link Type Extension"
				+ "</th><th>Description"
				+ "</th></tr>"
				+ "<tr><td>PCIe (0x03, 0x04)"
				+ "</td><td>0"
				+ "</td><td>Gen1, no SSC"
				+ "</td></tr>"
				+ "<tr><td>    "
				+ "</td><td>1"
				+ "</td><td>Gen1, SSC"
				+ "</td></tr>"
				+ "<tr><td>    "
				+ "</td><td>2"
				+ "</td><td>Gen2, no SSC"
				+ "</td></tr>"
				+ "<tr><td>    "
				+ "</td><td>3"
				+ "</td><td>Gen2, SSC"
				+ "</td></tr>"
				+ "<tr><td>Ethernet (0x05)"
				+ "</td><td>0"
				+ "</td><td>1000Base-BX"
				+ "</td></tr>"
				+ "<tr><td>    "
				+ "</td><td>1"
				+ "</td><td>10GBase-BX4"
				+ "</td></tr>"
				+ "<tr><td>SRIO (0x06)"
				+ "</td><td>0"
				+ "</td><td>1,25 GBaud"
				+ "</td></tr>"
				+ "<tr><td>           "
				+ "</td><td>1"
				+ "</td><td>2,5 GBaud"
				+ "</td></tr>"
				+ "<tr><td>           "
				+ "</td><td>2"
				+ "</td><td>3,125 GBaud"
				+ "</td></tr>"
				+ "<tr><td>           "
				+ "</td><td>3"
				+ "</td><td>5,0 GBaud"
				+ "</td></tr>"
				+ "<tr><td>           "
				+ "</td><td>4"
				+ "</td><td>6,0 GBaud"
				+ "</td></tr>"
				+ "<tr><td>SATA (0x07)"
				+ "</td><td>-"
				+ "</td><td>-"
				+ "</td></tr>"
				+ "</table>",
				(Toolbox.unsignedByte(rec[offset+2]) >> 4) & 0x0f);
		getEntries().add(sm);
		// The 8-bit link type straddles two bytes: its high nibble is the low nibble of byte 2 and
		// its low nibble is the high nibble of byte 1. Example: byte 2 = 0x10 and byte 1 = 0x51
		// give (0x0 << 4) | 0x5 = 0x05, with extension 1.
		sm = new InfoVarInteger("AMC Link Type", 0, 0, false, true, 
				"<table>"
				+ "<tr><th>Type"
				+ "</th><th>Description"
				+ "</th></tr>"
				+ "<tr><td>0x00"
				+ "</td><td>Reserved"
				+ "</td></tr>"
				+ "<tr><td>0x01"
				+ "</td><td>Control Interface"
				+ "</td></tr>"
				+ "<tr><td>0x02"
				+ "</td><td>AMC.1 PCI Express"
				+ "</td></tr>"
				+ "<tr><td>0x03, 0x04"
				+ "</td><td>AMC.1 PCI Express Advanced Switching"
				+ "</td></tr>"
				+ "<tr><td>0x05"
				+ "</td><td>AMC.2 Ethernet"
				+ "</td></tr>"
				+ "<tr><td>0x06"
				+ "</td><td>SRIO"
				+ "</td></tr>"
				+ "<tr><td>0x07"
				+ "</td><td>SATA"
				+ "</td></tr>"
				+ "<tr><td>0x08..0xef"
				+ "</td><td>Reserved"
				+ "</td></tr>"
				+ "<tr><td>0x0xf0..0xfe"
				+ "</td><td>E-Keying OEM GUID Definition"
				+ "</td></tr>"
				+ "<tr><td>0xff"
				+ "</td><td>Reserved"
				+ "</td></tr>"
				+ "</table>",
				((Toolbox.unsignedByte(rec[offset+2]) & 0x0f) << 4) | ((Toolbox.unsignedByte(rec[offset+1]) & 0xf0) >> 4));
		getEntries().add(sm);
		// The low nibble of byte 1 holds one inclusion bit per lane, bit n for lane n; 0x01 marks
		// only lane 0.
		int lane = Toolbox.unsignedByte(rec[offset+1]) & 0x0f;
		InfoVarBoolean vb = new InfoVarBoolean("Lane 3 Bitflag", true, "If true then lane 3 is included.", (lane & 0x08) != 0);
		getEntries().add(vb);
		vb = new InfoVarBoolean("Lane 2 Bitflag", true, "If true then lane 2 is included.", (lane & 0x04) != 0);
		getEntries().add(vb);
		vb = new InfoVarBoolean("Lane 1 Bitflag", true, "If true then lane 1 is included.", (lane & 0x02) != 0);
		getEntries().add(vb);
		vb = new InfoVarBoolean("Lane 0 Bitflag", true, "If true then lane 0 is included.", (lane & 0x01) != 0);
		getEntries().add(vb);
		sm = new InfoVarInteger("AMC Channel ID", 0, 0, false, true, 
				"Identifies an AMC Channel Descriptor defined in an AMC Point-to-Point Connectivity Record.",
				Toolbox.unsignedByte(rec[offset+0]));
		getEntries().add(sm);
		// Reports the fixed five-byte length as consumed.
		setCurrentOffset(5);
		return(true);
	}

	@Override
	public final int writeBytes(byte[] rec, int offset) {
		// Bits 2 to 7 of byte 4 are always written as ones, so the byte is 0xFC to 0xFF.
		rec[offset+4] = (byte) (0xfc | (getIntValue(0) & 3));
		// A grouping id above 255 keeps only its low byte after the cast.
		rec[offset+3] = (byte) getIntValue(1);
		// Byte 2 takes the extension in its high nibble and the link type's high nibble in its low
		// nibble; bits outside the masks are dropped.
		rec[offset+2] = (byte) ((getIntValue(2) & 0x0f) << 4);
		rec[offset+2] |= (byte) ((getIntValue(3) & 0xf0) >> 4);
		// Byte 1 starts as the link type's low nibble shifted up and is then ORed with the lane
		// bits. Example: type 0x05 with only lane 0 set gives 0x50 | 0x01 = 0x51.
		rec[offset+1] = (byte) ((getIntValue(3) & 0x0f) << 4);
		// Entries 4 to 7 are lanes 3 to 0, so entry 4 lands in bit 3 and entry 7 in bit 0.
		int lane = (getBooleanValue(4) ? 1 : 0) << 3 | (getBooleanValue(5) ? 1 : 0) << 2 | (getBooleanValue(6) ? 1 : 0) << 1 | (getBooleanValue(7) ? 1 : 0);
		rec[offset+1] |= (byte)(lane & 0x0f);
		// The channel id goes into byte 0, keeping only its low byte.
		rec[offset+0] = (byte) getIntValue(8);
		return(5);
	}

	@Override
	public final void update() {
		// Nothing to do
	}
	
	@Override
	public String toString() {
		return(displayName);
	}


}

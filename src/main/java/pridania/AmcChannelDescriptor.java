/*
 * Converts a three-byte field into four 5-bit lane port numbers and back, storing each lane as an
 * integer entry whose index equals the lane number. readBytes and writeBytes share one layout:
 * lane n occupies bits 5n to 5n+4 of a little-endian 24-bit value.
 */
package pridania;

import java.io.Serializable;

import lorvadex.Toolbox;

class AmcChannelDescriptor extends FruInfo implements Serializable {

	private int laneBits;

	public AmcChannelDescriptor(int AmcChannelId, FruInfo parent) {
		super(0, parent);
		displayName = "AMC Channel Descriptor";
	}

	@Override
	public final void addDefaultVariables() {
		for (int i = 0; i < 4; i++) {
			addVariable("Lane " + i, true, "Lane " + i + " Port Number. The port within this AMC resource that functions a Lane " + i + " of this AMC channel", 0);
		}
	}

	@Override
	public final boolean readBytes(final byte[] ch, int offset, int len) {
		// Byte offset+0 is least significant, so the three bytes form one 24-bit little-endian
		// value.
		laneBits = Toolbox.unsignedByte(ch[offset+2]) << 16 | Toolbox.unsignedByte(ch[offset+1]) << 8 | Toolbox.unsignedByte(ch[offset+0]) ;
		InfoVarInteger sv = new InfoVarInteger("Lane 0", 0, 0, false, true, 
				"Lane 0 Port Number. The port within this AMC resource that functions a Lane 0 of this AMC channel",
			laneBits & 0x1f);
		getEntries().add(sv);
		sv = new InfoVarInteger("Lane 1", 0, 0, false, true, 
				"Lane 1 Port Number. The port within this AMC resource that functions a Lane 1 of this AMC channel",
			(laneBits >> 5) & 0x1f);
		getEntries().add(sv);
		sv = new InfoVarInteger("Lane 2", 0, 0, false, true, 
				"Lane 2 Port Number. The port within this AMC resource that functions a Lane 2 of this AMC channel",
			(laneBits >> 10) & 0x1f);
		getEntries().add(sv);
		sv = new InfoVarInteger("Lane 3", 0, 0, false, true, 
				"Lane 3 Port Number. The port within this AMC resource that functions a Lane 3 of this AMC channel",
			(laneBits >> 15) & 0x1f);
		getEntries().add(sv);
		// Reports that three bytes were consumed.
		setCurrentOffset(3);
		return(true);
	}

	@Override
	public final int writeBytes(byte[] ch, int offset) {
		// Bits 20 to 23 are always written as ones. Example: ports 1, 2, 3 and 4 give 0xF00000 |
		// 4<<15 | 3<<10 | 2<<5 | 1 = 0xF20C41, written as bytes 0x41, 0x0C and 0xF2.
		laneBits = 0b1111 << 20;
		laneBits |= (getIntValue(3) & 31) << 15;
		laneBits |= (getIntValue(2) & 31) << 10;
		laneBits |= (getIntValue(1) & 31) << 5;
		laneBits |= (getIntValue(0) & 31);
		ch[offset+2] = (byte) (laneBits >> 16);
		ch[offset+1] = (byte) (laneBits >> 8);
		ch[offset+0] = (byte) (laneBits);
		return(3);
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

/*
 * Reads and writes a clock resource descriptor: a resource ID byte, a connection count byte, then
 * that many ClockP2pConnectionDescriptor children. Entries keep the same order, with the ID at 0,
 * the count at 1 and the children from 2, and writeBytes relies on this layout when it looks
 * children up by position. Each child takes the resource ID as its clock source and uses three
 * bytes, so a count of 2 spans 2 + 2 × 3 = 8 bytes.
 */
package pridania;

import app.log.DebugLog;

import java.io.Serializable;

import lorvadex.Toolbox;

class ClockP2pResourceDescriptor extends FruInfo implements Serializable
{

	private static final int logCategory = DebugLog.indexOfModule("FRU_EDITOR");

	public ClockP2pResourceDescriptor(int verificationStage, FruInfo parentFruInfo)
	{
		super(0, parentFruInfo);

		super.displayName = "Clock Point-to-point Resource Descriptor";
	}

	@Override
   public final void addDefaultVariables()
	{
		addVariable("Clock Resource ID", true, "Resource Type and Device Identification.", 0);
		addVariable("Point-to-Point Clock Connection Count", true, "Indicates the number of point-to-point clock connections associated with this resource.", 0);

	}

	@Override
   public final boolean readBytes(byte[] fru, int relativeOffset, int length)
	{
		int offset = 0;
		int i;

		InfoVarInteger idvalue = new InfoVarInteger("Clock Resource ID", 0, 0, false, true, "Resource Type and Device Identification.", Toolbox.unsignedByte(fru[relativeOffset + offset]));

		getEntries().add(idvalue);
		offset += 1;

		InfoVarInteger countvalue = new InfoVarInteger("Point-to-Point Clock Connection Count", 0, 0, false, true, "Indicates the number of point-to-point clock connections associated with this resource.", Toolbox.unsignedByte(fru[relativeOffset + offset]));

		getEntries().add(countvalue);
		offset += 1;

		// The loop bound is the count byte read above; a count of 0 gives a two-byte descriptor
		// with no children.
		for (i = 0; i < countvalue.getValue(); i++)
		{

			ClockP2pConnectionDescriptor cp = new ClockP2pConnectionDescriptor(0, this);

			// Children are numbered from 1.
			cp.setIndex(i + 1); // Set Information ID
			// This must come before readBytes, because the child builds its connection entry from
			// the clock source it holds at that moment.
			cp.setClockSource(idvalue.getValue());

			cp.readBytes(fru, relativeOffset + offset, -1);
			// Advances by the size the child reports, three bytes per descriptor.
			offset += cp.getCurrentOffset();

			getEntries().add(cp);
		}

		this.setCurrentOffset(offset);

		return true;
	}

	@Override
   public final int writeBytes(byte[] fru, int relativeOffset)
	{
		int offset = 0;
		int count = 0;
		int i;

		fru[offset + relativeOffset] = getByteValue(0); // Write Clock Resource ID
		offset++;
		// Both the count written and the number of children visited come from entry 1, so it has
		// to match the number of child entries starting at index 2.
		count = getIntValue(1);

		fru[offset + relativeOffset] = (byte) count;
		offset++;

		for (i = 0; i < count; i++)
		{

			Object curInfo = this.getEntries().get(i + 2);

			if (curInfo != null)
			{
				if (curInfo instanceof ClockP2pConnectionDescriptor)
				{  
					ClockP2pConnectionDescriptor cp = (ClockP2pConnectionDescriptor) curInfo;
					if (DebugLog.isDebugEnabled(logCategory))
					{
						DebugLog.info("writeBytes[ClockP2pConnectionDescriptor](0ffset=%04d): ", relativeOffset);
					}
					// Each child writes at the running position and returns the bytes it used,
					// which are added to the total.
					offset += cp.writeBytes(fru, relativeOffset + offset);
				}
			}
		}

		return offset;
	}

	@Override
   public final void update()
	{

		addChildEntry("ClockP2pConnectionDescriptor", 1, "Clock P2P Connection Descriptor", true);

	}

	@Override
	public String toString()
	{
		return displayName;
	}
	
    @Override
    public final PopupEntry[] getPopupEntries()
    {
    	PopupEntry[] entries;

		entries = new PopupEntry[2];
		entries[0] = new PopupEntry("Remove " + this.getName(), 2, null, 0, 0);
		entries[1] = new PopupEntry("Add Clock Point-to-point Connection Descriptor", 1, "ClockP2pConnectionDescriptor", 0, 20);

		return entries;
    }
}

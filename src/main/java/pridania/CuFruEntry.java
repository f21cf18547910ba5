/*
 * Reads and writes a cooling-unit entry: a carrier number, a FRU device ID and a cooled-record
 * count, one byte each, followed by that many CooledFruRecord children. Entries keep the byte
 * order, with the fields at 0 to 2 and the children from 3. Each child parses its own FruDeviceId
 * list in turn. The entry's size is therefore three bytes plus the sizes its children report, and
 * writeBytes returns that sum the same way.
 */
package pridania;

import java.io.Serializable;

import lorvadex.Toolbox;

class CuFruEntry extends FruInfo implements Serializable
{

	public CuFruEntry(int verificationStage, FruInfo parentFruInfo)
	{
		super(0, parentFruInfo);

		super.displayName = "CuFruEntry";
	}

	@Override
   public final void addDefaultVariables()
	{

		addVariable("CU Carrier Number", true, "The MicroTCA Carrier where the CU is located.", 0);
		addVariable("CU FRU Device ID", true, "The Carrier Manager FRU Device ID for the CU.", 0);
		addVariable("Number of Cooled FRU Records", true, "", 0);
	}

	@Override
   public final boolean readBytes(byte[] fru, int relativeOffset, int length)
	{
		int offset = 0;
		int i, count;

		InfoVarInteger carrierNumber = new InfoVarInteger("CU Carrier Number", 0, 0, false, true, "The MicroTCA Carrier where the CU is located.", Toolbox.unsignedByte(fru[relativeOffset + offset]));

		getEntries().add(carrierNumber);
		offset += 1;

		InfoVarInteger idvalue = new InfoVarInteger("CU FRU Device ID", 0, 0, false, true, "The Carrier Manager FRU Device ID for the CU.", Toolbox.unsignedByte(fru[relativeOffset + offset]));

		getEntries().add(idvalue);
		offset += 1;

		// Its value sets how many CooledFruRecord children are read next.
		InfoVarInteger cfcountvalue = new InfoVarInteger("Number of Cooled FRU Records", 0, 0, false, true, "", Toolbox.unsignedByte(fru[relativeOffset + offset]));

		getEntries().add(cfcountvalue);
		offset += 1;

		count = cfcountvalue.getValue();

		for (i = 0; i < count; i++)
		{

			CooledFruRecord cfr = new CooledFruRecord(0, this);

			cfr.setIndex(1 + i);

			// Passes the absolute position of the child's first byte; the child reports its own
			// length through getCurrentOffset.
			cfr.readBytes(fru, relativeOffset + offset, -1);
			offset += cfr.getCurrentOffset();

			getEntries().add(cfr);
		}

		this.setCurrentOffset(offset);

		return true;
	}

	@Override
   public final int writeBytes(byte[] fru, int relativeOffset)
	{
		int offset = 0, count;
		int i;

		// Each header field is one byte, so only the low eight bits of each stored integer reach
		// the array.
		fru[offset + relativeOffset] = (byte) getIntValue(0);
		offset++;

		fru[offset + relativeOffset] = (byte) getIntValue(1);
		offset++;

		// Children are looked up at index 3 + i, right after the three field entries, so the count
		// must not exceed the number of children present.
		count = getIntValue(2);
		fru[offset + relativeOffset] = (byte) count;

		offset++;

		Object curInfo;
		for (i = 0; i < count; i++)
		{

			curInfo = this.entries.get(3 + i);

			if (curInfo != null)
			{
				if (curInfo instanceof CooledFruRecord)
				{
					CooledFruRecord cfr = (CooledFruRecord) curInfo;

					offset += cfr.writeBytes(fru, relativeOffset + offset);
				}
			}
		}
		return offset;
	}

	@Override
   public final void update()
	{

		addChildEntry("CooledFruRecord", 2, "Cooled FRU Record", true);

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
		entries[1] = new PopupEntry("Add Cooled FRU Record", 1, "CooledFruRecord", 0, 20);
		return entries;
    }
}

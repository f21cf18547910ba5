/*
 * Reads and writes a cooled FRU record: a carrier number byte, a device-ID count byte, then that
 * many FruDeviceId children parsed in sequence. Entries mirror the bytes, with the carrier at 0,
 * the count at 1 and the children from 2. Both directions walk the children in order and advance
 * by the size each child reports, so the record's length depends on its children.
 */
package pridania;

import java.io.Serializable;

import lorvadex.Toolbox;

class CooledFruRecord extends FruInfo implements Serializable
{

	public CooledFruRecord(int verificationStage, FruInfo parentFruInfo)
	{
		super(0, parentFruInfo);

		super.displayName = "CooledFruRecord";
	}

	@Override
   public final void addDefaultVariables()
	{

		addVariable("Cooled FRUs Carrier Number", true, "The MicroTCA Carrier where the Cooled FRUs are located.", 0);
		addVariable("Number of Cooled FRU Device IDs", true, "", 0);
	}

	@Override
   public final boolean readBytes(byte[] fru, int relativeOffset, int length)
	{
		int offset = 0;
		int i, count;

		InfoVarInteger carriervalue = new InfoVarInteger("Cooled FRUs Carrier Number", 0, 0, false, true, "The MicroTCA Carrier where the Cooled FRUs are located.", Toolbox.unsignedByte(fru[relativeOffset + offset]));

		getEntries().add(carriervalue);
		offset += 1;
		
		InfoVarInteger idcountvalue = new InfoVarInteger("Number of Cooled FRU Device IDs", 0, 0, false, true, "", Toolbox.unsignedByte(fru[relativeOffset + offset]));

		getEntries().add(idcountvalue);
		offset += 1;

		// Number of FruDeviceId children that follow; zero leaves a two-byte record.
		count = idcountvalue.getValue();

		for (i = 0; i < count; i++)
		{

			FruDeviceId fdid = new FruDeviceId(0, this);

			// Device IDs are numbered from 1.
			fdid.setIndex(1 + i);

			fdid.readBytes(fru, relativeOffset + offset, -1);
			// The child's reported size moves the position to the first byte of the next child.
			offset += fdid.getCurrentOffset();

			getEntries().add(fdid);
		}

		this.setCurrentOffset(offset);

		return true;
	}

	@Override
   public final int writeBytes(byte[] fru, int relativeOffset)
	{
		int offset = 0, count;
		int i;

		// The cast keeps only the low eight bits, so 300 would be written as 44.
		fru[offset + relativeOffset] = (byte) getIntValue(0);
		offset++;

		// The count entry decides how many entries from index 2 are visited, so it has to agree
		// with the children present.
		count = getIntValue(1);
		fru[offset + relativeOffset] = (byte) count;

		offset++;

		Object curInfo;
		for (i = 0; i < count; i++)
		{

			curInfo = this.entries.get(2 + i);

			if (curInfo != null)
			{
				if (curInfo instanceof FruDeviceId)
				{
					FruDeviceId fd = (FruDeviceId) curInfo;

					// Entries that are not FruDeviceId are skipped and add nothing to the offset.
					offset += fd.writeBytes(fru, relativeOffset + offset);
				}
			}
		}
		return offset;
	}

	@Override
   public final void update()
	{

		addChildEntry("FruDeviceId", 1, "FRU Device ID", true);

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
		entries[1] = new PopupEntry("Add FRU Device ID", 1, "FruDeviceId", 0, 20);
		return entries;
    }
}

/*
 * Models a fixed three-byte point-to-point clock connection descriptor, kept as one
 * InfoVarClockConnection in entry 0. readBytes and addDefaultVariables each build that entry from
 * the stored clock source, and writeBytes serializes it back. setClockSource keeps the field and
 * any existing entry in step. A parent calls setClockSource before readBytes so the new entry
 * starts with the right source.
 */
package pridania;

import app.log.DebugLog;

import java.io.Serializable;

class ClockP2pConnectionDescriptor extends FruInfo implements Serializable
{

	private static final int logCategory = DebugLog.indexOfModule("FRU_EDITOR");

	/**
	 * Clock source handed to each new connection entry; it stays zero until setClockSource is
	 * called.
	 */
	private int clockSource;

	public ClockP2pConnectionDescriptor(int verificationStage, FruInfo parentFruInfo)
	{
		super(0, parentFruInfo);

		super.displayName = "Clock Point-to-point Connection Descriptor";

		clockSource = 0;
	}

	@Override
   public final void addDefaultVariables()
	{

		InfoVarClockConnection svp = new InfoVarClockConnection(clockSource);
		svp.setName("P2P Clock Connection Descriptior");
		svp.setType(11);
		svp.setDisplayFormat(11);

		svp.setEditable(true);

		svp.shiftLocalType();
		svp.setLocalIndex(0);
		svp.setLocalDescriptor(0);
		svp.shiftLocalType();

		getEntries().add(svp);
	}

	/**
	 * Always reports three bytes consumed through setCurrentOffset, and the parent adds that to
	 * its running position.
	 */
	@Override
   public final boolean readBytes(byte[] fru, int relativeOffset, int length)
	{

		InfoVarClockConnection svp = new InfoVarClockConnection(clockSource);
		svp.setName("P2P Clock Connection Descriptior");
		svp.setType(11);
		svp.setDisplayFormat(11);

		svp.setEditable(true);

		svp.readDescriptor(fru, relativeOffset);

		getEntries().add(svp);

		this.setCurrentOffset(3);

		return true;
	}

	/**
	 * Returns 3 when entry 0 is a connection variable and has been written, otherwise 0, so the
	 * parent only advances past a descriptor that was actually written.
	 */
	@Override
   public final int writeBytes(byte[] fru, int relativeOffset)
	{

		int offset = 0;

		Object curInfo = this.getEntries().get(0);

		if (curInfo != null)
		{
			if (curInfo instanceof InfoVarClockConnection)
			{  
				InfoVarClockConnection svp = (InfoVarClockConnection) curInfo;

				if (DebugLog.isDebugEnabled(logCategory))
				{
					DebugLog.info("writeBytes[ClockP2pConnectionDescriptor](0ffset=%04d): ", relativeOffset);
				}
				svp.writeDescriptor(fru, relativeOffset);
				offset += 3;
			}
		}

		return offset;
	}

	public final void setClockSource(int source)
	{
		clockSource = source;

		// Before readBytes or addDefaultVariables has run there is no entry, so only the field
		// changes and it is used when the entry is created.
		if (getEntries().size() > 0)
		{
			InfoVarClockConnection c = ((InfoVarClockConnection) getEntries().get(0));           
			if (c != null)
			{  
				c.setLocalId(source);
			}
		}
	}
        
        @Override
	public final void update()
	{

	}

	@Override
	public String toString()
	{
		return displayName;
	}
}

/*
 * Holds one custom info record as a text entry laid out as a type/length byte followed by the text
 * bytes. readRecordText parses that layout into entry 0, and writeBytes rebuilds the bytes from
 * the entry's text.
 */
package pridania;

import app.log.DebugLog;

import java.io.Serializable;

import lorvadex.Toolbox;

class CustomInfoRecord extends FruInfo implements Serializable
{
	public CustomInfoRecord(int verificationStage, FruInfo parentFruInfo, int infoIndex)
	{
		super(0, parentFruInfo);

		super.displayName = String.format("Custom Info Record %d", infoIndex);
	}

	@Override
   public final void addDefaultVariables()
	{	
		InfoVarString cirinfo = addVariable("", true,  "", "");  
		// Appends the new variable's text to the label, so the record's title shows its content.
		super.displayName = super.displayName + " - " + cirinfo.getText();
	}
	
	public final void readRecordText(byte[] fru, int relativeOffset)
	{
		// currentOffset is set to the record's start, not past it, and is the base for the
		// character reads below.
		this.setCurrentOffset(relativeOffset);
		
		int type = Toolbox.unsignedByte(fru[relativeOffset]);
		// The length is the low six bits of the type byte; 0xC5 gives 5 characters at the next
		// five positions.
		int length = (type & 0x3F);
		
		StringBuilder builder = new StringBuilder();
		
		for (int i = 1; i <= length; i++) {
			
			// Each byte becomes one char through its unsigned value.
			builder.append((char) (fru[getCurrentOffset() + i] & 0xff));
			
		}

		InfoVarString cvss = new InfoVarString();
		cvss.setType(3);
		cvss.setEditable(true);
		cvss.setText(builder.toString());
		cvss.setName(this.getName());
		cvss.setLength(cvss.getText().length());

		getEntries().add(cvss);
	}
	
	@Override
   public final int writeBytes(byte[] fru, int relativeOffset)
	{
		// Starts at 1 because the type/length byte comes first and is filled in after the text.
		int offset = 1;

		Object curInfo = this.getEntries().get(0);

		if (curInfo == null)
		{
			DebugLog.error("CustomInfoRecord.writeBytes: no storage object!\n");
			return 0;
		}

		InfoVarString cvss = (InfoVarString) curInfo;

		String text = cvss.getText();
		
		for (int i = 0; i < text.length(); i++)
		{
			fru[offset + relativeOffset] = (byte) text.getBytes()[i];
			offset++;
		}
		
		// The top two bits of the type byte are set and the length sits below them; "ABC" gives
		// 0xC3 and a return of 4.
		byte type = (byte) (0xC0 | (text.length() & 0xFF));
		
		fru[relativeOffset] = type;

		return offset;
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

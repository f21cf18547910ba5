/*
 * Plain text document capped at maxLength characters, for limiting what a text component accepts.
 */
package pridania;

import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

// Plain document that ignores input beyond a maximum length.
class FixedLengthPlainDocument extends PlainDocument
{
	private int maxLength;

	FixedLengthPlainDocument (int max)
	{
		super ();
		maxLength = max;
	}

	final void setMaxLength (int max)
	{
		maxLength = max;
	}

	@Override
	public void insertString (int offset, String str, AttributeSet attr) throws javax.swing.text.BadLocationException
	{
		// An insert that would exceed the cap is dropped whole, not shortened.
		if ( getLength() + str.length() <= maxLength )
			super.insertString( offset, str, attr );
	}

	@Override
	public void replace (int offset, int length, String str, AttributeSet attr) throws javax.swing.text.BadLocationException
	{
		// Unlike insertString, a replacement is cut to the room left. With max 5 and length 3,
		// replacing nothing with "abcd" inserts "ab".
		int remaining = str.length();
		if ( remaining > (maxLength - getLength()) )
			remaining = maxLength - getLength();
		if ( remaining >= 0 )
			super.replace( offset, length, str.substring( 0, remaining ), attr);
	}
		
}

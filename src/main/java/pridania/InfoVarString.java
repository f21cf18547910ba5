/*
 * Holds an editable text value and keeps the base length in step with it; encodeTypeLength packs a
 * two-bit code, chosen from the offset, together with that length into one byte.
 */
package pridania;

import java.io.Serializable;

public class InfoVarString extends InfoVar implements Serializable
{
    private String text;
    
    public InfoVarString ()
    {
    }
    
    public InfoVarString (String name, int min, int max, boolean readOnly, boolean editable, int type, String comment, String text)
    {
        this.name = name;
        // The type code is set to 3 whatever type is passed; a null text becomes "", giving a
        // length of 0.
        this.type = 3;
        this.editable = editable;
        this.description = comment;
        if (text == null)
            this.text = "";
        else
            this.text = text;
        setLength (this.text.length());
    }
    
    @Override
    public String toString ()
    {
        return text;
    }
    
    public final String getText ()
    {
        return text;
    }

    public final void setText (String s)
    {
        this.text = s;
        // s must be non-null, since its length is read at once.
        setLength (s.length());
    }

    /* type code in the upper two bits, length in the lower bits */
    protected final byte encodeTypeLength ()
    {
        int code = 0;
        
        switch (getOffset())
        {
            case 6:
                code = 0x03;
                break;
            case 7:
                code = 0x02;
                break;
            case 8:
                code = 0x01;
                break;
            case 10:
            default:
                code = 0x00;
                break;
        }
        
        // The length is ORed in unmasked, so it must fit in six bits; e.g. offset 7 with length 5
        // gives (2 << 6) | 5 = 0x85.
        return (byte)((code << 6) | getLength());
    }
}

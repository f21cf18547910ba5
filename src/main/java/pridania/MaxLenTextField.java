/*
 * Text field backed by a FixedLengthPlainDocument whose maximum length starts at 0; setMaxLength
 * passes a new maximum to that document and sizes the field to the same number of columns.
 */
package pridania;

import javax.swing.JTextField;

class MaxLenTextField extends JTextField
{
    private final FixedLengthPlainDocument document;

    public MaxLenTextField (int len)
    {
        super ("", 0);
        this.document = new FixedLengthPlainDocument (0);
        setDocument (document);    
    }
    
    final void setMaxLength (int len)
    {
        final int maxlen = len;  // the requested length
        document.setMaxLength (maxlen);
        setColumns (maxlen);
    }
    
}

package pridania;

public class HexTextArea extends javax.swing.JTextArea implements javax.swing.event.DocumentListener
{
    /**
     * Guards against queueing a second update while one is pending, since setText itself fires
     * more document events.
     */
    private boolean updatePending = false;

    private int bytesPerLine      = 16;
    /**
     * Each byte takes two hex digits plus one separating space, minus the trailing space: 16 bytes
     * gives 47 characters.
     */
    private int maxChars          = bytesPerLine * 3 - 1;

    private boolean decimalMode   = false;

    public HexTextArea() {
        this(1, false);
    }

    private HexTextArea(int sizeCols, boolean decimalMode) {
        super();
        getDocument().addDocumentListener(this);

        // The sizeCols and decimalMode arguments are not used; the area always starts at one byte
        // per line in hex mode.
        setBytesPerLine(1);
        this.decimalMode = false;
    }

    public final void setDecimalMode(boolean decimalMode) {
        this.decimalMode = decimalMode;
        // Clearing the text prevents digits of the old base from staying in the field.
        this.setText("");
    }

    public final void setBytesPerLine(int newBytesPerLine) {
        bytesPerLine = newBytesPerLine;
        maxChars     = bytesPerLine * 3 - 1;
    }

    // Needed for implementing javax.swing.event.DocumentListener
    @Override
    public void changedUpdate(javax.swing.event.DocumentEvent event) {
        updateText();
    }

    @Override
    public void insertUpdate(javax.swing.event.DocumentEvent event) {
        updateText();
    }

    @Override
    public void removeUpdate(javax.swing.event.DocumentEvent event) {
        updateText();
    }

    private void updateText() {
        if (!updatePending) {
            updatePending = true;

            // the document must not be changed from within its own notification, so defer the update
            java.awt.EventQueue.invokeLater(() -> {
                int caretPosition = getCaretPosition();
                // Upper-casing lets lower-case hex digits pass the filter.
                String currentValue = getText().toUpperCase();
                boolean appendingAtEnd =
                        (caretPosition == currentValue.length());

                String sCleanValue = "";
                String symbolsHex = decimalMode? "0123456789" : "0123456789ABCDEF";
                int cntHex = 0;
                for (int i = 0; i < currentValue.length(); i++) {
                    char ch = currentValue.charAt(i);
                    if (symbolsHex.indexOf(ch) >= 0) {
                        sCleanValue += ch;
                        if (!decimalMode) {
                            // put a space after every second hex digit
                            if ((cntHex++ % 2) == 1 && i < (currentValue.length() - (decimalMode?0:1))) {
                                sCleanValue += " ";
                            }
                        }
                    }
                }

                // when typing at the end, move the caret past the inserted spaces
                if (!decimalMode) {
                    // The difference counts spaces added minus characters dropped; the caret only
                    // moves when the result grew.
                    int iDiffHexSpaces = sCleanValue.length() - currentValue.length();
                    if (appendingAtEnd && iDiffHexSpaces>0)
                        caretPosition += iDiffHexSpaces;
                }

                // Input past the limit is cut and signaled with a beep; in decimal mode each byte
                // allows up to three digits.
                int limit = decimalMode ? bytesPerLine * 3 : maxChars;
                if (sCleanValue.length() > limit) {
                    sCleanValue = sCleanValue.substring(0, limit);
                    java.awt.Toolkit.getDefaultToolkit().beep();
                }

                // finally set the text
                setText(sCleanValue);
                // keep the caret inside the text
                if (caretPosition > sCleanValue.length()) {
                    caretPosition = sCleanValue.length();
                }
                setCaretPosition(caretPosition);

                updatePending = false;
            });
        }
    }
}

package pridania;

import app.log.DebugLog;

import java.io.Serializable;

import lorvadex.Toolbox;

/*
 *
 * read in in GUI converted format as hex string
 * shall be inserted as raw ordinal value
 *
 */
class OemGuidEntry extends FruInfo
   implements Serializable
{
  private static final int debugLogging = DebugLog.indexOfModule("FRU_EDITOR");

  private final byte[] guid;

  /**
   * The debugLevel argument is ignored.
   */
  public OemGuidEntry(int debugLevel, FruInfo parent )
  {
    super(0, parent);
    guid = new byte[16];
    displayName = "OEM Guid";
  }

  @Override
  public final void addDefaultVariables()
  {
    addVariable("OEM GUID", true,
                "<html>"
                + "<strong>The GUID must begin with a 0x !!!</strong><br>"
                + "The Globally Unique Identifier (GUID) is 128 bits long. "
                + "If generated in a compliant manner it is at least extremly"
                +  " likely to be different from all other GUIDs generated.",
                "0x00000000000000000000000000000000");
  }
  
  /**
   * Copies ba[offset..offset+15] in reverse order, so the shown hex string starts with the last
   * input byte.
   */
  @Override
  public final boolean readBytes( byte[] ba, int offset, int maxIdx )
  {
    // copy over value from input to local
    for (int j = 0; j < 16; j++)
      guid[15 - j] = ba[offset + j];
    // convert to string
    StringBuilder sb = new StringBuilder(34);
    // Gives "0x" plus 32 hex digits, 34 characters, which matches the field length below.
    sb.append("0x");
    for (byte guid1 : guid) {
      String s = String.format("%02x", Toolbox.unsignedByte(guid1));
      sb.append(s);
    }
    String written = sb.toString();
    InfoVarString infoString;
    infoString = new InfoVarString("OEM GUID", 3,
                                   3, false, true, 34,
                                   "<html>"
                                   + "<strong>The GUID must begin with a 0x "
                                   + "!!!</strong><br>"
                                   + "The Globally Unique Identifier (GUID) "
                                   + "is 128 bits long. If generated in a "
                                   + "compliant manner it is at least "
                                   + "extremly likely to be different from "
                                   + "all other GUIDs generated.",
                                   written);
    getEntries().add(infoString);

    return true;
  }

  /**
   * Turns the edited text back into 16 bytes at pos; always reports 16 bytes.
   */
  public final int writeBytes( byte[] ba, int pos )
  {
    InfoVarString infoString;
    String inputString;
    // Expects the single string made by readBytes as the first subrecord.
    infoString = (InfoVarString)(getEntries().get(0));
    inputString = infoString.getText();
    byte[] guidRef = guid;
    // Without the 0x prefix the previous GUID bytes are written unchanged.
    if (inputString.startsWith("0x")) {
      int i, j;
      for (i = 0; i < guidRef.length; i++)
        guidRef[i] = 0;
      // Counts characters after 0x, capped at 32, and rounds down to an even count.
      int oem = inputString.length() - 2;
      if (oem > 32)
        oem = 32;
      // not a 16bit hex list -> skip last char of input
      else {
        if ((oem % 2) != 0)
          oem -= 1;
      }
      // Right-aligns the parsed bytes; for example, "0x0102" gives oem=4 and starts at index 14.
      j = 16 - oem / 2;
      String s = null;
      // One step per byte, each parsing two hex characters after the prefix.
      for (i = 0; i < oem; i += 2) {
        try {
          s = inputString.substring(i + 2, i + 4);
          guidRef[j] = (byte) (Integer.valueOf(s, 16).intValue());
          if (DebugLog.isDebugEnabled(debugLogging))
            DebugLog.info("OemGuidEntry.storeGuidEntryFromString: "
                          + "[%02d]=0x%02x\n",
                          j, guidRef[j]);
          j++;
        } catch (NumberFormatException nfe) {
          DebugLog.warning("OemGuidEntry.storeGuidEntryFromString: "
                           + "NumberFormatException at idx=%d, "
                           + "string=%s. Wrote 0x00 instead.\n",
                           i, s);
          // A bad pair becomes 0x00 and the index still advances, so later bytes keep their slots.
          guidRef[j++] = 0;
        }
      } //for
    } // startswith
    else
      DebugLog.info("storeGuidEntryFromString: hexadecimal string must start"
                    + " with 0x !!!");
    // Reversed again so the stored order matches what readBytes read.
    for (int j = 0; j < 16; j++)
      ba[j + pos] = guid[15 - j];
    return 16;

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

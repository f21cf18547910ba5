package pridania;

import app.log.DebugLog;

/**
 * Validates field text against per-field rules keyed by offset: checkCharacters restricts which
 * characters may appear and checkLength caps the length. On failure each check records error code
 * 1 with the given message through DebugLog and returns 1, otherwise it returns 0. Offsets without
 * a rule always pass.
 */
public class IntegrityCheck
{
    
    public static int checkCharacters (int offset, String s, String message)
    {
        int retval = 0;
        
        switch (offset)
        {
            // Offset 1 allows only digits and "-,./"; e.g. "1,5-8" passes while "12a" fails at
            // 'a'.
            case 1:
            {
                String allowedChars = "0123456789-,./";
                for (int i = 0; i < s.length(); ++i)
                {
                    boolean inSet = false;
                    
                    for (int ii = 0; ii < allowedChars.length(); ++ii)
                    {
                        if (s.charAt (i) == allowedChars.charAt (ii))
                        {
                            inSet = true;
                        }
                    }
                    if (!inSet)
                    {
                        DebugLog.recordError (1, message);
                        retval = 1;
                        // Stops at the first bad character, so the error is recorded once per
                        // call; an empty string passes.
                        break;
                    }
                }
                break;
            }
            case 2:
            {
                // Offset 2 adds letters, colon and space to the digits, but leaves out "/".
                String allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ,.-: 0123456789";
                for (int i = 0; i < s.length(); ++i)
                {
                    boolean inSet = false;
                    
                    for (int ii = 0; ii < allowedChars.length(); ++ii)
                    {
                        if (s.charAt (i) == allowedChars.charAt (ii))
                        {
                            inSet = true;
                        }
                    }
                    if (!inSet)
                    {
                        DebugLog.recordError (1, message);
                        retval = 1;
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
        
        return retval;
    }
    
    
    public static int checkLength (int offset, int len, String message)
    {
        int retval = 0;
        
        switch (offset)
        {
            case 9:
                // The limit is inclusive: at offset 9 a length of 23 passes and 24 fails; offset
                // 10 allows up to 136.
                if (len > 23)
                {
                    DebugLog.recordError (1, message);
                    retval = 1;
                }
                break;
            case 10:
                if (len > 136)
                {
                    DebugLog.recordError (1, message);
                    retval = 1;
                }
                break;
            default:
                break;
        }
        
        return retval;
    }
    
}

/*
 * Parses a file name into attribute values and stores them on an object. main strips the extension
 * and the leading path, splits the rest on '!' and builds one TextPair per token, either read as
 * name=value or named by position. applyAttributes then matches each pair's name
 * case-insensitively against fixed keys and stores the value in the matching field, with "AC"
 * choosing an InfoArea. main runs this on two built-in sample names and logs every field, so the
 * tokens must be fully built before they are applied to a fresh object.
 */
package fenrinia;

import java.io.File;

import app.log.DebugLog;
import lorvadex.TextPair;

/**
 * Fields are private and set only through applyAttributes; main reads them directly once
 * applyAttributes has run.
 */
public class FruInfoAttributes
{
    /**
     * DebugLog index for the "FRU" module, looked up once when the class loads; main tests it to
     * decide whether to dump the tokens right after parsing.
     */
    private static final int fruDebugFlag = DebugLog.indexOfModule("FRU");

    /**
     * Info area selected by the "AC" token.
     */
    private InfoArea  areaCode            = InfoArea.UNDEFINED;
    /**
     * Each of these stays null until applyAttributes meets a token with its key: board fields take
     * BM, BN, BP and BSN, product fields take PM, PN, PP and PSN, and boardOrientation takes ORI.
     */
    private String    boardManufacturer      = null;
    private String    boardProductName       = null;
    private String    boardPartNumber        = null;
    private String    boardSerialNumber      = null;
    private String    manufacturerName       = null;
    private String    productName            = null;
    private String    productPartModelNumber = null;
    private String    productSerialNumber    = null;
    private String    boardOrientation          = null;


    /**
     * applyAttributes() applies the attributes from a set of tokens to the FruInfoAttributes object. The name of each
     * token is used to decide which object field receives the token value.
     * @param atttributeTokens name/value tokens
     * @return false if there are no tokens or the area code is invalid
     */
    private boolean applyAttributes( TextPair[] atttributeTokens )
    {
        // The array must not be null, since its length is read first; an empty array sets nothing
        // and returns false.
        if( atttributeTokens.length <= 0 )
        {
            return false;
        }

        // Each token is tested against every key with separate ifs, so a token whose name matches
        // no key is ignored, and a repeated key keeps the last value: BM=x then BM=y leaves
        // boardManufacturer as "y".
        for( TextPair token : atttributeTokens)
        {
            String tokenName = token.getFirstValue();
            String tokenValue = token.getSecondValue();

            // The name compares case-insensitively but the value compares exactly, so ac=pia
            // selects the product area while AC=PIA is rejected.
            if( tokenName.equalsIgnoreCase("AC"))
            {
                if( tokenValue.equals("bia") )
                {
                    areaCode = InfoArea.BOARD_INFO_AREA;
                }
                else if( tokenValue.equals("pia") )
                {
                    areaCode = InfoArea.PRODUCT_INFO_AREA;
                }
                else if( tokenValue.equals("cia") )
                {
                    areaCode = InfoArea.CHASSIS_INFO_AREA;
                }
                else
                {
                    DebugLog.error("setAttributes: invalid area code %s\n", tokenValue);
                    // Returning here leaves fields from earlier tokens already set, skips all
                    // later tokens, and keeps areaCode at the value it had before.
                    return false;
                }
            }
            if( tokenName.equalsIgnoreCase( "BM") )
            {
                boardManufacturer = tokenValue;
            }
            if( tokenName.equalsIgnoreCase( "BN") )
            {
                boardProductName= tokenValue;
            }
            if( tokenName.equalsIgnoreCase( "BP") )
            {
                boardPartNumber = tokenValue;
            }
            if( tokenName.equalsIgnoreCase( "BSN") )
            {
                boardSerialNumber = tokenValue;
            }
            if( tokenName.equalsIgnoreCase( "PM") )
            {
                manufacturerName = tokenValue;
            }
            if( tokenName.equalsIgnoreCase( "PN") )
            {
                productName = tokenValue;
            }
            if( tokenName.equalsIgnoreCase( "PP") )
            {
                productPartModelNumber = tokenValue;
            }
            if( tokenName.equalsIgnoreCase( "PSN") )
            {
                productSerialNumber = tokenValue;
            }
            if( tokenName.equalsIgnoreCase("ORI") )
            {
                boardOrientation = tokenValue;
            }
        }

        return true;
    }

    /**
     * Logs a header with sourceName, then each token as a two-digit index followed by name->value,
     * e.g. "[00] AC->pia".
     */
    private static void printTokens( String sourceName, TextPair[] atttributeTokens )
    {
        DebugLog.info("*** %s ***\n", sourceName );
        for( int i = 0; i < atttributeTokens.length; i++)
        {
            TextPair token = atttributeTokens[i];

            DebugLog.info("[%02d] %s->%s\n", i, token.getFirstValue(), token.getSecondValue());
        }
    }

    public static void main(String[] args)
    {
        DebugLog.info("FruInfoAttributes main()\n\n");


        // The first sample uses name=value tokens and has no AC token, so areaCode stays
        // UNDEFINED. The second is positional with an empty area code, so it fills PM, PN and PP,
        // sets PSN to an empty string and sets ORI to "P".
        String[] fruFilenameTestParameters = new String[]
        {
                  "BM=Acme.Corp!BP=0c08!ORI=P!BN=acme-pm-ac600.png"
              ,"!Acme.Corp!acme-pm-ac6000c08!0c08!!P.png"
        };

        for( int fruFilenameTestCounter = 0; fruFilenameTestCounter < fruFilenameTestParameters.length; fruFilenameTestCounter++)
        {
            DebugLog.info("*************************************************************\n");

            String inputFilePathnameString = fruFilenameTestParameters[fruFilenameTestCounter];

            DebugLog.info("Parsing filename %d: %s\n", fruFilenameTestCounter + 1, inputFilePathnameString );

            TextPair[] atttributeTokens = null;

            if( inputFilePathnameString != null )
            {
                String inputFilePathname = inputFilePathnameString;

                /*--------------------------------------------
                 * Strip the extension from the name.
                 *-------------------------------------------*/
                int extensionIndex = inputFilePathname.lastIndexOf('.');
                // lastIndexOf cuts only the final extension, so in the first sample ".png" goes
                // while the dot in "Acme.Corp" stays; a name with no dot keeps its whole length.
                if( extensionIndex == -1 )
                {
                    extensionIndex = inputFilePathname.length();
                }

                /*--------------------------------------------
                 * Strip the path from the name; pathIndex stays -1 when there is no path.
                 *-------------------------------------------*/
                int pathIndex = inputFilePathname.indexOf(File.separatorChar);

                // indexOf finds the first separator, so on a '/' system "dir/sub/a.png" becomes
                // "sub/a"; with no separator, pathIndex+1 is 0 and nothing is cut from the front.
                String simplePathName;
                /*--------------------------------------------
                 * An empty name or one whose only '.' is the first char is taken as it is.
                 *-------------------------------------------*/
                if( (extensionIndex > 0) || (pathIndex >= 0) )
                {
                    simplePathName = inputFilePathname.substring(pathIndex+1, extensionIndex);
                }
                else
                {
                    simplePathName = inputFilePathname;
                }

                // Every char of this string acts as a separator, and both the counting loop and
                // the splitting loop read it, so the two stay in step if chars are added.
                String separatorString = "!";

                /*--------------------------------------------
                 * Count the tokens.
                 *-------------------------------------------*/
                int tokenCount = 1;
                // The token count is one more than the number of separator chars. The second
                // sample, "!Acme.Corp!acme-pm-ac6000c08!0c08!!P", has five '!' and so six tokens,
                // with empty tokens at the start and between the adjacent '!'s.
                for( int i = 0; i < separatorString.length(); i++)
                {
                    char separatorChar = separatorString.charAt(i);
                    for( int j = 0; j < simplePathName.length(); j++)
                    {
                        if( simplePathName.charAt(j) == separatorChar )
                        {
                            tokenCount++;
                        }
                    }
                }

                /*--------------------------------------------
                 * Extract the tokens.
                 *-------------------------------------------*/
                String[] tokenStrings = new String[tokenCount];
                // Each separator closes one token and advances currentTokenCount, so it ends at
                // tokenCount - 1 and the last token always has a slot.
                int currentTokenCount = 0;
                StringBuilder currentTokenChars = new StringBuilder();
                for( int i = 0; i < simplePathName.length(); i++)
                {
                    char nextChar = simplePathName.charAt(i);
                    // If this char is a separator, then terminate the current token.
                    if( separatorString.indexOf(nextChar) != -1 )
                    {
                        tokenStrings[currentTokenCount] = currentTokenChars.toString();
                        currentTokenChars = new StringBuilder();
                        currentTokenCount++;
                    }
                    else
                    {
                        currentTokenChars.append(nextChar);
                    }
                }
                // Save the current (last) token.
                tokenStrings[currentTokenCount] = currentTokenChars.toString();

                // Pairs are created before the format is known, so either branch below can set
                // names and values by index.
                atttributeTokens = new TextPair[tokenStrings.length];

                for( int i = 0; i < atttributeTokens.length; i++)
                {
                    atttributeTokens[i] = new TextPair();
                }

                /*--------------------------------------------
                 * If the first token contains '=', all tokens are read in the format name=value.
                 *-------------------------------------------*/
                if( tokenStrings[0].indexOf('=') >= 0 )
                {
                    /*--------------------------------------------
                     * Token format: 'name=value'.
                     *-------------------------------------------*/
                    for( int i = 0; i < tokenStrings.length; i++)
                    {
                        String item = tokenStrings[i];

                        // split drops trailing empty strings, so "BM=" yields one part and "a=b=c"
                        // yields three, and both are skipped; "=x" yields an empty name with the
                        // value "x".
                        String[] tokens = item.split("=");

                        /*--------------------------------------------
                         * Tokens that don't split into a name and a value stay empty.
                         *-------------------------------------------*/
                        if( tokens.length == 2 )
                        {
                            atttributeTokens[i].setFirstValue(tokens[0]);
                            atttributeTokens[i].setSecondValue(tokens[1]);

                            DebugLog.info("attributeToken[%d].tokenName=%s .tokenValue=%s\n", i,
                                atttributeTokens[i].getFirstValue(), atttributeTokens[i].getSecondValue());
                        }
                    }
                }
                /*--------------------------------------------
                 * Positional format, 6 fields separated by '!':
                 *   area code!manufacturer!name!part number!serial number!orientation
                 * An empty area code means "pia".
                 *-------------------------------------------*/
                else if( tokenStrings.length != 6 )
                {
                    // Six tokens means exactly five '!'s, the count named in the message; a null
                    // array makes main skip applying and printing.
                    DebugLog.error("parseFilename(%s): filename must have all %s !'s\n", inputFilePathname, 5 );
                    atttributeTokens = null;
                }
                else
                {
                    /*--------------------------------------------
                     * Area Code
                     *-------------------------------------------*/
                    atttributeTokens[0].setFirstValue("AC");
                    if( tokenStrings[0].length() == 0)
                    {
                        atttributeTokens[0].setSecondValue("pia");
                    }
                    else
                    {
                        atttributeTokens[0].setSecondValue(tokenStrings[0]);
                    }

                    /*--------------------------------------------
                     * Name fields 1 to 4 according to the board or product info area.
                     *-------------------------------------------*/
                    if( atttributeTokens[0].getSecondValue().equals("bia") )
                    {
                        atttributeTokens[1].setFirstValue("BM");
                        atttributeTokens[2].setFirstValue("BN");
                        atttributeTokens[3].setFirstValue("BP");
                        atttributeTokens[4].setFirstValue("BSN");
                    }
                    else if( atttributeTokens[0].getSecondValue().equals("pia") )
                    {
                        atttributeTokens[1].setFirstValue("PM");
                        atttributeTokens[2].setFirstValue("PN");
                        atttributeTokens[3].setFirstValue("PP");
                        atttributeTokens[4].setFirstValue("PSN");
                    }
                    else
                    {
                        // Only exact lowercase "bia" and "pia" are accepted here, so "cia", which
                        // applyAttributes does accept, still ends up in this branch.
                        DebugLog.error("parseFilename(%s): unsupported area code '%s'!\n", inputFilePathname,
                                        atttributeTokens[0].getSecondValue());
                        atttributeTokens = null;
                    }

                    if( atttributeTokens != null )
                    {
                        // The null check matters because the branch above may have dropped the
                        // array. Index 5 is named ORI for both areas, and empty fields such as a
                        // blank serial number are kept as empty strings.
                        atttributeTokens[1].setSecondValue(tokenStrings[1]);
                        atttributeTokens[2].setSecondValue(tokenStrings[2]);
                        atttributeTokens[3].setSecondValue(tokenStrings[3]);
                        atttributeTokens[4].setSecondValue(tokenStrings[4]);
                        atttributeTokens[5].setFirstValue("ORI");
                        atttributeTokens[5].setSecondValue(tokenStrings[5]);
                    }
                }

                // Dumps the tokens only when the FRU module is enabled; the dump below runs
                // regardless of the flag.
                if( atttributeTokens != null && DebugLog.isDebugEnabled(fruDebugFlag) )
                {
                    printTokens(inputFilePathname, atttributeTokens);
                }
            }

            if( atttributeTokens != null && atttributeTokens.length > 0 )
            {
                printTokens( inputFilePathnameString, atttributeTokens );

                /*--------------------------------------------
                 * Apply the tokens to a new attributes object.
                 *-------------------------------------------*/
                FruInfoAttributes fruInfoAttributes = new FruInfoAttributes();

                // The boolean result is ignored, so an invalid area code still leads to the field
                // report below, showing whatever was set before it. For the second sample,
                // areaCode becomes PRODUCT_INFO_AREA and all board fields stay null.
                fruInfoAttributes.applyAttributes( atttributeTokens );

                DebugLog.info("areaCode               = ");
                if( fruInfoAttributes.areaCode != null )
                {
                    DebugLog.info("%s\n", fruInfoAttributes.areaCode.toString());
                }
                else
                {
                    DebugLog.info("***\n");
                }
                DebugLog.info("boardManufacturer      = %s\n", fruInfoAttributes.boardManufacturer);
                DebugLog.info("boardProductName       = %s\n", fruInfoAttributes.boardProductName);
                DebugLog.info("boardPartNumber        = %s\n", fruInfoAttributes.boardPartNumber);
                DebugLog.info("boardSerialNumber      = %s\n", fruInfoAttributes.boardSerialNumber);
                DebugLog.info("manufacturerName       = %s\n", fruInfoAttributes.manufacturerName);
                DebugLog.info("productName            = %s\n", fruInfoAttributes.productName);
                DebugLog.info("productPartModelNumber = %s\n", fruInfoAttributes.productPartModelNumber);
                DebugLog.info("productSerialNumber    = %s\n", fruInfoAttributes.productSerialNumber);
                DebugLog.info("boardOrientation       = %s\n", fruInfoAttributes.boardOrientation);
            }
            DebugLog.info("*************************************************************\n");
        }
    }
}

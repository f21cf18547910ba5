/*
 * Holds one tagged value. Each setter rewrites valueType and clears the slot it does not use. Each
 * getter checks the tag before returning, so a caller must read with the getter that matches the
 * last setter or constructor.
 */
package lorvadex;

/**
 * Named config entry holding one value whose kind is valueType: 0 none, 1 int, 2 string, 3
 * hex int.
 */
final class ConfigValue
{
    private int valueType;
    private final String name;
    private final String key;
    private String stringValue;
    private int intValue;

    /**
     * Type 0 holds no value, so every typed getter returns null or 0 for it.
     */
    public ConfigValue()
    {
        this.valueType = 0;
        this.name = null;
        this.key = null;
        this.stringValue = null;
        this.intValue = 0;
    }

    public ConfigValue( String name, String key, String stringValue)
    {
        this.valueType = 2;
        this.name = name;
        this.key = key;
        this.stringValue = stringValue;
        this.intValue = 0;
    }

    public ConfigValue( String name, String key, int intValue)
    {
        this.valueType = 1;
        this.name = name;
        this.key = key;
        this.stringValue = null;
        this.intValue = intValue;
    }

    public ConfigValue( int altInitialValue, String name, String key, String items, int intValue)
    {
        this.valueType = 3;
        this.name = name;
        this.key = key;
        this.stringValue = null;
        this.intValue = intValue;
    }

    /**
     * Switching to a string clears intValue, so getIntValue and getHexValue return 0 until an int
     * setter runs again.
     */
    public final void setStringValue( String stringValue)
    {
        this.valueType = 2;
        this.stringValue = stringValue;
        this.intValue = 0;
    }

    public final void setIntValue( int intValue)
    {
        this.valueType = 1;
        this.stringValue = null;
        this.intValue = intValue;
    }

    /**
     * Shares the int slot with setIntValue, but only getHexValue then reads it back.
     */
    public final void setHexValue( int intValue)
    {
        this.valueType = 3;
        this.stringValue = null;
        this.intValue = intValue;
    }

    public final String getStringValue()
    {
        return ( this.valueType == 2) ? this.stringValue : null;
    }

    /**
     * Returns 0 both for a stored 0 and for any type other than 1; check getValueType to tell the
     * two apart.
     */
    public final int getIntValue()
    {
        return ( this.valueType == 1) ? this.intValue : 0;
    }

    public final int getHexValue()
    {
        // A value stored with setIntValue reads back here as 0, since its tag is 1, not 3.
        return ( this.valueType == 3) ? this.intValue : 0;
    }

    public final String getName()
    {
        return this.name;
    }

    public final String getKey()
    {
        return this.key;
    }

    public final int getValueType()
    {
        return this.valueType;
    }
}

package lorvadex;

/**
 * Two strings, e.g. the name and the value of a token; both start empty.
 */
public class TextPair
{
    private String firstValue = "";
    private String secondValue = "";

    public TextPair()
    {
    }

    public String getFirstValue()
    {
        return firstValue;
    }

    public void setFirstValue( String firstValue)
    {
        this.firstValue = firstValue;
    }

    public String getSecondValue()
    {
        return secondValue;
    }

    public void setSecondValue( String secondValue)
    {
        this.secondValue = secondValue;
    }
}

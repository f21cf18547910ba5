/*
 * Provides a public class whose constructor accepts a Fru and stores nothing.
 */
package lorvadex;

public final class FruViewHelper
{
    public FruViewHelper(Fru fru) {
    }
}

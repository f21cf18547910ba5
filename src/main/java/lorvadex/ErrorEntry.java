/*
 * Holds one error's title, error text and solution, which the error list renderer reads directly.
 */
package lorvadex;

//Error list local class
final class ErrorEntry
{
	final String title;
	final String errorText;
	final String solution;

	public ErrorEntry(final LorvaDexErrorSolver solver, final String title, final String errorText, final String solution)
	{
		this.title = title;
		this.errorText = errorText;
		this.solution = solution;
	}
}

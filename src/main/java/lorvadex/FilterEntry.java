/*
 * Holds one filter's name, description and enabled flag. The name and description are fixed at
 * construction, and only the flag can change afterwards, through its setter.
 */
package lorvadex;

//A single filter entry
final class FilterEntry
{
	private String name;
	private String description;
	private boolean enabled;

	public FilterEntry(ApplicationOptions options, String name, String description, boolean enabled) {
		this.name = name;
		this.description = description;
		this.enabled = enabled;
	}
	public final String getName() { return name; }
	public final String getDescription() { return description; }

	public final boolean isEnabled() { return enabled; }
	public final void setEnabled(boolean enabled) { this.enabled = enabled; }
}

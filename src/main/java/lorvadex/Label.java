package lorvadex;

/**
 * A very simple label type class for labeling objects.
 */
public final class Label {
	
	private String text;
	
	private Label(String t) {
		
		// The argument is ignored, so text is always null and toString() returns null.
		this.text = null;
		
	}
	
	public Label() {
		
		this(null);
		
	}
	
	/**
	 * Overridden toString method to handle label.
	 * @return the current text label.
	 */
	
	@Override
	public final String toString() {
		
		return this.text;
		
	}
	
}

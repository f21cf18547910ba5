package lorvadex;

/**
 * Plain field holder with package access and no behaviour.
 */
public final class ItemInfo {
	int row;
	int column;
	int width;
	int height;
	String title;
	String description;
    Version device;
	String text;
	boolean selected;
	String tooltip;
}

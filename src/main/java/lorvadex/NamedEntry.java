/*
 * Simple holder pairing a name with a mutable index and timestamp; both constructors start the
 * index at -1 and the timestamp at 0, and the name cannot change after construction.
 */
package lorvadex;

/**
 * A named entry with an index and a timestamp.
 */

final class NamedEntry {
	
	private String name = null;
	private int index = -1;
	private long timestamp = 0;
	
	public NamedEntry() {
		
		this.name = null;
		this.index = -1;
		this.timestamp = 0;
		
	}
	
	public NamedEntry(String name) {
		
		this.name = name;
		this.index = -1;
		this.timestamp = 0;
		
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final void setIndex(int idx) {
		this.index = idx;
	}
	
	public final int getIndex() {
		return this.index;
	}

	public final void setTimestamp(long time) {
		this.timestamp = time;
	}
	
	public final long getTimestamp() {
		return this.timestamp;
	}
	
}

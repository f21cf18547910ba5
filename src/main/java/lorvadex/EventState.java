/*
 * Mutable pair of an int state and an int index, passed by EventDispatcher to each handler;
 * defaults are 0 and -1.
 */
package lorvadex;

public final class EventState {

	private int state;
	private int index;
	
	public EventState() {
		
		state = 0;
		index = -1;
		
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}
	
}

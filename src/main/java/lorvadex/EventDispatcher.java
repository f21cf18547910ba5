package lorvadex;

import java.util.LinkedList;

public final class EventDispatcher {

	/**
	 * Handlers run in registration order; the same handler can be added more than once.
	 */
	private final LinkedList<EventHandler> listeners;
	
	public EventDispatcher() {
		listeners = new LinkedList<>();
	}
	
	/**
	 * Adds a new event handler / listener to the list; mustn't be null, must be a valid
	 * object.
	 * 
	 * @param handler - The handler to add.
	 * @return true if the operation succeeded, false otherwise.
	 */
	public final boolean addListener(EventHandler handler) {

		if (handler == null) {
			return false;
		}
		
		// Add and remove lock on this object; fireEvent copies the listeners under the same lock
		// and iterates over that copy.
		synchronized(this) {
			return listeners.add(handler);
		}

	}

	/**
	 * Removes an event handler / listener from the list.
	 * 
	 * @param handler - The handler to remove.
	 * @return true if the listener was removed successfully, false otherwise.
	 */
	public final boolean removeListener(EventHandler handler) {
		
		boolean res = false;
		
		if (handler == null) {
			return false;
		}
		
		synchronized(this) {

			for (EventHandler thisHandler : listeners) {
				// Uses identity rather than equals(), and removes only the first occurrence.
				if (thisHandler == handler) {
					res = listeners.remove(thisHandler);
					// the list was modified, so the iteration must not continue
					break;
				}
			}
			
		}
	
		return res;
		
	}
	
	/**
	 * Sends an event to the listening set of objects.
	 * 
	 * @param event - The event object that will be sent to all listening objects.
	 * @return true if the event was sent, false if there are no listeners.
	 */
	public final boolean fireEvent(EventState event) {
		
		EventHandler[] snapshot;
		synchronized(this) {
			snapshot = listeners.toArray(new EventHandler[0]);
		}
		
		if (snapshot.length <= 0) {
			return false;
		}

		for (EventHandler thisHandler : snapshot) {
			thisHandler.onEvent(event);
		}
	
		return true;
		
	}
	
}

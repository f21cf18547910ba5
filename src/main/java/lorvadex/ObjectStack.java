package lorvadex;

import java.util.LinkedList;

/**
 * This class implements a simple, unbounded stack of objects, as a wrapper
 * around java.util.LinkedList providing methods such as push(), pop() and peek().
 */
public final class ObjectStack {

	/**
	 * The head of the list is the top of the stack.
	 */
	private final LinkedList items = new LinkedList();
	
	/**
	 * Pushes the provided item/object onto the stack, which will consequently 
	 * become the top of the object stack.
	 * 
	 * @param item - Item to push onto the top of the stack.
	 * @return True if the push operation was successful, i.e. a valid
	 *         (non-null) item was provided.
	 */
	public final boolean push(Object item) {
		// Null is refused so that a null from pop() or peek() always means "empty".
		if (item == null) {
			return false;
		}
		
		items.addFirst(item);
		return true;
	}
	
	/**
	 * Removes the topmost object from the stack and returns it.
	 * 
	 * @return The object that was previously at the top of the stack, or null
	 *         if the stack is empty.
	 */
	public final Object pop() {
		if (items.isEmpty()) {
			return null;
		}
		
		// Removing from the head gives last-in, first-out order.
		return items.removeFirst();
	}
	
	/**
	 * Removes all items, i.e. all objects found on the stack.
	 */
	public final void removeAll() {
		items.clear();
	}
	
	/**
	 * Get the contents of the stack as an array of objects, top first, without
	 * affecting any elements currently on the stack.
	 * 
	 * @return an array of objects; empty if there are no elements on the stack.
	 */
	public final Object[] toArray() {
		
		int n = items.size();
		Object[] outArray = new Object[n];
		
		for (int i = 0; i < n; i++) {
			// Element 0 is the top, so the array runs from most recent to oldest.
			outArray[i] = items.get(i);
		}
		
		return outArray;
		
	}

	/**
	 * Returns the item at the top of the stack without affecting the stack,
	 * i.e. without removing it from the top of the list.
	 * 
	 * @return the top of the stack, or null if the stack is empty.
	 */
	public final Object peek() {
		if (items.isEmpty()) {
			return null;
		}
		
		return items.get(0);
	}

	/**
	 * Returns the number of elements (objects, items) on the stack.
	 * 
	 * @return the number of elements on the stack.
	 */
	public final int size() {
		return items.size();
	}

}

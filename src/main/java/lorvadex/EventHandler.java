/*
 * Callback interface; EventDispatcher.fireEvent calls onEvent on each registered handler with the
 * fired EventState.
 */
package lorvadex;

public interface EventHandler {
	
	void onEvent(EventState state);
	
}

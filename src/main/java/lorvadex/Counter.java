package lorvadex;

final class Counter {

	/**
	 * Package-visible field, changed directly by its users.
	 */
	int value = 0;
	
	public Counter() {
		
		value = 0;
		
	}
	
}

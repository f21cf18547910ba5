/*
 * Holds one mutable int selection value, starting at zero.
 */
package lorvadex;

final class AlarmTypeSelection {

	int value = 0;
	
	public AlarmTypeSelection() {
		
		value = 0;
		
	}
	
}

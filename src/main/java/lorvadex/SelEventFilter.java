package lorvadex;

import java.util.ArrayList;

import app.log.DebugLog;

/**
 * This class implements an SEL event filter that can select individual sensors by
 * owner ID and sensor number, FRU IDs, and event categories (severity levels).
 */
public final class SelEventFilter {

	/**
	 * Debug output from this class is only written when the EVENTS debug module is enabled.
	 */
	private static final int debugChannel = DebugLog.indexOfModule("EVENTS");
	
	private int categoryMask;
	/**
	 * Holds SensorId objects in insertion order; adding the same sensor twice stores it twice.
	 */
	private final ArrayList sensors = new ArrayList();

	// The FRU ID mask needs to be extended (from int to long) if we ever need to represent
	// more than 32 FRUs.
	private int fruMask;
	
	/**
	 * Lists the FRU IDs that dump() walks to print the selection; 0x00 and 0x3d have bit positions
	 * in fruIndex but are not listed here, so dump() never shows them.
	 */
	private static int[] fruIds = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 40, 41, 42, 43, 50, 51, 60, 61 };
	/**
	 * categoryIds and categoryNames are parallel arrays: the name at index i is printed for the
	 * category at index i.
	 */
	private static int[] categoryIds = { 1, 2, 3, 4 };
	private static String[] categoryNames = { "info", "warn", "critical", "non-recoverable" };

	/**
	 * Adds an event category to the selection.
	 * 
	 * @param category - The category to add to the selection.
	 */
	public final void selectCategory(int category) {
		// Category c (1..4) is kept as bit c-1 of the mask.
		categoryMask |= 1 << (category - 1);
	}
	
	/**
	 * Clears (un-selects) all event categories.
	 */
	public final void clearCategories() {
		categoryMask = 0;
	}

	/**
	 * Checks if the specified event categories are currently selected, i.e. event
	 * categories marked for inclusion into the filter.
	 * 
	 * @param category - The event category (1..4) to check if it is currently selected
	 *        (included into the filter).
	 * @return True if the category is selected, false otherwise.
	 */
	public final boolean isCategorySelected(int category) {
		
		if ((this.categoryMask & (1 << (category - 1))) != 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Checks if any event categories are included in the currently selected filter.
	 * @return True if at least one event category has been selected. 
	 */
	public final boolean hasCategories() {
		if (categoryMask != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds the specified sensor to the filter.
	 * 
	 * @param owner - The owner ID of the new sensor.
	 * @param number - The sensor number of the new sensor.
	 */
	public final void addSensor(int owner, int number) {

		// No duplicate check is made; findSensor stops at the first match, so duplicates do not
		// change its result.
		sensors.add(new SensorId(owner, number));

	}

	/**
	 * Retrieves the sensor ID of the sensor at the specified index.
	 * 
	 * @param i - The sensor index of the sensor in the sensor list whose sensor ID should
	 *        be returned.
	 * @return	The sensor ID corresponding to the sensor at the specified index, or null
	 *          if the index is out of range.
	 */
	private SensorId getSensor(int i) {
		
		try {
			// The try/catch turns an out-of-range index into null rather than an exception.
			return (SensorId) sensors.get(i);
		} catch (IndexOutOfBoundsException ioobe) {
			return null;
		}

	}

	/**
	 * Clears (removes) all current sensor filter selections, i.e. removes all sensors
	 * from the current filter.
	 */
	public final void clearSensors() {
		sensors.clear();
	}

	/**
	 * Checks whether the filter contains a sensor with the specified owner ID
	 * and sensor number.
	 * 
	 * @param owner - Owner ID of the sensor to seek
	 * @param number - Sensor number of the sensor to seek
	 * @return True if the sensor was found, false otherwise.
	 */
	public final boolean findSensor(int owner, int number) {

		// Stays -1 unless a match is found; the result depends only on whether it became
		// non-negative.
		int sensorIndex = -1;
		SensorId needle = new SensorId(owner, number);
		SensorId thisSensor = null;
		
		if (DebugLog.isDebugEnabled(debugChannel)) {
			DebugLog.info("SelEventFilter.findSensor(%x, %x)\n", owner, number);
		}
		
	    for (int i = 0; i < sensors.size(); i++) {
	    	thisSensor = (SensorId) sensors.get(i);

	    	// Entries can only be null if they were stored that way; they are skipped rather than
	    	// dereferenced.
	    	if (thisSensor == null) {
	    		continue;
	    	}
	    	
	    	if (DebugLog.isDebugEnabled(debugChannel)) {
	    		DebugLog.info("   check %s ", thisSensor.toString());
	    	}

	    	// Matching compares the packed value, so only the lower 4 owner bits and lower 24
	    	// number bits count: owner 0x12 matches owner 0x02.
	    	if (thisSensor.matches(needle)) {
	    		if (DebugLog.isDebugEnabled(debugChannel)) {
	    			DebugLog.info("  found sensor\n");
	    		}

	    		sensorIndex = i;
	    		break;
	    	} else {
	    		if (DebugLog.isDebugEnabled(debugChannel)) {
	    			DebugLog.info("   missed\n");
	    		}
	    	}
	    }

		if (sensorIndex >= 0) {
			thisSensor = (SensorId) sensors.get(sensorIndex);
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Checks if the filter has any sensors at all.
	 * 
	 * @return True if the filter has at least one sensor selected for filtering,
	 *         false otherwise.
	 */
	public final boolean hasSensors() {
		if (!sensors.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds the specified FRU to the filter.
	 * 
	 * @param fru - The FRU ID of the new FRU to add to the filter.
	 */
	public final void selectFru(int fru) {

		int mask = fruIndex(fru);
		
		if (mask == -1) {
			return;
		}
		
		// Bit positions run 0..20 from fruIndex, so all fit in the 32-bit int mask; for example
		// FRU 0x28 sets bit 13, giving mask 0x2000.
		fruMask |= 1 << mask;
		
	}

	/**
	 * Clears (unselects) all FRU IDs currently present in the FRU filter mask.
	 */
	public final void clearFrus() {
		fruMask = 0;
	}

	/**
	 * Checks whether the specified FRU ID is currently part of the filter, i.e.
	 * marked for inclusion.
	 * 
	 * @param fru - The FRU ID to check.
	 * @return	True if the specified FRU ID is currently selected (included), false otherwise.
	 */
	public final boolean isFruSelected(int fru) {

		int fc = fruIndex(fru);

		// Unknown FRU IDs are reported as unselected instead of shifting by -1.
		if (fc == -1) {
			return false;
		}
		
		if ((fruMask & (1 << fc)) != 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Converts the provided FRU ID into a bit index (position) within the filtering
	 * bitmask.
	 * 
	 * @param fru - The FRU ID to be converted into a bit index.
	 * @return The index of the specified FRU ID within the FRU filtering bit mask,
	 *         or -1 if the FRU ID is not supported.
	 */
	private static int fruIndex(int fru) {

		int index = -1;
		
		// Maps sparse FRU IDs to dense bit positions; IDs not listed return -1, and selectFru
		// ignores them.
		switch (fru) {
		
			case 0x00:
				index = 0;
				break;

			case 0x03:
				index = 1;
				break;

			case 0x04:
				index = 2;
				break;

			case 0x05:
				index = 3;
				break;

			case 0x06:
				index = 4;
				break;

			case 0x07:
				index = 5;
				break;

			case 0x08:
				index = 6;
				break;

			case 0x09:
				index = 7;
				break;

			case 0x0a:
				index = 8;
				break;

			case 0x0b:
				index = 9;
				break;

			case 0x0c:
				index = 10;
				break;

			case 0x0d:
				index = 11;
				break;

			case 0x0e:
				index = 12;
				break;

			case 0x28:
				index = 13;
				break;

			case 0x29:
				index = 14;
				break;

			case 0x32:
				index = 15;
				break;

			case 0x33:
				index = 16;
				break;

			case 0x34:
				index = 17;
				break;

			case 0x35:
				index = 18;
				break;

			case 0x3c:
				index = 19;
				break;

			case 0x3d:
				index = 20;
				break;

		}
				
		return index;
		
	}

	/**
	 * Checks whether any FRU IDs at all are currently selected, i.e. included
	 * in the filter.
	 * 
	 * @return True if the filter includes one or more FRU IDs, false otherwise.
	 */
	public final boolean hasFrus() {
		if (fruMask != 0)
			return true;
		else
			return false;
	}
	
	
	/**
	 * Dumps the contents of the filter configuration to the debug log.
	 */
	public final void dump() {
		
		int fruId;
		int categoryId;
		SensorId sensorId;
		boolean firstItem;

		DebugLog.info("--------------------\n");
		DebugLog.info("SelEventFilter.dump:\n");
		DebugLog.info("--------------------\n");
		
		DebugLog.info("* selected FRU IDs: ");
		firstItem = true;
		for (int i = 0; i < fruIds.length; i++) {
			fruId = fruIds[i];
			if (isFruSelected(fruId)) {
				// The separator goes before every item except the first one actually printed, so
				// unselected FRUs leave no stray commas.
				if (!firstItem) {
					DebugLog.info(", ");
				}
				firstItem = false;
				DebugLog.info("%d", fruId);
			}
		}
		if (firstItem) {
			DebugLog.info("(none)");
		}
		DebugLog.info("\n");

		DebugLog.info("* selected Sensors: ");
		firstItem = true;
		for (int i = 0; i < sensors.size(); i++) {
			// Here the separator is written before the null check, so a null entry can still leave
			// a leading or doubled comma.
			if (!firstItem) {
				DebugLog.info(", ");
			}
			
			sensorId = getSensor(i);
			if (sensorId != null) {
				firstItem = false;
				DebugLog.info("%d/%d", sensorId.getOwner(), sensorId.getNumber());
			}
		}
		if (firstItem) {
			DebugLog.info("(none)");
		}
		DebugLog.info("\n");

		DebugLog.info("* selected event categories: ");
		firstItem = true;
		for (int i = 0; i < categoryIds.length; i++) {
			categoryId = categoryIds[i];
			if (isCategorySelected(categoryId)) {
				if (!firstItem) {
					DebugLog.info(", ");
				}
				
				firstItem = false;
				// categoryNames is indexed with the loop index, not the mask value, which keeps it
				// aligned with categoryIds.
				DebugLog.info("%s", categoryNames[i]);
			}
		}
		if (firstItem) {
			DebugLog.info("(none)");
		}
		DebugLog.info("\n");
		
		DebugLog.info("--------------------\n");
		
	}

}

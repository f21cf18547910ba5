package lorvadex;

/**
 * This class holds a slot info record: site, slot and tier numbers, slot origin,
 * dimension and flags.
 * It provides methods to access an object's individual fields, and to pretty
 * print the object for display or logging.
 */
public final class SlotInfo {
	
	private int siteNumber;
	private int siteType;
	
	private int slotNumber;
	private int tierNumber;
	
	/**
	 * No range is enforced on the origin values; describe() pads them to three digits only for
	 * display.
	 */
	private int originX;		/*	slot origin, X coordinate	*/
	
	private int originY;		/*	slot origin, Y coordinate	*/
	
	private int dimension;		/*	slot dimension code (0-7), index into dimensionCodes	*/
	
	private int flags;
	
	/**
	 * Eight entries cover every value of a 3-bit code; the "n/a" entries line up with the reserved
	 * descriptions.
	 */
	private static final String[] dimensionCodes = {
            "SF", "SM", "SH", "n/a", "DF", "DM", "DH", "n/a"
	};

	private static final String[] dimensionDescriptions = {
            "single width, full height", "single width, medium size", "single width, half height",
            "reserved 1", "double width, full height", "double width, medium size",
            "double width, half height", "reserved 2"
	};

	private static final String[] directions = {
			 "N", "E", "S", "W"
	};
	
	/* -------------------------- constructor -------------------------- */
	
	public SlotInfo() { }

	/* ------------------------------ visual data presentation methods -------------------------- */

	public final String describe() {
		// describe() falls back to a marker text for an out-of-range dimension instead of indexing
		// past the array.
		String ret;
		ret = String.format("siteNumber: %02d siteType: %02d slotNumber: %02d tierNumber: %02d"
							+ " slotOrigin: (%03d,%03d) dimensions: %s",
							
							siteNumber,
							siteType,
							slotNumber,
							tierNumber,
							originX,
							originY,
							
							(dimension >= 0 && dimension <= 7) ? dimensionDescriptions[dimension]
                                                               : "(invalid slot dimension)");
		return ret;
	}
	
	public final String getDimensionCode() {
		
		// Returns null rather than throwing for codes outside 0..7.
		if (dimension < 0 || dimension > 7) {
			return null;
		}
		
		return dimensionCodes[dimension];
		
	}
	
	/**
	 * Returns the internal array itself, so a caller that writes into it changes the codes for
	 * every instance.
	 */
	static public String[] getDimensionCodes() {
		return dimensionCodes;
	}
	
	/*	Returns 1-4 for N, E, S, W (matched by the first letter), 0 otherwise	*/
	static public final int directionIndex(String dir) {

		// The empty check comes first because substring(0, 1) would throw on an empty string; a
		// null argument still throws.
		if (dir.isEmpty()) {
			return 0;
		}

		String mainDir = dir.substring(0, 1).toUpperCase();
		
		for (int i = 0; i < directions.length; i++) {
			if (directions[i].equals(mainDir)) {
				// The result is 1-based so that 0 can mean "not a direction"; for example "south"
				// gives 3.
				return i+1;
			}
		}

		return 0;
		
	}
    
	/* ---------------------------------- get/set methods --------------------------------------- */

	/**
	 * Gets the value of the site number field.
	 * 
	 * @return the site number
	 */
	public final int getSiteNumber() {
		return siteNumber;
	}

	/**
	 * Sets the value of the site number field.
	 * 
	 * @param siteNumber the site number to set
	 */
	public final void setSiteNumber(int siteNumber) {
		this.siteNumber = siteNumber;
	}
	

	/**
	 * @return the site type
	 */
	public final int getSiteType() {
		return siteType;
	}

	/**
	 * @param siteType the site type to set
	 */
	public final void setSiteType(int siteType) {
		this.siteType = siteType;
	}

	/**
	 * @return the slot number
	 */
	public final int getSlotNumber() {
		return slotNumber;
	}

	/**
	 * @param slotNumber the slot number to set
	 */
	public final void setSlotNumber(int slotNumber) {
		this.slotNumber = slotNumber;
	}

	/**
	 * @return the tier number
	 */
	public final int getTierNumber() {
		return tierNumber;
	}

	/**
	 * @param tierNumber the tier number to set
	 */
	public final void setTierNumber(int tierNumber) {
		this.tierNumber = tierNumber;
	}

	/**
	 * @return the origin x
	 */
	public final int getOriginX() {
		return originX;
	}

	/**
	 * @param originX the origin x to set
	 */
	public final void setOriginX(int originX) {
		this.originX = originX;
	}

	/**
	 * @return the origin y
	 */
	public final int getOriginY() {
		return originY;
	}

	/**
	 * @param originY the origin y to set
	 */
	public final void setOriginY(int originY) {
		this.originY = originY;
	}

	/**
	 * @return the dimension
	 */
	public final int getDimension() {
		return dimension;
	}

	/**
	 * @param dimension the dimension to set
	 */
	public final void setDimension(int dimension) {
		this.dimension = dimension;
	}

	/**
	 * @return the flags
	 */
	public final int getFlags() {
		return flags;
	}

	/**
	 * @param flags the flags to set
	 */
	public final void setFlags(int flags) {
		this.flags = flags;
	}

}	/*	end of class	*/

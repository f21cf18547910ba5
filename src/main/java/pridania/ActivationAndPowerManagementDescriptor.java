/*
 * Holds seven integer settings of one activation and power-management entry, fixed at construction
 * and exposed only through getters.
 */
package pridania;

class ActivationAndPowerManagementDescriptor {
	
	private final int siteType;
	private final int siteNumber;
	private final int powerChannel;
	private final int maxChannelCurrent;
	private final int activationTime;
	private final int deactivationTime;
	private final int powerLevel;
	

	/**
	 * Values are stored exactly as passed, with no range checks or decoding of packed fields.
	 */
	public ActivationAndPowerManagementDescriptor(int siteType, int siteNumber, int powerChannel, int maxChannelCurrent,
			int activationTime, int deactivationTime, int powerLevel) {
		super();
		this.siteType = siteType;
		this.siteNumber = siteNumber;
		this.powerChannel = powerChannel;
		this.maxChannelCurrent = maxChannelCurrent;
		this.activationTime = activationTime;
		this.deactivationTime = deactivationTime;
		this.powerLevel = powerLevel;
	}


	public final int getSiteType() {
		return siteType;
	}


	public final int getSiteNumber() {
		return siteNumber;
	}


	public final int getPowerChannel() {
		return powerChannel;
	}


	public final int getMaxChannelCurrent() {
		return maxChannelCurrent;
	}


	public final int getActivationTime() {
		return activationTime;
	}


	public final int getDeactivationTime() {
		return deactivationTime;
	}


	public final int getPowerLevel() {
		return powerLevel;
	}

	
}

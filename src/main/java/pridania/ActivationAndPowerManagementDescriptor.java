package pridania;

/**
 * Immutable holder for one descriptor's values; the values are stored as given, without range
 * checks.
 */
class ActivationAndPowerManagementDescriptor {
	
	private final int index;
	private final int type;
	private final int activationTime;
	private final int deactivationTime;
	private final int powerLevel;
	private final int timeout;
	private final int flags;
	

	public ActivationAndPowerManagementDescriptor(int index, int type, int activationTime, int deactivationTime,
			int powerLevel, int timeout, int flags) {
		super();
		this.index = index;
		this.type = type;
		this.activationTime = activationTime;
		this.deactivationTime = deactivationTime;
		this.powerLevel = powerLevel;
		this.timeout = timeout;
		this.flags = flags;
	}


	public final int getIndex() {
		return index;
	}


	public final int getType() {
		return type;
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


	public final int getTimeout() {
		return timeout;
	}


	public final int getFlags() {
		return flags;
	}

	
}

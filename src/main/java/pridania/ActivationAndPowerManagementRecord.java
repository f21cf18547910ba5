/*
 * Groups a record id with a fixed number of descriptor slots allocated at construction;
 * setDescriptor fills a slot by index and getDescriptor reads it back.
 */
package pridania;

class ActivationAndPowerManagementRecord {

	private final int recordId;
	private final int descriptorCount;

	private final ActivationAndPowerManagementDescriptor[] descriptors;
	
	
	public ActivationAndPowerManagementRecord(int recordId, int descriptorCount) {
		super();
		this.recordId = recordId;
		this.descriptorCount = descriptorCount;
		// A negative count throws NegativeArraySizeException here; slots start as null, so
		// getDescriptor returns null for any slot not yet set.
		descriptors = new ActivationAndPowerManagementDescriptor[descriptorCount];
	}
	
	
	public final int getDescriptorCount() {
		return descriptorCount;
	}


	public final int getRecordId() {
		return recordId;
	}

	
	public final void setDescriptor(int descriptorId, ActivationAndPowerManagementDescriptor descriptor) {
		// An out-of-range index is ignored without error.
		if ((descriptorId >= 0) && (descriptorId < descriptorCount)) {
			descriptors[descriptorId] = descriptor;
		}
	}


	public final ActivationAndPowerManagementDescriptor getDescriptor(int descriptorId) {
		if ((descriptorId >= 0) && (descriptorId < descriptorCount)) {
			return(descriptors[descriptorId]);
		}
		return(null);
	}

	
	

}

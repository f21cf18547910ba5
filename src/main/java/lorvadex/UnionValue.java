package lorvadex;

/**
 * This class holds a sensor reading that is either an integer value,
 * a floating point value or no value at all.
 *
 */
public final class UnionValue
{    
	// the value's base
	private int baseValue;

	// the associated value
	private int intValue;
	/**
	 * Only the field chosen by kind is meaningful, and the getters return 0 for the other one.
	 */
	private float floatValue;

	// the "active" value
	private int kind;

	public final void setBaseValue(int v) {
		this.baseValue = v;
	}

	public final int getBaseValue() {
		return this.baseValue;
	}

	public final void setIntValue(int n) {
		// Setting one kind replaces the other, and the old value is left stored but no longer
		// returned.
		this.kind = 1;
		this.intValue = n;
	}

	public final void setFloatValue(float n) {
		this.kind = 2;
		this.floatValue = n;
	}

	public final int getIntValue() {
		return this.kind == 1 ? this.intValue : 0;
	}

	public final float getFloatValue() {
		return this.kind == 2 ? this.floatValue : 0.0f;
	}

	public final int getKind() {
		return this.kind;
	}

	public final boolean hasValue() {
		return this.kind != 0;
	}

	@Override
	public final String toString()
	{
		switch(this.kind) {
		case 1:
			return String.valueOf(this.getIntValue());

		case 2:
			return String.valueOf(this.getFloatValue());

		default:
			break;
		}

		// This is returned when no value has been set, that is when kind is 0.
		return "n/a";
	}
}

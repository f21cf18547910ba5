/*
 * Data holder made only of fields and no methods; code in the same package sets and reads those
 * fields directly.
 */
package lorvadex;

public final class ScanRecord {
	int row;
	int address;
	int hubKeyHigh;
	int hubKeyLow;
	String mchManufacturer;
	String mchProduct;
    Version firmwareVersion;
	String chassisManufacturer;
	boolean selected;
	String chassisProduct;
}

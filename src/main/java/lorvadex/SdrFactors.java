package lorvadex;

import app.log.DebugLog;

public class SdrFactors
{
	// debugLog module this class instance is attached to
	private static final int  sensorDebug = DebugLog.indexOfModule("SENSORS");

    /**
     * Indexed by the 2-bit format code 0..3.
     */
    private static final String[]  analogFormatNames = {
        "Unsigned",
        "1Compl",
        "2Compl",
        "Analog"};
        
    /**
     * Indexed by linearization codes 0..11; higher codes are rejected.
     */
    private static final String[] linearizationNames = {
        "Linear", "Ln", "Log10", "Log2", 
        "E", "Exp10", "Exp2", "10verX", "Sqr", 
        "Cube", "Sqrt", "10verCube"};
        
    private int analogDataFormat; // 0 = unsigned; 1 = 1Compl; 2 = 2Compl; 3 = N/A
    private int linearization;
    private int m;
    private int tolerance;
    private int b;
    private int rExp;
    private int accuracyExp;
    private int accuracy;
    private int bExp;
    private double accuracyFactor;

    /*
     * Loads a full sensor data record from bytes read from SDR in order to convert
     * raw sensor values into float sensor value.
     * All subsequent conversions use the data loaded with this method.
     */
    public final void loadFromSdr(SdrSensor sensor)
    {
    	ByteArrayReader  reader = new ByteArrayReader(sensor.getRawRecord());
        // The format is bits 7..6 of byte 20, giving 0..3.
        analogDataFormat = (reader.readUnsignedByte(20)>>6) & 0x03;
        linearization  = reader.readUnsignedByte(23) &0x7f;

        if (linearization <= 11)
        {
            // M is 10 bits wide: bits 7..6 of byte 25 become bits 9..8. Example: byte24=0x96 and
            // byte25=0x40 give 0x196 = 406, which is positive because bit 9 is clear.
            m = signExtend(reader.readUnsignedByte(24) | ((reader.readUnsignedByte(25) & 0xc0)<<2), 10);
            tolerance = reader.readUnsignedByte(25) & 0x3f;
            b = signExtend(reader.readUnsignedByte(26) | ((reader.readUnsignedByte(27) & 0xc0)<<2), 10);

            // Accuracy is the low 6 bits of byte 27 plus the high nibble of byte 28 shifted up
            // into bits 9..6.
            accuracy = signExtend( (reader.readUnsignedByte(27) & 0x3f)
										| ((reader.readUnsignedByte(28) & 0xf0) <<2), 10);
            accuracyExp = (reader.readUnsignedByte(28)>>2) & 0x03;
            // Both exponents are signed 4-bit nibbles. Example: a high nibble of 11 gives rExp =
            // -5.
            rExp = signExtend((reader.readUnsignedByte(29)>>4) & 0x0f, 4);
            bExp = signExtend(reader.readUnsignedByte(29) & 0x0f, 4);
            // Example: accuracy 5 and accuracyExp 2 give 5*100/100 = 5.0.
            accuracyFactor = accuracy * Math.pow(10.0, accuracyExp)/100;  

	    DebugLog.info("analog data format = %d (%s)\n", analogDataFormat,
            analogDataFormat < 4 ? analogFormatNames[analogDataFormat] : "Invalid Data Format String");          
	    DebugLog.info("linearization      = %d (%s)\n", linearization,
            linearization < 12 ? linearizationNames[linearization] : "Invalid Linearization String");            
	    DebugLog.info("SdrFactors.getDataFromSdr: m=%d tolerance=%d b=%d\n", m, tolerance, b);
	    DebugLog.info("                           accuracy=%d accuracyExp=%d accuracyFactor=%f\n", accuracy,
           accuracyExp, accuracyFactor);
        DebugLog.info("                           rExp=%d bExp=%d\n", rExp, bExp);          
        
        } /* if (linearization) */
    } /* loadFromSdr() */
    
    /*
     * A static helper to sign extend a value of the given number of bits to a full int.
     */
    private static int signExtend(int value, int digits) 
    {
        // Example: signExtend(11, 4) has bit 3 set, so it gives -5; signExtend(3, 4) gives 3.
        if ((value & (1 << (digits-1))) != 0) return (value | ((-1) << digits));
        else return (value & ~( (-1) << digits));
    } /* signExtend() */

    /*
     * In one's complement a negative value is one below its two's-complement pattern. Example:
     * -1 becomes -2, which masks to 0xFE. Other formats keep the value.
     */
    private int rawPattern(int value)
    {
        return ((this.analogDataFormat == 1) && (value < 0)) ? value - 1 : value;
    } /* rawPattern() */
    
    /*
     * Takes a raw reading value (which must have the same size as an unsigned byte value)
     * and converts it to its intrinsic engineering/physical value using the
     * conversion factors of the intern SDR factor set.
     * If abslut mode = false, then the offsets are applied to convert into engineering value,
     * otherwise offsets will be ignored.
     */
    public final  boolean convertFromRaw(UnionValue accessor, boolean absoluteMode) 
    {
        int    rawValue;
        double value;
        double m;
        double b;
        double rExp, bExp;

		if (DebugLog.isDebugEnabled(sensorDebug))
			DebugLog.info("SdrFactors.convertFromRaw: rawValue = %d\n", accessor.getBaseValue());
			
        // Only codes 0..11 have a formula; higher codes fail before any conversion.
        if (this.linearization > 11)
        {
        	if (DebugLog.isDebugEnabled(sensorDebug))
        		DebugLog.error("SdrFactors.convertFromRaw: invalid linearization %d\n", this.linearization);
            return  false;
        }

        // Only the low byte of the base value is used, so the raw range is 0..255 before sign
        // handling.
        rawValue = accessor.getBaseValue() & 0xff;

        m = this.m;
        b = this.b;
        rExp = this.rExp;
        bExp = this.bExp;
        
        // Absolute mode drops the offset and uses |M|. A raw value of 0 maps straight to 0.
        if (absoluteMode == true)
        {
            if (rawValue == 0)
            {
                accessor.setFloatValue(0);
                return  true;
            }
            else
            {
                b = 0;
                if (m < 0) m = -m;
            } /* if (rawValue == 0 */
        } /* if (absoluteMode == true) */
               
		if (DebugLog.isDebugEnabled(sensorDebug))
			DebugLog.info("SdrFactors.convertFromRaw: analogDataFormat = %d\n", 
								analogDataFormat);
                
        switch (analogDataFormat)
        {
            case  0:  // unsigned
                value = rawValue;
                break;
        
            case  1:  // 1-compl
                value = signExtend(rawValue, 8);
                // a negative one's complement value is one above its two's complement reading;
                // all bits set is negative zero in one's complement
                value = (value < 0) ? value + 1 : value;
                break;
                        
            case  2:  // 2-compl
                value = signExtend(rawValue, 8);
                break;

            default:        
                if (DebugLog.isDebugEnabled(sensorDebug))
                	DebugLog.error("SdrFactors.convertFromRaw: invalid analogDataFormat %d\n",
                        this.analogDataFormat);
                return  false;
        } /* switch (analogDataFormat) */
        
		// convert inner value according to conversion factors
        value = (m * value + b * Math.pow(10.0, bExp)) * Math.pow(10.0, rExp);
        
		// do optional additional linearization
		switch(linearization)
		{
			case 0:value = value;			break;
			case 1:value = Math.log(value);	break;
			case 2:value = Math.log10(value);	break;
			case 3:value = Math.log(value)/Math.log(2);	break;
			case 4:value = Math.exp(value);	break;
			case 5:value = Math.pow(10.0, value);				break;
			case 6:value = Math.pow(2.0, value);				break;
			case 7:value = 1/value;			break;
			case 8:value = Math.pow(value, 2);				break;
			case 9:value = Math.pow(value, 3);				break;
			case 10:value = Math.sqrt(value);				break;
			case 11:value = 1/Math.pow(value, 3);			break;
			
			default: throw new ArrayIndexOutOfBoundsException
                ("Invalid linearization " + this.linearization);

        } /* switch(this.linearization) */
        accessor.setFloatValue((float)value);
        
		if (DebugLog.isDebugEnabled(sensorDebug))
			DebugLog.info("  VANILLA => %f\n", accessor.getFloatValue());		
        
        return  true;
    } /* convertFromRaw() */

    
    /*
     * Takes a conventional reading value which is expected to be given in engineering
     * unit and converts it to its raw value using the factors of the intern SDR
     * factors set.
     */
    public final  boolean convertToRaw(int analogDataFormat, UnionValue accessor,
                                	boolean absoluteMode, boolean checkResult) 
    {
        int rawValueMin;
        int rawValueMax;
		double value;
		double vanilla;
		
        int rawValue;
        int rawValueMid;
        int rawValueLow;
        int rawValueHigh;
        UnionValue testAccessor = new UnionValue();  // for testing

		if (DebugLog.isDebugEnabled(sensorDebug))
			DebugLog.info("SdrFactors.convertToRaw: floatValue = %f\n", accessor.getFloatValue());
			
		value = accessor.getFloatValue();
		vanilla = value;

        switch (this.analogDataFormat)
        {
            case  0:  // unsigned
                rawValueMin = 0;
                rawValueMax = 255;
                rawValueMid = 128;
                rawValueLow = 0;
                rawValueHigh = 255;
                break;
        
            case  1:  // 1-compl
                rawValueMin = -127;
                rawValueMax = 127;
                rawValueMid = 0;
                rawValueLow = -127;
                rawValueHigh = 127;
                break;
                        
            case  2:  // 2-compl
                rawValueMin = -128;
                rawValueMax = 127;
                rawValueMid = 0;
                rawValueLow = -128;
                rawValueHigh = 127;
                break;

            default:        
                if (DebugLog.isDebugEnabled(sensorDebug))
                	DebugLog.error("SdrFactors.convertToRaw: invalid analogDataFormat %d\n",
                        this.analogDataFormat);
                return  false;
        } /* switch (analogDataFormat) */

        // Binary search over the raw range. It assumes the converted value rises with the raw
        // value, and it stops once the midpoint no longer moves.
        do
        {
        	rawValue = rawValueMid;
			testAccessor.setBaseValue(rawPattern(rawValue));
            
            if (this.convertFromRaw(testAccessor, false) == false)
			{
            	if (DebugLog.isDebugEnabled(sensorDebug))
            		DebugLog.error("SdrFactors.convertFromRaw: cannot re-convert raw value " +
                    				accessor.getBaseValue());
                return false;
			}
        
            value = testAccessor.getFloatValue();
            if (value < vanilla)
            {
            	// Moves the midpoint halfway toward the upper bound. Example: low 0, mid 128, high
            	// 255 give 191.
            	rawValueMid = (rawValueHigh - rawValueMid) / 2 + rawValueMid;
                rawValueLow = rawValue;
            }
            else
            {
            	rawValueMid = (rawValueMid - rawValueLow) / 2 + rawValueLow;
                rawValueHigh = rawValue;
            }
        } while (rawValue != rawValueMid);
        
        // Search ends on a neighbour of the target; step one raw count when that neighbour is the
        // closer one, measured at the halfway point between the two values.
        if (vanilla > value)
        {
        	if (rawValue < rawValueMax)
        	{
        	    UnionValue accu = new UnionValue();
        		accu.setBaseValue(rawPattern(rawValue + 1));
        		
				if (this.convertFromRaw(accu, false) == false) return false;

				if (vanilla >= value + (accu.getFloatValue() - value) / 2)
					rawValue++;
			}
		}
		else if (rawValue > rawValueMin)
        {
        	UnionValue accu = new UnionValue();
            accu.setBaseValue(rawPattern(rawValue - 1));
            
            if (this.convertFromRaw(accu, false) == false) return false;
			
            if (vanilla < accu.getFloatValue() + (value - accu.getFloatValue()) / 2)
                rawValue--;
		}

		accessor.setBaseValue(rawPattern(rawValue) & 0xff);
		
		if (DebugLog.isDebugEnabled(sensorDebug))
			DebugLog.info("  RAW => %d\n", accessor.getBaseValue());
			
		// test by re-coverting into physical value
		this.convertFromRaw(accessor, false);
		// Exact comparison after converting back, so false means no raw value reproduces the value
		// exactly; the nearest raw value is still stored in the accessor.
		if (accessor.getFloatValue() != vanilla)
			return false;
         
        return  true;
    } /* convertToRaw() */

	/*
	 * TEST
	 */
	public static void main(String[] args)
	{
		SdrFactors  fac = new SdrFactors();
		fac.m = 406;
		fac.tolerance =2;
		fac.b = 128;
		fac.rExp = signExtend(11, 4);
		fac.bExp = signExtend(3, 4);
		
		UnionValue  value = new UnionValue();
		
		int rawValue = 107;
		value.setBaseValue(rawValue);
		fac.convertFromRaw(value, false);
		DebugLog.info("raw %d => vanilla %f\n", value.getBaseValue(), value.getFloatValue());
		
		rawValue = 0;
		value.setBaseValue(rawValue);
		DebugLog.info("raw %d <> vanilla %f\n", value.getBaseValue(), value.getFloatValue());
		
		fac.convertToRaw(0, value, false, false);
		DebugLog.info("raw %d <= vanilla %f\n", value.getBaseValue(), value.getFloatValue());
	}
}

package lorvadex;

/**
 * Static lookup table that maps FRU codes to addresses and names by linear search.
 */
public final class FruTable2
{
	private int code;
	private int address;
	private String name;
	
	/**
	 * Codes and addresses are not unique: address 0x00 appears three times, 0x82 and 0xA4 twice,
	 * and "AMC13" is used for two codes. Each lookup returns the first matching entry, so the
	 * order of this table decides the result.
	 */
	private static FruTable2 [] entries = {
			new FruTable2(  0, 0x20, "MCH-CM"),
			new FruTable2(  1, 0x82, "Shelf-FRU1"), 
			new FruTable2(  2, 0x00, "Shelf-FRU2"),  
			new FruTable2(  3, 0x10, "MCMC1"),
			new FruTable2(  4, 0x12, "MCMC2"), 
			new FruTable2(  5, 0x72, "AMC1"),
			new FruTable2(  6, 0x74, "AMC2"), 
			new FruTable2(  7, 0x76, "AMC3"), 
			new FruTable2(  8, 0x78, "AMC4"), 
			new FruTable2(  9, 0x7a, "AMC5"), 
			new FruTable2( 10, 0x7c, "AMC6"),
			new FruTable2( 11, 0x7e, "AMC7"), 
			new FruTable2( 12, 0x80, "AMC8"),
			new FruTable2( 13, 0x82, "AMC9"),
			new FruTable2( 14, 0x84, "AMC10"), 
			new FruTable2( 15, 0x86, "AMC11"), 
			new FruTable2( 16, 0x88, "AMC12"), 
			new FruTable2( 29, 0xa2, "AMC13"), 
			new FruTable2( 30, 0xa4, "AMC13"),  
			new FruTable2( 40, 0xa8, "CU1"), 
			new FruTable2( 41, 0xaa, "CU2"),
			new FruTable2( 50, 0xc2, "PM1"), 
			new FruTable2( 51, 0xc4, "PM2"), 
			new FruTable2( 52, 0xc6, "PM3"), 	
			new FruTable2( 53, 0xc8, "PM4"), 	
			new FruTable2( 54, 0xca, "RPM1"), 
			new FruTable2( 55, 0xcc, "RPM2"), 
			new FruTable2( 56, 0xce, "PM7"), 
			new FruTable2( 57, 0xd0, "PM8"), 
			new FruTable2( 60, 0x14, "NMCH1-CLOCK"),
			new FruTable2( 61, 0x16, "NMCH1-HUB"),
			new FruTable2( 62, 0x18, "NMCH2-CLOCK"),
			new FruTable2( 63, 0x1a, "NMCH2-HUB"),
			new FruTable2( 64, 0x1c, "NMCH1-RTM"),
			new FruTable2( 65, 0x1e, "NMCH2-RTM"),
			new FruTable2( 66, 0x08, "MCH1-E1_T1_CLK_Module"),
			new FruTable2( 67, 0x0a, "MCH2-E1_T1_CLK_Module"),
			new FruTable2( 68, 0x22, "PTM1"),
			new FruTable2( 69, 0x24, "PTM2"),
			new FruTable2( 79, 0x00, "Telco-Alarm"),
			new FruTable2( 80, 0x00, "MCH-ShM"),		
			new FruTable2(253, 0xA4, "MCH-LogicalCM"),
			new FruTable2(254, 0xA4, "MCH-LogicalShM"),
			new FruTable2(255, 0xFF, null)
	};
	
	
	public static int findAddress(int code )
	{
		for ( int i = 0; i < entries.length; i++ )
		{
			if ( entries[i].code == code )
				return entries[i].address;
		}
		
		// Returns -1 when the code is not in the table.
		return -1;
	}
	
	/**
	 * For a shared address, returns the code of the earlier entry, e.g. 0x82 gives 1, never 13.
	 */
	public static int findCode(int address)
	{
		for ( int i = 0; i < entries.length; i++ )
		{
			if ( entries[i].address == address )
				return entries[i].code;
		}
		
		return -1;
	}
	
	public static String findName(int code)
	{
		for ( int i = 0; i < entries.length; i++ )
		{
			if ( entries[i].code == code )
				return entries[i].name;
		}

		// Returns null for an unknown code, and also for code 255, whose name is null.
		return null;
	}
	
	private FruTable2( int mod2, int addr2, String name2 )
	{
		code = mod2;
		address = addr2;
		name = name2;
	}
}

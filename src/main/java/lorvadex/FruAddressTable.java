/*
 * Maps fixed site codes to addresses and names through one static table, searched linearly by
 * three static lookups; each returns the first matching entry, or -1 or null when nothing matches.
 */
package lorvadex;

public final class FruAddressTable
{
	private int code;
	private int address;
	private String name;
	
	/**
	 * Several addresses repeat, such as 0x82 for codes 1 and 13, 0x00 for codes 2, 79 and 80, and
	 * 0xA4 for codes 30, 253 and 254, so a reverse lookup of those addresses reaches only the
	 * earliest code.
	 */
	private static FruAddressTable [] entries = {
			new FruAddressTable(  0, 0x20, "MCH-CM"),
			new FruAddressTable(  1, 0x82, "Shelf-FRU1"), 
			new FruAddressTable(  2, 0x00, "Shelf-FRU2"),  
			new FruAddressTable(  3, 0x10, "MCMC1"),
			new FruAddressTable(  4, 0x12, "MCMC2"), 
			new FruAddressTable(  5, 0x72, "AMC1"),
			new FruAddressTable(  6, 0x74, "AMC2"), 
			new FruAddressTable(  7, 0x76, "AMC3"), 
			new FruAddressTable(  8, 0x78, "AMC4"), 
			new FruAddressTable(  9, 0x7a, "AMC5"), 
			new FruAddressTable( 10, 0x7c, "AMC6"),
			new FruAddressTable( 11, 0x7e, "AMC7"), 
			new FruAddressTable( 12, 0x80, "AMC8"),
			new FruAddressTable( 13, 0x82, "AMC9"),
			new FruAddressTable( 14, 0x84, "AMC10"), 
			new FruAddressTable( 15, 0x86, "AMC11"), 
			new FruAddressTable( 16, 0x88, "AMC12"), 
			new FruAddressTable( 29, 0xa2, "AMC13"), 
			new FruAddressTable( 30, 0xa4, "AMC13"),  
			new FruAddressTable( 40, 0xa8, "CU1"), 
			new FruAddressTable( 41, 0xaa, "CU2"),
			new FruAddressTable( 50, 0xc2, "PM1"), 
			new FruAddressTable( 51, 0xc4, "PM2"), 
			new FruAddressTable( 52, 0xc6, "PM3"), 	
			new FruAddressTable( 53, 0xc8, "PM4"), 	
			new FruAddressTable( 54, 0xca, "RPM1"), 
			new FruAddressTable( 55, 0xcc, "RPM2"), 
			new FruAddressTable( 56, 0xce, "PM7"), 
			new FruAddressTable( 57, 0xd0, "PM8"), 
			new FruAddressTable( 60, 0x14, "NMCH1-CLOCK"),
			new FruAddressTable( 61, 0x16, "NMCH1-HUB"),
			new FruAddressTable( 62, 0x18, "NMCH2-CLOCK"),
			new FruAddressTable( 63, 0x1a, "NMCH2-HUB"),
			new FruAddressTable( 64, 0x1c, "NMCH1-RTM"),
			new FruAddressTable( 65, 0x1e, "NMCH2-RTM"),
			new FruAddressTable( 66, 0x08, "MCH1-E1_T1_CLK_Module"),
			new FruAddressTable( 67, 0x0a, "MCH2-E1_T1_CLK_Module"),
			new FruAddressTable( 68, 0x22, "PTM1"),
			new FruAddressTable( 69, 0x24, "PTM2"),
			new FruAddressTable( 79, 0x00, "Telco-Alarm"),
			new FruAddressTable( 80, 0x00, "MCH-ShM"),		
			new FruAddressTable(253, 0xA4, "MCH-LogicalCM"),
			new FruAddressTable(254, 0xA4, "MCH-LogicalShM"),
			new FruAddressTable(255, 0xFF, null)
	};
	
	
	/**
	 * Returns -1 for an unknown code; address 0 is a real result, as for code 2.
	 */
	public static int findAddress(int code )
	{
		for ( int i = 0; i < entries.length; i++ )
		{
			if ( entries[i].code == code )
				return entries[i].address;
		}
		
		return -1;
	}
	
	/**
	 * Gives the code of the first entry with this address: findCode(0xA4) stops at code 30 and
	 * never returns 253 or 254.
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
	
	/**
	 * Code 255 is stored with a null name, so findName(255) returns null just as an unknown code
	 * does.
	 */
	public static String findName(int code)
	{
		for ( int i = 0; i < entries.length; i++ )
		{
			if ( entries[i].code == code )
				return entries[i].name;
		}

		return null;
	}
	
	/**
	 * Private, so the static table holds the only instances.
	 */
	private FruAddressTable( int code, int address, String name )
	{
		this.code = code;
		this.address = address;
		this.name = name;
	}
}

package productmapper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.ListIterator;

import app.log.DebugLog;
import lorvadex.IpmiSession;

/**
 * ProductMapper offers the possibility to initiate changes in
 * the FRU images, based on FRU manufacturer and product IDs.
 */
public class ProductMapper
{
	private static final int debugFlag = DebugLog.indexOfModule("PRODUCT_MAPPER");
	
	/**
	 * Determines, if the ProductMapper is ready to process
	 * rules.
	 */
	private boolean armed = false;
	
	/**
	 * Parser state: 1 or 2 after IF, 3 after MODIFY, 4 after END. Other lines are only used in
	 * state 2 (conditions) or state 3 (actions).
	 */
	private int parseState = 0;
	
	/**
	 * Holds MappingRule objects in file order; applyAll evaluates them in that order.
	 */
	private final LinkedList entries = new LinkedList();
	
	/**
	 * Reference to the IPMI session.
	 */
	private final IpmiSession session;
	
	public ProductMapper( IpmiSession session )
	{
		super();
		
		this.session = session;
	}
	
	/**
	 * Returns, if the ProductMapper is armed, i.e., ready to process
	 * mapping rules, which have been loaded.
	 * 
	 * @return <code>true</code> if the ProductMapper is armed, <code>false</code> otherwise
	 */
	public final boolean isArmed()
	{
		return armed;
	}
	
	/**
	 * Apply all listed rules. 
	 */
	public final void applyAll()
	{
		ListIterator it = entries.listIterator();
		
		while ( it.hasNext() )
		{
            MappingRule er = (MappingRule)it.next();
            	            
            // Null entries are skipped. A rule runs its actions only when all of its conditions
            // match.
            if ( er != null && er.matches(session) )
            	er.applyActions(session);
		}
	}
	
	/**
	 * Removes all spaces and splits on parentheses, commas, '=' and line breaks, dropping empty
	 * segments. For example "ProductId(3,0x64)" becomes ["ProductId", "3", "0x64"]. At most 10
	 * fields are kept.
	 */
	private String[] splitFields(String s)
	{
        final String sep = "(),=\n\r";
        
        int idx = 0;
        int count = 0;
        
        int seg_start = 0;
        int last_position = 0;
        
        String [] ret = new String[10];
        
        String block = s.replaceAll(" ", "");
        
        last_position = block.length() - 1;
        
        while( idx <= last_position)
        {
        	char c = block.charAt(idx);
        	boolean needSplit = false;
        	
        	for ( int i = 0; i < sep.length(); i++ )
        	{
        		if ( c == sep.charAt(i) )
        		{
        			needSplit = true;
        			break;
        		}
        	}
        	
        	// The last character closes the final segment even when it is not a separator; it is
        	// kept unless it is a separator.
        	if ( needSplit || idx == last_position )
        	{
        		int seg_end = idx;
        		// we've found the last character => we have to count it into this last block 
        		if (seg_end == last_position && !needSplit)
        			seg_end = seg_end + 1;

        		String subs = block.substring(seg_start, seg_end).trim();
        		
        		if ( subs.isEmpty() )
        		{
        			// skip empty segment
        		} 
        		else
        		{
        			ret[count] = subs;

        			if ( DebugLog.isDebugEnabled(debugFlag) )
        				System.out.println( "[" + count + "] (" + seg_start + ", " + seg_end + ") " + ret[count]);

        			count++;
        		}
        		
        		// and we also have to increment last segment start idx
        		seg_start = ++idx;
        	}
        	else
        		idx++;
        	
        }

        String [] new_ret = new String[count];
        
        for ( int i = 0; i < new_ret.length; i++)
        {
        	new_ret[i] = ret[i].trim();
        }
        
        return new_ret;
	}
	
	
	
	
	public final void processMapperFile(String fileName)
	{
		if ( DebugLog.isDebugEnabled(debugFlag))
			DebugLog.info("processMapperFile(%s)\n", fileName);
		
		MappingRule newMapping = null;
				
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(fileName));

			String line = null;
			
			while( (line = reader.readLine()) != null )
			{
				String trimmedLine = line.trim();
				
				if ( !trimmedLine.isEmpty() && !trimmedLine.startsWith("#"))
				{
					// Keywords must stand alone on their line. A new IF starts a fresh rule
					// object.
					if ( trimmedLine.equals("IF") )
					{
						if ( DebugLog.isDebugEnabled(debugFlag))
							DebugLog.info("IF\n");
						
						parseState = 1;
						
						newMapping = new MappingRule();
						
						parseState = 2;
					}
					else if ( trimmedLine.equals("MODIFY"))
					{
						if ( DebugLog.isDebugEnabled(debugFlag))
							DebugLog.info("MODIFY\n");

						parseState = 3;
					}
					else if ( trimmedLine.equals("END"))
					{
						if ( DebugLog.isDebugEnabled(debugFlag))
							DebugLog.info("END\n");
					
						
						parseState = 4;
												 
						// The rule is added at END. A rule is not added when the file ends without
						// END.
						entries.add(newMapping);
					}
					else
					{
						if ( DebugLog.isDebugEnabled(debugFlag))
							DebugLog.info("*** else ***\n");
						
						// read condition scope
						String [] fields = splitFields(trimmedLine);
						
						if ( parseState == 2 )
						{
							if ( DebugLog.isDebugEnabled(debugFlag))
								DebugLog.info("new condition\n");
							// Check Mapping condition

							// manufacturerId=8, productId=100
							// ("ManufacturerId, %d, 0x%x" )
							if ( fields[0].equals("ManufacturerId") )
							{
								int fruNo = Integer.valueOf(fields[1]);
								int manufId = 0;
								
								// Only hexadecimal values with a 0x prefix are parsed; any other
								// form leaves the ID at 0.
								if (fields[2].startsWith("0x"))
								{
									manufId = Integer.valueOf(fields[2].substring(2), 16);
								}

								ManufacturerIdCondition mID = new ManufacturerIdCondition(fruNo, manufId);
								
								newMapping.addCondition(mID);
							}
							// ("ProductId, %d, 0x%x" )
							else if ( fields[0].equals("ProductId") )
							{
								int fruNo = Integer.valueOf(fields[1]);
								int productId = 0;
								
								if (fields[2].startsWith("0x")) 
								{
									productId = Integer.valueOf(fields[2].substring(2), 16);
								}

								ProductIdCondition mID = new ProductIdCondition(fruNo, productId);
								
								newMapping.addCondition(mID);
							}
						}
						else if ( parseState == 3)
						{
							if ( DebugLog.isDebugEnabled(debugFlag))
								DebugLog.info("new action");

							
							// check for Modify conditions, here we have the case 
							// Icon = $FRU_ID,  "Computer.gif" )
							if (fields[0].equals("Icon"))
							{
								int fruNo = Integer.valueOf(fields[1]);
								
								IconAction mA = new IconAction(fruNo, fields[2].replace("\"", ""));
								
								newMapping.addAction(mA);
							}
						}
					}
				}
			}
			reader.close();

			// The mapper is armed only after the whole file has been read without an IOException.
			armed = true;
		}
		catch ( IOException ioe)
		{
			DebugLog.warning("process MapperFile: cannot open mapper file %s\n", fileName);
			
			if ( DebugLog.isDebugEnabled(debugFlag))
				ioe.printStackTrace();
		}
		catch ( NumberFormatException nfe)
		{
			// A malformed FRU number or ID leaves the mapper unarmed.
			DebugLog.warning("process MapperFile: bad number in mapper file %s (%s)\n", fileName, nfe.getMessage());
		}
	}
	
	/**
	 * Entry point, mainly for testing purpose. 
	 * 
	 * @param args	Array of program input arguments
	 */
	public static void main(String[] args)
	{
		ProductMapper pmapper = new ProductMapper(null);
		pmapper.processMapperFile("lorvadex.mapper"); 
		
		DebugLog.info("ProductMapper:\n");
		
		ListIterator it = pmapper.entries.listIterator();
		
		while ( it.hasNext() )
		{
			MappingRule er = (MappingRule)it.next();
			
            if ( er != null )
            	er.dump();
		}
	}
}

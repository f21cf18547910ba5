/*
 * Models a carrier's slot layout and turns each module's site into a drawing position on a carrier
 * image. The slot list is filled either from a carrier record in FRU data by scanCarrierInfo or
 * from a fixed 20-slot layout by makeDefaultCarrier, and both set the orientation behind the _p or
 * _l file suffix. updateNames then picks the .ini name, and loadConfig reads offsets, show flags
 * and per-slot dimension and direction into slots that must already exist. calcImagePosFromFru
 * finds a module's slot, takes its direction flags or an orientation default, and scales the slot
 * origin into image coordinates set by setImageSize.
 */
package lorvadex;

import app.log.DebugLog;
import java.awt.Point;
import java.util.ArrayList;

public final class MtcaCarrier
{
	/*
	 * flipOrientation == true : invert the portrait / landscape decision read
	 *                           from the carrier information
	 * swapAxes        == true : swap x and y values of the slot origins
	 */
	private static final int carrierDebug     = DebugLog.indexOfModule("CARRIER");
	private              boolean flipOrientation = false;
	private              boolean swapAxes        = false;

	/* Keys looked up in the carrier .ini file */
	private final String[] dimNames =
	{
			"DIM_MCH1",  "DIM_MCH2",
			"DIM_PM1",   "DIM_PM2",   "DIM_PM3",   "DIM_PM4",   "DIM_PM5",   "DIM_PM6",   "DIM_PM7",   "DIM_PM8",
			"DIM_CU1",   "DIM_CU2",
			"DIM_AMC1",  "DIM_AMC2",  "DIM_AMC3",  "DIM_AMC4",  "DIM_AMC5",  "DIM_AMC6",  "DIM_AMC7",  "DIM_AMC8",  "DIM_AMC9",  "DIM_AMC10", "DIM_AMC11", "DIM_AMC12" };

	/**
	 * Also picks the _p or _l file suffix and the default slot direction in getAmcOrientation.
	 */
	private              int     orientation; /* PORTRAIT or LANDSCAPE or LANDSCAPE_SCHROFF */

	private              String  manufacturerName;
	private              String  productName;

	/**
	 * Base name of the .ini file with no directory or extension; openIniFile builds the full path
	 * from it.
	 */
	private              String  fileName;
	private              String  iniPath;

	/**
	 * Byte 10 of the carrier record, or 1 for the default carrier.
	 */
	private              int     carrierType;
	/**
	 * Counts CU, AMC, MCH and PM sites; RTM sites go only into rtmCount.
	 */
	private              int     totalSlotCount;
	private              int     amcCount;
	private              int     cuCount;
	private              int     puCount;
	private              int     mchCount;
	private              int     rtmCount;

	/* Offset added to every computed module position */
	private int originX  = 50;
	private int originY  = 50;

	/* Slot extents seen while scanning the carrier information */
	private int maxSlotNumber = 0;
	private int minSlotNumber = 0;

	private int maxTier = 0;
	private int minTier = 0;

	private int maxOriginX = 0;
	private int maxOriginY = 0;

	/**
	 * Default drawing size of a module; calcImagePosFromFru uses it unless the caller passes sizes
	 * other than -1.
	 */
	private int moduleWidth  = 0;
	private int moduleHeight = 0;

	/**
	 * Factors from record origin units to image units, fixed in the constructor.
	 */
	private float scaleX;
	private float scaleY;

	/**
	 * Set by setImageSize and needed before calcImagePosFromFru, which measures y, and x for
	 * LANDSCAPE_SCHROFF, back from these edges.
	 */
	private int imageWidth;
	private int imageHeight;

	/**
	 * Null until the first addSlots call; entries keep record order, and their list index is what
	 * getSlotIndex returns.
	 */
	protected ArrayList<SlotInfo> slots  = null;

	/**
	 * Display flags for CU, PU and MCH sites, set from the .ini file or its fallback; this class
	 * only stores them.
	 */
	private boolean showCu  = false;
	private boolean showPu  = false;
	private boolean showMch = true;

	/**
	 * Extra shift added only to positions of PM sites, site type 11.
	 */
	private int pmXOffset = 0;
	private int pmYOffset = 0;

	/* Settings read from the carrier .ini file */
	private ResourceProperties iniFile  = null;

	/* Set some reasonable default values */
	public MtcaCarrier( int moduleWidth, int moduleHeight, int originX, int originY)
	{
		this.orientation = Orientation.PORTRAIT;

		// Module size is fixed here, so scaleX = 42 / 30 = 1.4 and scaleY = 110 / 75 ≈ 1.467.
		this.moduleWidth  = 42;
		this.moduleHeight = 110;

		// These origins last only until loadConfig, which overwrites both in either branch.
		this.originX = 18;
		this.originY = -10;

		scaleX = this.moduleWidth  / 30.0f;
		scaleY = this.moduleHeight / 75.0f;

		if( DebugLog.isDebugEnabled( carrierDebug ))
			DebugLog.info( "MtcaCarrier: scaleX = %f scaleY = %f\n", scaleX, scaleY );
	}

	/**
	 * A null name in the FRU keeps the earlier value; while no manufacturer name is known the file
	 * name falls back to default_default.
	 */
	public final void updateNames( Fru fru )
	{
		if( fru.getManufacturerName() != null )
		{
			this.manufacturerName = fru.getManufacturerName();
		}
		
		if( fru.getProductName() != null )
		{
			this.productName = fru.getProductName();
		}
		
		this.fileName = this.makeFileName( this.manufacturerName == null );
	}

	/**
	 * Clears the list in place, so the next scanCarrierInfo or makeDefaultCarrier writes from
	 * index 0.
	 */
	public final void resetCounts()
	{
		totalSlotCount = 0;
		amcCount = 0;
		cuCount = 0;
		puCount = 0;
		mchCount = 0;
		rtmCount = 0;
		
		if( slots != null )
		{
			slots.clear();
		}
	}

	/**
	 * Needs fileName and a filled slot list: the ini path comes from fileName, and dimension keys
	 * apply only to slots that already exist.
	 */
	public final void loadConfig()
	{
		iniFile = openIniFile();

		if( iniFile != null )
		{
			// With a file present, missing keys give offsets of 0 and show flags N, N, Y, unlike
			// the no-file fallback of 50 and -24.
			originX   = iniFile.getInt(    "ORIGIN_X_OFF", 0 );
			originY   = iniFile.getInt(    "ORIGIN_Y_OFF", 0 );

			// Only an exact "Y" turns a flag on; "y" or "Yes" count as off.
			showPu    = iniFile.getString( "SHOW_PU",  "N" ).equals( "Y" );
			showCu    = iniFile.getString( "SHOW_CU",  "N" ).equals( "Y" );
			showMch   = iniFile.getString( "SHOW_MCH", "Y" ).equals( "Y" );

			pmXOffset = iniFile.getInt(    "PM_X_OFF", 0 );
			pmYOffset = iniFile.getInt(    "PM_Y_OFF", 0 );

			// Keys whose site has no slot are skipped; a missing key reads as an empty string.
			for( String slotName : dimNames )
			{
				SlotInfo slotInfo;

				if(( slotInfo = getSlotFromName( slotName )) != null )
				{
					String dimSpecifier = iniFile.getString( slotName, "" );

					String dd = Toolbox.findFirstOf( dimSpecifier, "012345" );
					String dc = Toolbox.findFirstOf( dimSpecifier, "nswe"   );

					try
					{
						// The digit found in the value sets the slot dimension; if it does not
						// parse as an integer the dimension becomes 0.
						slotInfo.setDimension( Integer.parseInt( dd ));
					}
					catch( NumberFormatException ex )
					{
						slotInfo.setDimension( 0 );
					}

					// The direction letter is turned into slot flags by directionIndex;
					// getAmcOrientation reads these flags back.
					slotInfo.setFlags( SlotInfo.directionIndex( dc ));

					if( DebugLog.isDebugEnabled( carrierDebug ))
						DebugLog.info( "processChassisIniFile: %s slotDimension=%d\n",
								slotInfo.describe(),
								slotInfo.getDimension()
								 );
				}
			}
		}
		else
		{
			/* Carrier .ini file not found so go with hard coded defaults */
			originX   = 50;
			originY   = -24;

			showPu    = true;
			showCu    = false;
			showMch   = true;
		}
	}

	/* Slot orientation flags */
	final static class AmcOrientation
	{
		/**
		 * calcImagePosFromFru handles only these three exact values; any other flag value reaches
		 * its default branch and gives null.
		 */
		public final static int SLOT_ORI_NORTH  = 0x01;
		public final static int SLOT_ORI_SOUTH  = 0x02;
		public final static int SLOT_ORI_EAST   = 0x04;
	};

	/**
	 * siteIndex is a list index as returned by getSlotIndex, not a site number. Flags of 0 fall
	 * back to north for PORTRAIT and east for both landscape kinds; orientation must be 1 to 3 to
	 * index the three-entry map.
	 */
	public final int getAmcOrientation( int siteIndex)
	{
		SlotInfo slotInfo  = (SlotInfo) slots.get( siteIndex );
		int      orientationValue = slotInfo.getFlags();

		/* No flags set for the slot: derive them from the carrier orientation */
		if( orientationValue == 0 ) 
		{
			switch( OrientationMap.amcOrientationMap[ orientation - 1 ] )
			{
				case Orientation.PORTRAIT:
					orientationValue  = AmcOrientation.SLOT_ORI_NORTH;
					break;
				case Orientation.LANDSCAPE:
				case Orientation.LANDSCAPE_SCHROFF:
					orientationValue = AmcOrientation.SLOT_ORI_EAST;
					break;
				default:
					break;
			}	
		}

		return orientationValue;
	}

	/**
	 * Example: names "Alpha Beta" and "Gamma" in portrait give AlphaBeta_Gamma_p. modernize, or
	 * either name null, gives default_default_p or _l; two names that are empty after removing
	 * spaces give "_", which becomes DefaultCarrier plus the suffix.
	 */
	protected final String makeFileName( boolean modernize)
	{
		StringBuilder chassisName = new StringBuilder();

		DebugLog.info( "makeFileName:\n" );
		DebugLog.info( "   manufacturerName = \"%s\"\n", manufacturerName );
		DebugLog.info( "   productName      = \"%s\"\n", productName      );

		/* This determines the name of the carrier .ini file */
		if( modernize
		||  manufacturerName == null
		||  productName      == null )
		{
			chassisName.append( "default_default" );
		}
		else
		{
			chassisName.append( manufacturerName .replace( " ", "" ));
			chassisName.append( "_" );
			chassisName.append( productName      .replace( " ", "" ));
		}

		if( chassisName.toString().equals( "_" ))
		{
			chassisName.setLength( 0 );
			chassisName.trimToSize();
			chassisName.append( "DefaultCarrier" );
		}

		// Any orientation other than PORTRAIT, LANDSCAPE_SCHROFF included, gets _l.
		if( orientation == Orientation.PORTRAIT )
			chassisName.append( "_p" );
		else
			chassisName.append( "_l" );

		DebugLog.info( "=> fileName         = \"%s\"\n", chassisName.toString() );

		return chassisName.toString();
	}

	/**
	 * Builds the name lazily with modernize false, so the stored names are used when both are
	 * present.
	 */
	public final String getFileName()
	{
		if( this.fileName == null )
		{
			this.fileName = this.makeFileName( false );
		}

		return this.fileName;
	}

	public final void setFileName( String fileName )
	{
		this.fileName = fileName;
	}

	/**
	 * iniPath is stored before opening, so getIniPath shows the attempted path even when opening
	 * fails; an IOException is logged and gives null, which sends loadConfig to its hard-coded
	 * defaults.
	 */
	private ResourceProperties openIniFile()
	{
		ResourceProperties iniFile = null;

		iniPath = new StringBuilder()
		.append( LorvaDexMainFrame.IMAGE_DIR )
		.append( this.fileName )
		.append( ".ini" )
		.toString();

		try
		{
			iniFile = new ResourceProperties( iniPath );
		}
		catch( java.io.IOException ex )
		{
			DebugLog.warning( "MtcaCarrier.getIniFile(%s): %s\n", iniPath, ex.toString() );
		}

		DebugLog.info( "getIniFile(): filePath = %s\n", iniPath );

		return iniFile;
	}

	public final String getIniPath()
	{
		return this.iniPath;
	}

	/**
	 * Appends n empty SlotInfo objects after any existing ones and returns the new list size; n of
	 * 0 only creates the list.
	 */
	private int addSlots( int n)
	{
		if( DebugLog.isDebugEnabled( carrierDebug ))
			DebugLog.info( "addSlots(%d)\n", n );
		
		if( slots == null )
		{
			slots = new ArrayList<SlotInfo>();
		}

		SlotInfo slotInfo;

		for( int i = 0; i < n; i++ )
		{
			slotInfo = new SlotInfo();

			slots.add( slotInfo );
		}
		
		return( slots.size() );
	}

	/**
	 * Out-of-range indexes, negative ones included, give null rather than an exception.
	 */
	private SlotInfo getSlot( int idx)
	{
		SlotInfo slotInfo = null;

		try
		{
			slotInfo = (SlotInfo) slots.get( idx );
		}
		catch( IndexOutOfBoundsException ex )
		{
			/* no such slot: return null */
		}

		return slotInfo;
	}

	/**
	 * Returns the first slot matching both site type and number, or null when none matches or the
	 * list was never created.
	 */
	public final SlotInfo getSlotFromSite(     int siteType, int siteNumber )
	{
		if( DebugLog.isDebugEnabled( carrierDebug ))
			DebugLog.info( "getSlotFromSite(siteType=%d, siteNumber=%d)\n",
					siteType, siteNumber );

		if( slots == null )
		{
			DebugLog.warning( "getSlotFromSite(): slotArray == null\n" );

			return null;
		}

		for( Object object : slots )
		{
			SlotInfo slotInfo;

			if(( slotInfo = (SlotInfo) object ) != null )
			{
				if( slotInfo.getSiteType()   == siteType
				&&  slotInfo.getSiteNumber() == siteNumber )
				{
					return slotInfo;
				}
			}
		}

		return null;
	}

	/**
	 * Example: DIM_AMC10 becomes type 7, site 10, and DIM_PM3 becomes type 11, site 3; DIM_PU keys
	 * map like DIM_PM. A suffix that is not a number, or a prefix outside MCH, CU, PM, PU and AMC,
	 * gives null.
	 */
	private SlotInfo getSlotFromName( String slotName)
	{
		/* Map the .ini key to a site type and site number */
		int siteType   = -1;
		int siteNumber = -1;

		DebugLog.info( "getSlotFromName(slotName=%s)\n", slotName );

		try
		{
			if( slotName.startsWith( "DIM_MCH" ))
			{
				siteType    = 10; /* MCH */
				// substring skips the prefix length: 7 for DIM_MCH and DIM_AMC, 6 for DIM_CU,
				// DIM_PM and DIM_PU.
				siteNumber  = Integer.valueOf( slotName.substring( 7 ));
			}

			if( slotName.startsWith( "DIM_CU" )) {
				siteType    = 4; /* CU */
				siteNumber  = Integer.valueOf( slotName.substring( 6 ));
			}

			if(    slotName.startsWith( "DIM_PM"   )
				|| slotName.startsWith( "DIM_PU"   )) {
				siteType    = 11; /* PM */
				siteNumber  = Integer.valueOf( slotName.substring( 6 ));
			}

			if( slotName.startsWith( "DIM_AMC"  )) {
				siteType    = 7; /* AMC */
				siteNumber  = Integer.valueOf( slotName.substring( 7 ));
			}
		}
		catch( NumberFormatException ex )
		{
			DebugLog.error( "getSlotFromName: NumberFormatException -> giving up!\n" );

			return null;
		}

		if( siteType == -1 )
		{
			DebugLog.error( "getSlotFromName: unsupported site type (not MCH nor PM nor CU nor AMC)\n" );

			return null;
		}

		/* Find the slot with that site */
		if( slots != null )
		{
			SlotInfo slotInfo;

			for( int i = 0; i < slots.size(); i++ )
			{
				slotInfo = (SlotInfo) slots.get( i );

				if( slotInfo.getSiteType()   == siteType
						&&  slotInfo.getSiteNumber() == siteNumber ) 
				{
					return slotInfo;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the list index of the first matching slot, or -1 when nothing matches, when the list
	 * is missing, or for site type 9, which is refused before any search.
	 */
	public final int getSlotIndex( int siteType, int siteNumber )
	{
		if( DebugLog.isDebugEnabled( carrierDebug )
				&&  slots != null )
		{
			DebugLog.info( "getSlotIdx(siteType=%d, siteNumber=%d) slotArray.size()=%d\n",
					siteType, siteNumber, ( slots != null ? slots.size() : -1 ));
		}

		/* rear transition module */
		if( siteType == 9 )
		{
			if( DebugLog.isDebugEnabled( carrierDebug ))
				DebugLog.info( "getSlotIdx(): found SITE_TYPE_REAR_TRANSITION_MODULE -- skipped\n" );

			return -1;
		}

		if( slots == null )
		{
			DebugLog.warning( "getSlotIdx(): slotArray == null\n" );

			return -1;
		}

		SlotInfo slotInfo;

		for( int i = 0; i < slots.size(); i++ )
		{
			slotInfo = (SlotInfo) slots.get( i );

			if( slotInfo != null )
			{
				if( DebugLog.isDebugEnabled( carrierDebug ))
					DebugLog.info( "[%02d] %s\n", i, slotInfo.describe() );

				if( slotInfo.getSiteType()   == siteType
				&&  slotInfo.getSiteNumber() == siteNumber )
				{
					if( DebugLog.isDebugEnabled( carrierDebug ))
						DebugLog.info( "slotIdx=%d\n", i );

					return i;
				}
			}
		}

		if( DebugLog.isDebugEnabled( carrierDebug ))
			DebugLog.info( "??? (nothing appropriate found -- bailout)\n" );

		return -1;
	}

	/**
	 * Returns null when fru is null, its site has no slot, or the slot's flags are not one of the
	 * three handled directions; south also needs LANDSCAPE_SCHROFF. Portrait example with default
	 * module size, origin 63,48, imageHeight 400 and offsets 50, -24: x = 63*1.4-42 = 46.2, y =
	 * 400-48*1.467-110 = 219.6, truncated and shifted to (96, 195).
	 */
	public final Point calcImagePosFromFru( Fru fru, int amcModuleWidth, int amcModuleHeight)
	{
		float xpos;
		float ypos;

		xpos = ypos = 0;

		int moduleWidth  = this.moduleWidth;
		int moduleHeight = this.moduleHeight;

		if( fru == null )
		{
			DebugLog.error( "calcImagePosFromFru(): fru == NULL\n" );
			return null;
		}

		// -1 keeps the default for that dimension; outside PORTRAIT a given width is used as the
		// module height and a given height as the width.
		if(   amcModuleWidth != -1 )
		{
			moduleWidth  = orientation == Orientation.PORTRAIT
					? amcModuleWidth 
							: amcModuleHeight;
		}
		if( amcModuleHeight  != -1 ) 
		{
			moduleHeight = orientation == Orientation.PORTRAIT 
					? amcModuleHeight 
							: amcModuleWidth;
		}

		if( DebugLog.isDebugEnabled( carrierDebug ))
			DebugLog.info( "calcImagePosFromFru: fruId=%d orientation=%s amcModuleWidth=%d amcModuleHeight=%d\n",
					fru.getFruId(),
					orientation == Orientation.PORTRAIT ? "Portrait" : "Landscape",
							moduleWidth, moduleHeight
					);

		/* ...get the number that is used as index into slots */
		int slotIdx;

		if(( slotIdx = getSlotIndex( fru.siteType, fru.siteNumber )) == -1 ) 
		{
			DebugLog.warning( "calcImagePosFromFru: no slot index for site type %d, site number %d\n", fru.siteType, fru.siteNumber );

			return null;
		}

		SlotInfo slot;

		if(( slot = getSlot( slotIdx )) == null ) 
		{
			DebugLog.warning( "calcImagePosFromFru: no slot for site type %d, site number %d\n", fru.siteType, fru.siteNumber );

			return null;
		}

		/* power module sites get the extra PM offsets */
		boolean pm = ( fru.siteType == 11 );

		if( DebugLog.isDebugEnabled( carrierDebug ))
			DebugLog.info( "calcImagePosFromFru[FRU %d] orientation=%s slotOriginX=%d slotOriginY=%d\n",
					fru.getFruId(),
					orientation == Orientation.PORTRAIT
					? " portrait (vertical boards)"
							: " landscape (horizontal boards)",
							slot.getOriginX(), slot.getOriginY()
					);

		/* Slot flags from the .ini file, or a default from the carrier orientation */
		int amcOrientation = getAmcOrientation( slotIdx );

		DebugLog.info( "calcImagePosFromFru[FRU %d]: amcOrientation = %d\n",
				fru.getFruId(),
				amcOrientation
				);

		Point point = null;

		switch( amcOrientation )
		{
		// North: x is the scaled x origin minus the module width, and y is measured up from the
		// image bottom, less the module height.
		case AmcOrientation.SLOT_ORI_NORTH:
			xpos =  ( slot.getOriginX() * scaleX ) - moduleWidth;
			ypos  = ( imageHeight - ( slot.getOriginY() * scaleY )) - moduleHeight;

			DebugLog.info( "calcImagePosFromFru[FRU %d]: PORTRAIT xpos=%f ypos=%f\n",
					fru.getFruId(),
					xpos, ypos
					);

			if( pm )
			{
				return new Point( (int) xpos + originX + pmXOffset, (int) ypos + originY + pmYOffset );
			}
			else
			{
				return new Point( (int) xpos + originX, (int) ypos + originY );
			}

		// South is handled only for LANDSCAPE_SCHROFF; in any other orientation point stays null
		// and null is returned.
		case AmcOrientation.SLOT_ORI_SOUTH:
			if( isLandscapeSchroff() )
			{
				// Axes cross here: the slot's y origin sets the distance of x from the right edge,
				// and its x origin, plus the module width, sets the distance of y from the bottom.
				xpos = imageWidth  - ( slot.getOriginY() * scaleY );
				ypos = imageHeight - ( slot.getOriginX() * scaleX ) - moduleWidth;

				DebugLog.info( "calcImagePosFromFru[FRU %d]: LANDSCAPE_SCHROFF xpos=%f ypos=%f\n",
						fru.getFruId(),
						xpos, ypos
						);

				if( pm )
				{
					point = new Point( (int) xpos + originX + pmXOffset, (int) ypos + originY + pmYOffset );
				}
				else
				{
					point = new Point( (int) xpos + originX, (int) ypos + originY );
				}
			}

			DebugLog.info(
					"calcImagePosFromFru(fru#=%d, moduleWidth=%d, moduleHeight=%d): amcOrientation SLOT_ORI_EAST "
					+  "xpos=%f ypos=%f\n",
					fru.getFruId(),
					amcModuleWidth, amcModuleHeight, xpos, ypos
					);
			break;

		case AmcOrientation.SLOT_ORI_EAST:
			if( isLandscapeSchroff() )
			{
				// As for south, but the module height comes off x instead of the width coming off
				// y.
				xpos = imageWidth  - ( slot.getOriginY() * scaleY ) - moduleHeight;
				ypos = imageHeight - ( slot.getOriginX() * scaleX );

				DebugLog.info( "calcImagePosFromFru[FRU %d]: LANDSCAPE_SCHROFF xpos=%f ypos=%f\n",
						fru.getFruId(),
						xpos, ypos
						);

				if( pm )
				{
					return new Point( (int) xpos + originX + pmXOffset, (int) ypos + originY + pmYOffset );
				}
				else
				{
					return new Point( (int) xpos + originX, (int) ypos + originY );
				}
			}
			else
			{
				// Plain landscape: the scaled y origin less the module height gives x, the scaled
				// x origin measured up from the bottom gives y, and the point is raised a further
				// 40 units.
				xpos = ( slot.getOriginY() * scaleY) - moduleHeight;
				ypos = ( imageHeight - ( slot.getOriginX() * scaleX ));

				DebugLog.info( "calcImagePosFromFru[FRU %d]: LANDSCAPE xpos=%f ypos=%f\n",
						fru.getFruId(),
						xpos, ypos
						);

				if( pm )
				{
					return new Point( (int) xpos + originX + pmXOffset, (int) ypos + originY - 40 + pmYOffset );
				}
				else
				{
					return new Point( (int) xpos + originX, (int) ypos + originY - 40 );
				}
			}

		// Reached for flag values other than 1, 2 or 4; point is still null here.
		default:
			DebugLog.error( "calcImagePosFromFru(fru#=%d, moduleWidth=%d, moduleHeight=%d): unsupported amcOrientation=%d\n",
					fru.getFruId(),
					amcModuleWidth, amcModuleHeight, amcOrientation ); 
		}

		return point;
	}

	/**
	 * Reads a carrier record with the reader positioned at start: byte 10 is the carrier type,
	 * byte 11 holds the landscape bit (bit 7) and the slot count (low 7 bits), and 8-byte slot
	 * descriptors follow from byte 12. Example: byte 11 = 0x83 gives landscape and three
	 * descriptors at 12, 20 and 28. New slots are appended and counters add up, so call
	 * resetCounts first for a fresh layout.
	 */
	public final int scanCarrierInfo( Fru fru, int start)
	{
		ByteArrayReader mtcaData = new ByteArrayReader( fru.getFruData() );
		mtcaData.offset = start;

		carrierType = mtcaData.getByte( 10 );

		/*
		 * Bit 7 of byte 11 selects landscape (unless byte 11 is 0xff),
		 * flipOrientation inverts the result
		 */
		if( mtcaData.readUnsignedByte( 11 ) != 0xff
				&& ( mtcaData.readUnsignedByte( 11 ) & 0x80 ) != 0 ) 
		{
			if( !flipOrientation ) this.orientation = Orientation.LANDSCAPE;
			else                   this.orientation = Orientation.PORTRAIT;
		}
		else
		{
			if( flipOrientation )  this.orientation = Orientation.LANDSCAPE;
			else                   this.orientation = Orientation.PORTRAIT;
		}

		int noSlots = ( mtcaData.getByte( 11 ) & 0x7f );

		int idx = 0;

		// idx is the old size, so descriptor i fills the i-th newly added slot.
		if( slots != null )
			idx =  slots.size();

		DebugLog.info( "scan_CarrierInfo: oldArraySize = %d noSlots = %d\n", idx,noSlots );

		addSlots( noSlots );

		int offs = 12;

		for( int i = 0; i < noSlots; i++ )
		{
			SlotInfo slotInfo;
			slotInfo = (SlotInfo) slots.get( i + idx );

			// Descriptor layout: site number, site type, slot number, tier, then the y origin and
			// x origin as little-endian 16-bit values; bytes 0x30, 0x01 give 0x30 | 0x100 = 304.
			slotInfo.setSiteNumber(         mtcaData.readUnsignedByte( offs     ));
			slotInfo.setSiteType(           mtcaData.readUnsignedByte( offs + 1 ));
			slotInfo.setSlotNumber(         mtcaData.readUnsignedByte( offs + 2 ));
			slotInfo.setTierNumber(         mtcaData.readUnsignedByte( offs + 3 ));

			slotInfo.setOriginX( mtcaData.readUnsignedByte( offs + 6 ) | ( mtcaData.readUnsignedByte( offs + 7 ) << 8 ));
			slotInfo.setOriginY( mtcaData.readUnsignedByte( offs + 4 ) | ( mtcaData.readUnsignedByte( offs + 5 ) << 8 ));

			// Swapping after both values are read exchanges the record's axes without changing the
			// byte offsets.
			if( swapAxes )
			{
				int tmp          = slotInfo.getOriginX();
				slotInfo.setOriginX( slotInfo.getOriginY() );
				slotInfo.setOriginY( tmp                   );
			}

			offs += 8;

			maxSlotNumber = Math.max( maxSlotNumber, slotInfo.getSlotNumber());
			minSlotNumber = Math.min( minSlotNumber, slotInfo.getSlotNumber());

			maxTier       = Math.max( maxTier, slotInfo.getTierNumber());
			minTier       = Math.min( minTier, slotInfo.getTierNumber());

			maxOriginX    = Math.max( maxOriginX, slotInfo.getOriginX());
			maxOriginY    = Math.max( maxOriginY, slotInfo.getOriginY());

			// Site type 9 counts only in rtmCount, and unknown types are only logged; neither adds
			// to totalSlotCount.
			switch( slotInfo.getSiteType() )
			{
			case 4: /* CU */
				cuCount++;
				totalSlotCount++;
				break;

			case 7: /* AMC */
				amcCount++;
				totalSlotCount++;
				break;

			case 9: /* RTM */
				rtmCount++;
				break;

			case 10: /* MCH */
				mchCount++;
				totalSlotCount++;
				break;

			case 11: /* PM */
				puCount++;
				totalSlotCount++;
				break;

			default:
				DebugLog.error( "scan_CarrierInfo(FRU ID %d): unsupported site type %d\n",
						fru.getFruId(),
						slotInfo.getSiteType()
						);
				break;
			}
		}

		if( DebugLog.isDebugEnabled( carrierDebug ))
			DebugLog.info( "scan_CarrierInfo: found %d AMC%s, %d RTM%s, %d MCH%s, %d PU%s and %d CU%s\n",
					amcCount, amcCount>1?"s":"",
							rtmCount, rtmCount>1?"s":"",
									mchCount, mchCount>1?"s":"",
											puCount, puCount>1?"s":"",
													cuCount, cuCount>1?"s":""
					);

		return slots.size();
	}

	/**
	 * Replaces any layout with 20 portrait slots, all tier 1 at y 48, with x = 63 + 30 * index, so
	 * index 5 gives 213. Index 0 is PM 1, 1 is MCH 1, 2 to 13 are AMC 1 to 12, 14 is MCH 2, 15 is
	 * PM 2, and 16 to 19 get site type and number 0. Only totalSlotCount is set; the per-type
	 * counts stay 0.
	 */
	public final int makeDefaultCarrier()
	{
		DebugLog.info( "mtcaCarrier.make_DefaultCarrier\n" );

		resetCounts();

		carrierType = 1;

		orientation = Orientation.PORTRAIT;

		addSlots( 20 );

		final int SLOT_WIDTH     = 30;
		final int _x_tart        = 63;

		for( int i = 0; i < 20; i++ ) 
		{
			SlotInfo slot;
			slot = (SlotInfo) slots.get( i );

			slot.setSlotNumber(    i+1 );
			slot.setTierNumber(    1   ); 
			slot.setOriginX( _x_tart +           ( i * SLOT_WIDTH ));
			slot.setOriginY( 48 ); 

			switch( i )
			{
			case  0:
				slot.setSiteNumber(  1 );
				slot.setSiteType( 11 ); /* PM */
				break;

			case  1:
				slot.setSiteNumber(  1 );
				slot.setSiteType( 10 ); /* MCH */
				break;

			case  2:
			case  3:
			case  4:
			case  5:
			case  6:
			case  7:
			case  8:
			case  9:
			case 10:
			case 11:
			case 12:
			case 13:
				// Index 2 maps to AMC 1 and index 13 to AMC 12.
				slot.setSiteNumber( i - 1 );
				slot.setSiteType( 7 ); /* AMC */
				break;

			case 14:
				slot.setSiteNumber( 2     );
				slot.setSiteType( 10 ); /* MCH */
				break;

			case 15:
				slot.setSiteNumber( 2     );
				slot.setSiteType( 11 ); /* PM */
				break;

			default:
				slot.setSiteNumber( 0 );
				slot.setSiteType( 0 );
				break;
			}

			if( DebugLog.isDebugEnabled( carrierDebug ))

				DebugLog.info( "  [slotIdx %02d] siteType=%02d siteNumber=%02d slot#=%02d tier#=%02d X=%02d Y=%02d\n",
						i,
						slot.getSiteType(),
						slot.getSiteNumber(),
						slot.getSlotNumber(),
						slot.getTierNumber(),
						slot.getOriginX(),
						slot.getOriginY() 
						);
		}

		totalSlotCount =  20;

		return 20;
	}

	/**
	 * Read only by scanCarrierInfo, so set it before scanning.
	 */
	public final void setFlipOrientation( boolean flipOrientation)
	{
		this.flipOrientation = flipOrientation;
	}
	
	/**
	 * Takes effect on the next scanCarrierInfo; slots already read keep their origins.
	 */
	public final void setSwapAxes( boolean swapAxes )
	{
		this.swapAxes = swapAxes;
	}
	
	public final void setImageSize( int imageWidth, int imageHeight )
	{
		this.imageWidth  = imageWidth;
		this.imageHeight = imageHeight;
	}
	
	/**
	 * False for LANDSCAPE_SCHROFF; check isLandscapeSchroff separately.
	 */
	public final boolean isLandscape()
	{
		if( orientation == Orientation.LANDSCAPE )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final boolean isLandscapeSchroff()
	{
		if( orientation == Orientation.LANDSCAPE_SCHROFF )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final boolean isPortrait()
	{
		if( orientation == Orientation.PORTRAIT )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Pass an Orientation value from 1 to 3: getAmcOrientation indexes its map with orientation -
	 * 1.
	 */
	public final void setOrientation( int o )
	{
		this.orientation = o;
	}

	public final int getCarrierType()
	{
		return carrierType;
	}

	public final boolean isShowCu()
	{
		return showCu;
	}
	
	public final boolean isShowPu()
	{
		return showPu;
	}

	public final boolean isShowMch()
	{
		return showMch;
	}

	/**
	 * Excludes RTM sites; after makeDefaultCarrier it is 20.
	 */
	public final int getTotalSlotCount()
	{
		return this.totalSlotCount;
	}
	
	public final int getAmcCount()
	{
		return amcCount;
	}

	public final int getCuCount()
	{
		return cuCount;
	}

	public final int getPuCount()
	{
		return puCount;
	}

	public final int getMchCount()
	{
		return mchCount;
	}

	public final int getRtmCount()
	{
		return rtmCount;
	}

	/**
	 * Overwritten by the next loadConfig.
	 */
	public final void setOriginX( int v )
	{
		this.originX = v;
	}

	public final int getOriginX()
	{
		return this.originX;
	}

	public final void setOriginY( int v )
	{
		this.originY = v;
	}

	public final int getOriginY()
	{
		return this.originY;
	}

	/**
	 * Logs every slot by list index and skips null entries; logs an error instead if no list
	 * exists.
	 */
	public final void dump()
	{
		DebugLog.info( "MtcaCarrier:\n" );

		if( slots != null )
		{
			SlotInfo slotInfo;

			for( int i = 0; i < slots.size(); i++ )
			{
				DebugLog.info( "<Slot #%02d> ", i );

				if(( slotInfo = (SlotInfo) slots.get( i )) != null )
				{
					DebugLog.info( "Site #%02d Type %02d  "
							+  "Slot #%02d  tier #%02d  slot origin %3d, %3d  dimension %2s  orientation %d\n",
							slotInfo.getSiteNumber(),
							slotInfo.getSiteType(),
							slotInfo.getSlotNumber(),
							slotInfo.getTierNumber(),
							slotInfo.getOriginX(),
							slotInfo.getOriginY(),
							slotInfo.getDimensionCode(),
							slotInfo.getFlags()
							);
				}
			}
		}
		else
		{
			DebugLog.error( "MtcaCarrier: dump(): slotArray == null !!!\n" );
		}
	}
}

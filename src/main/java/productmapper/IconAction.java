/*
 * Rule action that switches the image file of one FRU in a session, looked up by its FRU ID;
 * nothing happens if the session has no FRU with that ID.
 */
package productmapper;

import app.log.DebugLog;
import lorvadex.Fru;
import lorvadex.IpmiSession;
import lorvadex.LorvaDexMainFrame;

public final class IconAction extends SystemFunction
{
	private final int fruId;
	private final String imageFileName;
	
	public IconAction( int fId, String ifn )
	{
		super();
		
		fruId = fId;
		imageFileName = ifn;
	}
	
	@Override
	public final void perform(IpmiSession session)
	{
		Fru f = session.getFru(fruId);
		
		if ( f != null )
		{
			DebugLog.info("SF_Icon: switch icon image of FRU #" + fruId + " to file " + imageFileName + "\n", new Object[0]);
			
			// Only the FRU and the file name are passed, and the other arguments are null or
			// false.
			LorvaDexMainFrame.changeModuleImageFile(f, imageFileName, null, null, false, null, null);
		}
	}

	@Override
	public final void dump()
	{
		System.out.println("SF_Icon: fruId=" + fruId + " imageFileName=" + imageFileName);
	}
}

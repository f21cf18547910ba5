/*
 * Rule condition that holds only when the session has a FRU with the given ID and its
 * getHubKeyHigh() value equals the manufacturer ID; a missing FRU gives false.
 */
package productmapper;

import lorvadex.Fru;
import lorvadex.IpmiSession;

public final class ManufacturerIdCondition extends SystemFunction
{
	private int fruId;
	private int manufacturerId;
	
	public ManufacturerIdCondition( int fId, int mId )
	{
		super();
		fruId = fId;
		manufacturerId = mId;
	}

	@Override
	public final boolean check(IpmiSession session)
	{
		Fru f = session.getFru(fruId);

		boolean res = false;

		if ( f != null )
			if ( f.getHubKeyHigh() == manufacturerId )
				res = true;

		return res;
	}

	@Override
	public final void dump()
	{
		System.out.println("SF_ManufacturerId: fruId=" + fruId + " manufacturerId=" + manufacturerId );
	}
}

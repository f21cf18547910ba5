/*
 * Rule condition that holds only when the session has a FRU with the given ID whose getHubKeyLow()
 * value equals the product ID.
 */
package productmapper;

import lorvadex.Fru;
import lorvadex.IpmiSession;

public final class ProductIdCondition extends SystemFunction
{
	private int fruId;
	private int productId;
	
	public ProductIdCondition( int fId, int pId )
	{
		super();
		fruId = fId;
		productId = pId;
	}
	

	@Override
	public final boolean check(IpmiSession session)
	{
		Fru f = session.getFru(fruId);

		boolean res = false;

		if ( f != null )
			if ( f.getHubKeyLow() == productId )
				res = true;

		return res;
	}

	@Override
	public final void dump()
	{
		System.out.println("SF_ProductId: fruId=" + fruId + " productId=" + productId );
	}
}

/*
 * Base type for rule conditions and actions: check, perform and dump each throw
 * IllegalAccessException unless a subclass overrides them, and MappingRule catches that to skip
 * the entry.
 */
package productmapper;

import lorvadex.IpmiSession;

public class SystemFunction
{
	public boolean check(IpmiSession session) throws IllegalAccessException
	{
		throw new IllegalAccessException("No check method defined");
	}
	
	public void perform(IpmiSession session) throws IllegalAccessException
	{
		throw new IllegalAccessException("No action method defined");
	}
	
	@Override
	public String toString()
	{
		return "***base class SystemFunction should not be used directly!***\n";
	}
	
	public void dump() throws IllegalAccessException
	{
		throw new IllegalAccessException();
	}
	
}

/*
 * Holds one rule as an ordered list of conditions and an ordered list of actions, all
 * SystemFunction objects. A caller checks matches first and runs applyActions only when it returns
 * true, and dump prints both lists.
 */
package productmapper;

import java.util.LinkedList;
import java.util.ListIterator;

import lorvadex.IpmiSession;

public final class MappingRule
{
	private final LinkedList conditions = new LinkedList();
	private final LinkedList actions = new LinkedList();

	public MappingRule ()
	{
		super();
	}

	
	public final void addCondition(SystemFunction f)
	{
		conditions.add(f);
	}
	
	public final void addAction(SystemFunction a)
	{
		actions.add(a);
	}
	
	/**
	 * Conditions are combined with AND in insertion order, and the first false one stops the
	 * check. A null entry fails the rule, a condition throwing IllegalAccessException is skipped,
	 * and an empty list matches.
	 */
	public final boolean matches(IpmiSession session)
	{
		ListIterator c_it = conditions.listIterator();
		
		while ( c_it.hasNext() )
		{
			SystemFunction f = 	(SystemFunction)c_it.next();
			
			if ( f != null )
			{
				try
				{
					if ( !f.check(session) )
						return false;
				}
				catch(IllegalAccessException iae)
				{
					// do nothing just process the next condition in list
				}
			}
			else
				return false;
		}
		
		return true;
	}
	
	/**
	 * Actions run in insertion order, and null entries or actions throwing IllegalAccessException
	 * are skipped without stopping the rest.
	 */
	public final void applyActions(IpmiSession session)
	{
		ListIterator c_it = actions.listIterator();
		
		while ( c_it.hasNext() )
		{
			SystemFunction f = 	(SystemFunction)c_it.next();
			
			if ( f != null)
			{
				try
				{
					f.perform(session);
				}
				catch (IllegalAccessException iae)
				{
					
				}
			}
		}
	}

	public final void dump()
	{
		System.out.println("MappingEntity:");
		
		System.out.println("*CONDITIONS*");
		ListIterator c_it = conditions.listIterator();
		while ( c_it.hasNext() )
		{
			SystemFunction f = 	(SystemFunction)c_it.next();
	
			try {
				f.dump();
			}
			catch(IllegalAccessException iae)
			{
				// do nothing just process the next condition in list
			}
		}
		
		System.out.println("*ACTIONS*");
		c_it = actions.listIterator();
		while ( c_it.hasNext() )
		{
			SystemFunction f = 	(SystemFunction)c_it.next();
	
			try
			{
				f.dump();
			}
			catch(IllegalAccessException iae)
			{
				// do nothing just process the next action in list
			}
		}
	}
}

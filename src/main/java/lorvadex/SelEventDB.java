package lorvadex;

import java.util.ArrayList;

import app.log.DebugLog;

public class SelEventDB 
{
	// look up the debug module of this class
	static
	{
		DebugLog.indexOfModule("EVENTS");
	}
    
    /// The eventes in a variable size collection
    private final ArrayList events = new ArrayList(1000);
    
    /// The collection of end-user side displayers, which are informed about changes
    /// in this database
    private final ArrayList displayers = new ArrayList();
    
    /*
     * Adds an event to the database; get its index returned (-1 on failure)
     */
    public final int add(SelEvent event)
    {
    	int index = -1;
    	// The add and the index read happen under one lock, so the index is the slot of this
    	// event.
    	synchronized(events)
    	{
    		if (events.add(event)) index = events.size()-1;
    	}
    	// Displayers are called outside the lock; a failed add still notifies them, with index -1.
    	notifyDisplayers(index, 1);
    	return index;
    } /* add() */
    
    /*
     * Gets an event from the database
     */
    public final SelEvent get(int index)
    {
    	return (SelEvent)events.get(index);
    } /* get() */
    
    /*
     * get the count of events in the current database
     */
    public final  int size()
    {
        return  events.size();
    } /* size() */
    
    /*
     * Clear the database;
     */
    public final  boolean clear()
    {
        events.clear();
        return  true;
    } /* clear() */
    
    public final  boolean addDisplayer(SelEventDisplayer displayer)
    {
        return  displayers.add(displayer);
    }
    
    private void notifyDisplayers(int index, int operation)
    {
		/*
		 * Operation parameter passed to the displayers:
		 * 1	add event to database
		 * 2	remove event from database
		 */
    	SelEventDisplayer  displayer;
    
        // Null displayers are skipped. Operation codes: 1 means added, 2 means removed.
        for (int i=0; i<displayers.size(); i++)
        if ((displayer = (SelEventDisplayer)displayers.get(i)) != null)
        	displayer.databaseChanged(index, operation);
    } /* notifyDisplayers() */
    
    /*
     * TEST ONLY
     */
    public static void main(String[] args)
    {
    	SelEventDB  db = new SelEventDB();
    	
    	SelEvent  ev;
    	ev = new SelEvent(1, 1L, 3,
					0x42, "NMCH", 0, 1, 0, "Sensor 1", 0, 
					0x10, 0x11, 0x12, "Action");
    	db.add(ev);
    	
    	ev = new SelEvent(2, 1L, 3,
					0x42, "NMCH", 0, 2, 0, "Sensor 2", 0, 
					0x10, 0x11, 0x12, "More action");
    	db.add(ev);
    	
    	ev = new SelEvent(3, 1L, 6,
					0x43, "AMC1", 0, 1, 0, "Heisser-Wechsel-Sensor", 0, 
					0x10, 0x11, 0x12, "another action");
    	db.add(ev);

    	db.dump(false);
    	
    	// now remove the event at index 1 from the database
   		ev = db.get(1);
   		int index;
   		// Removal goes through the list directly, so the displayers must be told by hand with
   		// operation 2.
   		if ((index = db.events.indexOf(ev)) != -1)
   			if (db.events.remove(index) != null)
   				db.notifyDisplayers(index, 2);	// indicating remove
    	
    	db.dump(false);
    	
    	SelEventFilter  filter = new SelEventFilter();
    	filter.selectFru(3);
    	
    	// now select events matching the filter
    	
    	int entries = db.size();
        SelEvent     event;
        
    	for (int i=0; i<entries; i++)
    	if ((event = db.get(i)) != null)
			event.matches(filter);
        
		db.dump(true);
    }
    
    public final  void  dump(boolean onlySelected)
    {
		SelEvent  event;
		
		DebugLog.info(">>>\n");	
		// Holds the events lock for the whole dump, so adds wait until it finishes.
		synchronized (events)
		{
			for (int i=0; i<events.size(); i++)
			{	
			try
			{
				if ((event = (SelEvent)events.get(i)) != null)
				if ((onlySelected == false) || (event.isSelected() == true))
				{
					DebugLog.info("<%s> ", i);	
					event.dump();
				}
			}
			catch (IndexOutOfBoundsException e)
			{
				DebugLog.info("dumpDB: exception %s\n", e.toString());
			}
			}
		}
		DebugLog.info("<<<\n");
	}
}

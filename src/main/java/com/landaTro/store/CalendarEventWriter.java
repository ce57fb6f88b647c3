/*
 * Adds one event to the device calendar on the thread that CalendarLauncher.addEvent starts, then
 * reports the outcome. run opens the PIM event list read-write and fills a new event with each
 * field the list supports. It imports and commits the event, and only when reportBack is set it
 * hands output and the two CommaList handlers to RecordTasks.startRequestLists. On failure the
 * error text is always stored through MessageStore.updateResultCode under the to address, and it
 * is also shown through the controller when reportBack is set; the list is closed in finally.
 */
package com.landaTro.store;

import com.landaTro.records.CommaList;
import com.landaTro.records.RecordTasks;
import com.landaTro.controller.landaTroSeeFi;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;

final class CalendarEventWriter implements Runnable
{
	/**
	 * to is the key used for MessageStore.updateResultCode on failure; it is not written into the
	 * event.
	 */
	private final String summary, location, to;
	private final long start;
	/**
	 * duration is added to start in milliseconds to give END; for example, start 1000000 with
	 * duration 3600000 gives an end one hour later, at 4600000.
	 */
	private final int duration;
	private final StringBuffer notes;
	private final boolean reportBack;
	private final StringBuffer output; 
	private final CommaList okHandler, errorHandler;
	private final landaTroSeeFi controller;	

	CalendarEventWriter(String title, long eventStart, int eventDuration, String venue,StringBuffer reminder,boolean send,StringBuffer request,CommaList success,CommaList failure, landaTroSeeFi pc, String address)
	{
		summary = title;
		start = eventStart;
		duration = eventDuration;
		location = venue;
		notes = reminder;
		reportBack = send;
		output = request;
		okHandler = success;
		errorHandler = failure;
		controller = pc;
		to = address;
	}

	public final void run()
	{
		EventList calendar = null;
		Event newEvent = null;
        try
		{	
	    	calendar = (EventList)PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
    	    if(calendar == null) return;	    	
	    	
		    newEvent = calendar.createEvent(); 
		    if(calendar.isSupportedField(Event.SUMMARY))
			    newEvent.addString(Event.SUMMARY, PIMItem.ATTR_NONE, summary);
			if(calendar.isSupportedField(Event.START))
			    newEvent.addDate(Event.START, PIMItem.ATTR_NONE, start);
			if(calendar.isSupportedField(Event.END))
			    newEvent.addDate(Event.END, PIMItem.ATTR_NONE, start+duration);
			// The alarm is 1800 seconds, thirty minutes before the start under the PIM ALARM rule;
			// it has its own try so that a list that rejects it still gets the remaining fields
			// and the save.
			try
			{
				if(calendar.isSupportedField(Event.ALARM))
			    	newEvent.addInt(Event.ALARM, PIMItem.ATTR_NONE, 1800);
			}
			catch(Exception e){}
			if(calendar.isSupportedField(Event.LOCATION))
				newEvent.addString(Event.LOCATION, PIMItem.ATTR_NONE, location);
			// A null notes buffer just leaves NOTE unset.
			if((notes != null) && (calendar.isSupportedField(Event.NOTE)))
				newEvent.addString(Event.NOTE, PIMItem.ATTR_NONE, notes.toString()); 
			calendar.importEvent(newEvent);
			newEvent.commit();
			
			if(reportBack)
        		RecordTasks.startRequestLists(output, okHandler, errorHandler, controller);
        }
        catch(PIMException pe)  
    	{
    		String message = "Error accessing calendar. ";
    		if(pe.getMessage() != null) message += pe.getMessage();
    		if(reportBack)
    			controller.appendMessage(message);
    		MessageStore.updateResultCode(to, (byte) 9, message);
    	}
    	catch(SecurityException se)
    	{
    		if(reportBack)
    			controller.appendMessage("See-Fi has no permission to access calendar. ");
    		MessageStore.updateResultCode(to, (byte) 9, "See-Fi has no permission to access calendar. ");
    	}
    	catch(Exception e) 
    	{
    		if(reportBack)
    			controller.appendMessage("Error accessing calendar. ");
    		MessageStore.updateResultCode(to, (byte) 9, "Error accessing calendar. ");
    	}
    	finally
   		{
   			try
   			{
   				if(calendar != null)
		    		calendar.close();
   			}
   			catch(Exception e){}
   		}
	}
}

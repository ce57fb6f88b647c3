/*
 * Builds a free/busy string for consecutive half-hour windows of the device calendar and delivers
 * it, on the thread that CalendarLauncher.startSearch starts. run fills one character per window.
 * It then either stores the string as status under key and starts the queued request lists, or
 * packs it into a '^'-separated record, encodes that with MessageCodec and sends it to the to
 * address. Failures go to the controller when reportBack is set and otherwise to
 * MessageStore.updateResultCode under key.
 */
package com.landaTro.store;

import com.landaTro.records.CommaList;
import com.landaTro.records.RecordTasks;
import com.landaTro.records.MessageCodec;
import com.landaTro.controller.landaTroSeeFi;

import java.util.Enumeration;

import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

final class CalendarSearch implements Runnable
{
	
	/**
	 * slots counts hours; each hour is split into two windows, so result holds slots * 2
	 * characters.
	 */
	private final int slots, id;
	private final CommaList okHandler, errorHandler;
	private final long time;
	private final byte mode;
	private final boolean reportBack;
	private final String key, to;
	private final landaTroSeeFi controller;
	private final StringBuffer output;
	
	CalendarSearch(int n,long start,byte type,boolean send,String msgID,landaTroSeeFi pc,StringBuffer request,CommaList success,CommaList failure,int record,String address)
	{
		slots = n;
		time = start;
		mode = type;
		reportBack = send;
		key = msgID;
		controller = pc;
		output = request;
		okHandler = success;
		errorHandler = failure;
		id = record;
		to = address;
        
	}
	
	public final void run()
	{
		long end;
		int k = slots * 2;
		char[] result = new char[k]; 
		// each slot spans just under half an hour; '1' marks a slot without events
		int segment = 0, step = 1798000;
		long segmentStart = time;
		EventList calendar = null;
		try
		{
	   		for(int i = 0; i < result.length; i++)
	    		result[i] = '0';

	    	// Only mode 1 queries the calendar; any other mode reports a string of all '0'
	    	// characters.
	    	if(mode == 1)
	    	{
	    		calendar = (EventList)PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_ONLY);
	    		if(calendar == null) return;

	    		while(segment < k)	    	
	    		{
	    			end = segmentStart + step;
	    			// Window i covers time + i*1800000 up to that start + 1798000; the 2000 ms gap
	    			// keeps a window's end off the next window's start. For example, with slots 2
	    			// the windows start at time, +30, +60 and +90 minutes.
	    			Enumeration events = calendar.items(EventList.OCCURRING, segmentStart, end, true);
	    			// A null enumeration leaves that window at '0'.
	    			if(events != null)
	    			{
	    				if(events.hasMoreElements())
	    					result[segment] = '0';
	    				else
	    					result[segment] = '1';
	    			}	 
	    			segmentStart = segmentStart + step + 2000;
	    			segment++;
	    		}
		    	calendar.close();
		    }
		    if(reportBack)
        	{	
        		MessageStore.updateStatus(String.valueOf(result), key, controller);

        		RecordTasks.startRequestLists(output, okHandler, errorHandler, controller);
        	}
        	else
        	{
        		// The fields are id, 43, "11", key, the current time, the controller's phone
        		// number, two '~' fields and the result, each followed by '^'.
        		StringBuffer request = new StringBuffer(250);
        		request.append(id).append('^');
        		request.append(43).append('^');
        		request.append("11").append('^');
        		request.append(key).append('^');
        		request.append(System.currentTimeMillis()).append('^');
        		request.append(controller.phoneNumber.toString()).append('^');
        		request.append('~').append('^');
        		request.append('~').append('^');
        		request.append(String.valueOf(result)).append('^');
        		// The record is sent in its encoded form.
        		String encoded = MessageCodec.encode(request.toString());
        		request.delete(0, request.length());
        		request.append(encoded);
        		RecordTasks.startRequest(request, to, key, controller);
        	}
		}
		catch(PIMException pe)  
    	{
    		String message = "Error accessing calendar. ";
    		if(pe.getMessage() != null) message += pe.getMessage();
    		if(reportBack)
    			controller.appendMessage(message); 
    		else
    			MessageStore.updateResultCode(key, (byte) 9, message);
    	}
    	catch(SecurityException se)
    	{
    		if(reportBack)
    			controller.appendMessage("See-Fi has no permission to access calendar. ");
    		else
    			MessageStore.updateResultCode(key, (byte) 9, "See-Fi has no permission to access calendar. ");
    	}
    	catch(Exception e) 
    	{
    		if(reportBack)
    			controller.appendMessage("Error accessing calendar. ");
    		else
    			MessageStore.updateResultCode(key, (byte) 9, "Error accessing calendar. ");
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

package com.landaTro.store;

import com.landaTro.records.CommaList;
import com.landaTro.screen.DebugResultsForm;
import com.landaTro.controller.landaTroSeeFi;

public final class CalendarLauncher 
{
	/**
	 * synchronized covers only starting the thread. Searches themselves can run at the same time.
	 * key becomes the search key and address the number the result is sent to.
	 */
	public static synchronized void startSearch(landaTroSeeFi controller,byte type,int handle,long start,int length,String address, String key,boolean send,StringBuffer output,CommaList success,CommaList failure)
	{
		new Thread(new CalendarSearch(length, start, type, send, key, controller, output, success, failure, handle, address)).start();
	}
	
	public static synchronized void startLog(DebugResultsForm form,byte type,long start,int length)
	{
		// This always logs three slots, meaning six segments, in mode 1. type and length are not
		// used.
		new Thread(new CalendarSearchLogger(3, start, form, (byte) 1)).start();
	}
	
	
	public static synchronized void addEvent(landaTroSeeFi controller,String title, long eventStart, int eventDuration, String venue,StringBuffer reminder,boolean send, StringBuffer output, String id, CommaList success, CommaList failure)
	{
		// id becomes the writer's to, which keys any stored error code.
		new Thread(new CalendarEventWriter(title, eventStart, eventDuration, venue, reminder, send, output, success, failure, controller, id)).start();
	}
}

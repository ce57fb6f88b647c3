/*
 * Runs the same half-hour window scan as CalendarSearch but writes each step to a DebugResultsForm
 * instead of sending anything; CalendarLauncher.startLog starts it with 3 slots and mode 1.
 * Windows start at RecordUtils.toLocal(time) rather than at time, and the form first shows both
 * values. For each window it shows the bounds, then every event's summary and its start and end,
 * as raw milliseconds and as Date text. It ends with the whole result string.
 */
package com.landaTro.store;

import com.landaTro.records.RecordUtils;
import com.landaTro.screen.DebugResultsForm;

import java.util.Date;
import java.util.Enumeration;

import javax.microedition.lcdui.StringItem;
import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;

final class CalendarSearchLogger implements Runnable
{
	
	private final int slots;
	private final long time;
	private final byte mode;
	private final DebugResultsForm form;
	
	CalendarSearchLogger(int n,long start,DebugResultsForm form,byte type)
	{
		slots = n;
		time = start;
		mode = type;
		this.form = form;
	}
	
	public final void run()
	{
		long end; Date t;
		int k = slots * 2;
		char[] result = new char[k]; 
		// step plus the 2000 ms added at the end of each pass moves the window by 1800000 ms, so 3
		// slots cover six windows, three hours from dayTime.
		int segment = 0, step = 1798000;
		long dayTime = RecordUtils.toLocal(time); 
		long segmentStart = dayTime;
		EventList calendar = null;
        // One Date object is reused for every timestamp shown, through setTime.
        t = new Date(segmentStart);
		// Every exception is swallowed, so a failure leaves the form with entries up to that step
		// and no FINAL RESULT line.
		try
		{
	   		for(int i = 0; i < result.length; i++)
	    		result[i] = '0';

	    	t.setTime(time);
	    	form.append(new StringItem("Search in GMT Time: ", t.toString() + " for " + time ));
	    	t.setTime(dayTime);
	    	form.append(new StringItem("Search in local Time: ", t.toString() + " for " + dayTime ));

	    	if(mode == 1)
	    	{
	    		calendar = (EventList)PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_ONLY);
	    		if(calendar == null) return;

	    		while(segment < k)
	    		{
	    			end = segmentStart + step;
	    			t.setTime(segmentStart);
	    			form.append(new StringItem("Begin Time: ", t.toString() + " for segment = " + segment  + " for " + segmentStart));
	    			t.setTime(end);
	    			form.append(new StringItem("End Time: ", t.toString() + " for segment = " + segment  + " for " + end ));
	    			form.append(new StringItem("Schedule Search Results:", "\n"));
	    			Enumeration events = calendar.items(EventList.OCCURRING, segmentStart, end, true);
	    			if(events != null)
	    			{
	    				if(events.hasMoreElements())
	    				{
	    					// A window with events stays '0'; only an empty one becomes '1', the
	    					// same as in CalendarSearch.
	    					result[segment] = '0';
	    					while(events.hasMoreElements())
	    					{
	    						Event meeting = (Event)events.nextElement();
	    						form.append(new StringItem("Event Summary: ", meeting.getString(Event.SUMMARY,0) ));
	    						form.append(new StringItem("Event Start: ", String.valueOf(meeting.getDate(Event.START,0)) ));
	    						form.append(new StringItem("Event Start: ", (new Date(meeting.getDate(Event.START, 0))).toString() ));	
				    			
	    						form.append(new StringItem("Event End: ", String.valueOf(meeting.getDate(Event.END,0)) ));
	    						form.append(new StringItem("Event End: ", (new Date(meeting.getDate(Event.END, 0))).toString()));
						    	
	    					}
	    				}
	    				else
	    					result[segment] = '1';
	    			}	 
	    			segmentStart = segmentStart + step + 2000;
	    			segment++;
	    			form.append(new StringItem("************: ", "\n"));
	    		}
		    	calendar.close();
		    }
		    form.append(new StringItem("FINAL RESULT: ", String.valueOf(result) ));
		}
		catch(Exception e){}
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

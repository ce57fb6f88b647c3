/*
 * Holds received messages in a shared Vector and starts the single MessageProcessor that consumes
 * them. The busy flag is set when a message arrives while the queue is idle, which is also the
 * only case that wakes the processor. It is cleared once removal leaves no message in STATE_NEW.
 * All three operations synchronize on the class, so the receiver and processor threads do not
 * interleave changes to the Vector.
 */
package com.landaTro.queue;

import com.landaTro.controller.landaTroSeeFi;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

public final class MessageQueue
{
	private static Vector messages = new Vector();
	
	public static boolean busy = false;
	
	/**
	 * The fixed seed makes the id sequence the same on every run.
	 */
	private static Random random = new Random(1000);
	
	private static MessageProcessor processor;
	
	//static block to create a processor
	static
	{
		processor = new MessageProcessor();
		processor.start();
		
		try
		{
			// Pauses so the new thread can reach wait() before a first enqueue notifies; a notify
			// with no waiter is lost.
			Thread.sleep(25);
		}
		catch(InterruptedException ie)
		{
			ie.printStackTrace();
		}
	}
	
	public static synchronized void enqueue(String body,String sent,Date dSent,landaTroSeeFi c)
	{
		QueuedMessage qm = null;
		
		// The >>>1 makes the value non-negative, so ids run from 1 to 1000. For example, nextInt
		// -6 becomes 2147483645, then 645, then 646.
		int id = (random.nextInt()>>>1) % 1000;
		id++;
		
		qm = new QueuedMessage(id,body,sent,null,c);
		
		if(busy)
		{
			messages.addElement(qm);
		}
		else if(!busy)
		{
			messages.addElement(qm);
			busy = true;
			
			//resume processing messages
			processor.wakeUp();
		}
		
	}
	
	public static synchronized QueuedMessage pollPending()
	{
		QueuedMessage qm = null;
		
		if(messages.size()>0)
		{
			for(int i=0; i<messages.size();i++)
			{
				qm = (QueuedMessage)messages.elementAt(i);
				if(qm.state == QueuedMessage.STATE_NEW)
				{
					qm.setState(QueuedMessage.STATE_PROCESSING);					
					return qm;
				}	
			}
		}
		
		return null;
	}
	
	public static synchronized void removeById(int id)
	{
		QueuedMessage qm = null;
		
		for(int i=0; i<messages.size();i++)
		{
			qm = (QueuedMessage)messages.elementAt(i);
			// Only the first element with this id is removed; random ids can repeat.
			if(qm.id == id)
			{
				messages.removeElementAt(i);
				break;
			}	
		}
		
		for(int i=0; i<messages.size();i++)
		{
			qm = (QueuedMessage)messages.elementAt(i);
			if(qm.state == QueuedMessage.STATE_NEW)
			{
				//break out the method
				return;
			}
		}
		
		//the following lines will only be executed if there are no undone messages left in queue
		busy = false;
	}
	
}

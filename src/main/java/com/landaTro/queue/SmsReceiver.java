/*
 * Opens a server message connection, registers the controller as its listener, and runs a worker
 * thread. Each signal() call adds one pending count and notifies the worker. The worker performs
 * one blocking receive per pending count and passes text messages to MessageQueue.enqueue. stop()
 * clears running, wakes the worker so its loop ends, and closes the connection.
 */
package com.landaTro.queue;

import com.landaTro.controller.landaTroSeeFi;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Receives SMS messages on a fixed port when signalled and 
 * posts text messages to the landaTro message queue.
 */
public final class SmsReceiver implements Runnable
{
	private boolean running = false;
	
	//how many pending signals are waiting for a receipt
	private int pendingCount = 0;
	
	private Thread thread = null;
	
	private MessageConnection mc;
	
	private landaTroSeeFi controller;
	
	public SmsReceiver(String address,byte type,landaTroSeeFi c)	
	{
		controller = c;
		mc = null;
	}
	
	public final void start() throws IOException
	{
		//initialize the thread
		running = true;
		// The connection is opened only while mc is null, so repeated start calls reuse it.
		String addr = "sms://:63297";
		
		if (mc == null)
		{	
			try
			{
				mc = (MessageConnection)Connector.open(addr);
				mc.setMessageListener(controller);
				
				if (thread == null)
				{
					thread = new Thread(this);
					thread.start();
				}
			}
			finally 
			{
			}
		}
	}
	
	public final synchronized void signal()
	{
		// Starts a worker if none exists or the old one has died; a live worker is only notified.
		if(thread == null)
		{
			thread = new Thread(this);
			
			running = true;
			thread.start();
			
			pendingCount++;
			notify();
			
			return;
		}
		else if(thread.isAlive())
		{
			pendingCount++;
			notify();
			
			return;
		}
		
		//in case of dead thread
		running = false;
		notify();
		
		thread = null;
		thread = new Thread(this);
		running = true;
		thread.start();
		
		pendingCount++;
		notify();
		
	}

	public final void run()
	{
		try
		{
			// The initial two-second pause runs before the worker begins waiting for signals.
			Thread.sleep(2000);
		}
		catch (InterruptedException ie)
		{
			controller.appendMessage("Receiver was interrupted. "+(ie.getMessage()!=null?ie.getMessage():" "));
		}
		
		while(running)
		{
			//wait until a signal is pending
			synchronized(this)
			{
				while(running&&(pendingCount==0))
				{
					try
					{
						wait();
					}
					catch (InterruptedException ie)
					{
						controller.appendMessage("Receiver was terminated by the system. "+(ie.getMessage()!=null?ie.getMessage():" "));
					}
				}
				
				// Rechecked because stop() can wake the loop with nothing pending.
				if(pendingCount != 0)
				{
					receiveMessage();
					
					pendingCount--;
				}
			}
		}
	}
	
	private synchronized void receiveMessage()
	{
		
		try
		{
			Message rmsg = null;
		
			if ((rmsg = mc.receive()) != null)
			{
				String address = rmsg.getAddress();
				
				if(rmsg instanceof TextMessage)
				{
					String body = ((TextMessage)rmsg).getPayloadText();
					if(address.indexOf(':')>1)
					{
						MessageQueue.enqueue(body,address.substring(6, address.lastIndexOf(':') > 5 ? address.lastIndexOf(':') : address.length()),null,controller);
					}
				}

			}
		
		}
		catch (SecurityException se)
		{
			controller.appendMessage(" See-Fi has no permission to send/receive message(s). Please try later. ");
		}
		catch (ConnectionNotFoundException cne)
		{
			controller.appendMessage("Connection cannot be made. Exit and restart See-Fi. ");
		}
		catch(IOException ioe)
		{
			controller.appendMessage("Network busy or missing connection. Please try later. ");
		}
		catch(Exception e)
		{
			controller.appendMessage("Error while receiving message. Exit and restart See-Fi. ");
		}
	}
	
	public final synchronized void stop()
	{
		running = false;
		// Wakes a worker blocked in wait() so it sees running is false and exits.
		notify();
		
		if (mc != null)
		{
			try 
			{
				mc.setMessageListener(null);
				mc.close();
				mc = null;
			}
			catch (ConnectionNotFoundException cne)
			{
				controller.appendMessage("Connection cannot be made. Exit and restart See-Fi. ");
			} 
			catch (IOException ioe)
			{
				controller.appendMessage("Network busy or missing connection. Please try later. ");
			}
		}

	}
}

/*
 * Holds one queued message: its id, body, sender and controller, plus a state byte that starts at
 * STATE_NEW and is overwritten as the message is handled.
 */
package com.landaTro.queue;

import com.landaTro.controller.landaTroSeeFi;

import java.util.Date;

public final class QueuedMessage
{
	public int id;
	
	public String body;
	
	public byte state;
	public static final byte STATE_NEW = 1;	
	public static final byte STATE_PROCESSING = 2;
	
	public String sender;
	
	public landaTroSeeFi controller = null;
	
	QueuedMessage(int id, String body,String sender,Date sent,landaTroSeeFi c)
	{
		this.id = id;
		
		this.body = body;
		
		this.state = STATE_NEW;
		
		this.sender = sender;
		
		this.controller = c;
	}
	
	public final int setState(byte b)
	{
		state = b;
		return state;
	}
	
}

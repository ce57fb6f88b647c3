/*
 * Keeps two shared static buffers that are filled by the first initBuffers call; later calls leave
 * both unchanged.
 */
package com.landaTro.queue;

public final class MessageBuffer
{
	private static StringBuffer addressBuffer = null;
	private static StringBuffer bodyBuffer = null;
	
	public static void initBuffers(String body,String address)
	{
		if(addressBuffer == null) 
		{
			addressBuffer = new StringBuffer(address);
		}
		
		if(bodyBuffer == null) 
		{
			bodyBuffer = new StringBuffer(body);
		}
		
		return;
	}
	
}

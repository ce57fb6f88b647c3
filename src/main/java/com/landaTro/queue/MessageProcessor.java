/*
 * Runs a background thread that empties MessageQueue. It waits until wakeUp is called, then takes
 * the next new message, handles it and removes it by id, and repeats while the queue's busy flag
 * stays set. Handling XOR-decodes the body unless it contains "MsgId#:", in which case the raw
 * text goes to invitation handling. A decoded body is parsed as a CaretRecord, and its numeric
 * status chooses the route: a response update, RecordStoreManager.handleMessage, or, for version
 * 43 records, calendar work and a '^'-separated record appended to MessageStore. Record-store and
 * other exceptions are reported through the controller, so the loop goes on.
 */
package com.landaTro.queue;

import com.landaTro.records.CaretRecord;
import com.landaTro.records.RecordUtils;
import com.landaTro.store.CalendarLauncher;
import com.landaTro.store.MessageStore;
import com.landaTro.store.RecordStoreManager;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStoreException;

public final class MessageProcessor extends Thread
{
	private boolean running = true;
	
	/**
	 * Set by run before each process() call; process() reads the body, sender and controller
	 * through this field rather than through a parameter.
	 */
	private QueuedMessage current;
	
	public final synchronized void run()
	{
		while(running && !MessageQueue.busy)
		{
			//wait until enqueue() wakes the processor up
			try
			{
				// wait() releases this object's monitor, so wakeUp can enter its synchronized
				// block and notify.
				wait();
			}
			catch(InterruptedException ie)
			{
			}
			
			//now being notified. Start processing messages
			while(MessageQueue.busy)
			{
				// pollPending marks the returned message PROCESSING so it is not picked again; it
				// returns null when nothing new is left, and the loop then repeats until
				// removeById clears busy.
				current = MessageQueue.pollPending();
				
				if(current != null)
				{
					// process() catches its own exceptions, so a failing message still reaches
					// removeById below.
					process();
					
					//remove processed message from queue
					MessageQueue.removeById(current.id);
				}
			}
		}
	}
	
	public final synchronized void wakeUp()
	{
		notify();
	}
	
	private void process()
	{
		CaretRecord cr = null;
		String body = null;
		int status = 0;
		
		boolean decrypt = true;
		
		String meetingInfo = null;
		StringBuffer sb = null;
		long meetBeginsAtGMT = 0;
		
		try
		{		
			body = current.body;
			
			// Text containing this marker is taken as plain and skips XOR decoding.
			if(current.body.indexOf("MsgId#:") > -1)
			{
				decrypt = false;
			}
			
			//decode the message before we start
			if(decrypt)
			{
				//the actual pure text 
				body = current.body;
				byte[] preBody = body.getBytes();
				// XORs every byte with 6 and turns the bytes back into a String.
				preBody = decode(preBody, 6);
				
				body = new String(preBody);
			}
			
			if (body == null)
			{
				body = null;
				cr = null;
			}
			else if (!decrypt) // this is an landaTro invite
			{
				RecordStoreManager.processInvitation(body, current.sender,current.controller);
				body = null;
				cr = null;
			}
			else
			{
				// Field 1 must hold the numeric status; a non-numeric value drops the message
				// without storing anything.
				cr = new CaretRecord(body);

				try
				{
					status = Integer.parseInt(cr.getField((byte) 1));
				}
				catch (NumberFormatException ne)
				{
					body = null;
					cr = null;

					return;
				}
				
				// Worked cases: status 30000 goes to updateResponse; 9900 goes to handleMessage;
				// 11000 falls in the second range but is dropped; 18005 falls through to the
				// version check.
				if((status >= 25888) && (status<=32887))
				{
					MessageStore.updateResponse(body, current.sender,current.controller);
					
					body = null;
					cr = null;
				}
				//response message types
				else if((status>=9800) && (status<=11800))
				{
					//only this sub-range is handled
					if((status >= 9801) && (status<=10000))
					{
						RecordStoreManager.handleMessage(cr, current.sender,current.controller);
					}
					
					body = null;
					cr = null;
				}
				else
				{
					//check version number
					String version = cr.getField((byte)2);
					// Any version other than "43" is dropped without storing a record.
					if(version.equals(String.valueOf(43)))
					{
						
						//adding events to both store & Calendar
							
						String sender_msg = cr.getField((byte) 4);
							String displayName = cr.getField((byte) 7);
							String sender = current.sender;
								
							long meetingGMT = 0;
								
							String timing = null;
								
							long nBegin = 0;
							int userDuration = 0;
							
							//parts of an 18005 invite after the begin time
							String details = null;
							String durationText = null;
								
							//invitation types
							if((status >= 18001) &&(status<=24999))
							{
									
								meetingInfo = cr.getField((byte) 9);
								timing = cr.getField((byte) 10);
								meetingGMT = Long.parseLong(cr.getField((byte)6));
							
								//the value is unused, only its format is checked
								Long.parseLong(cr.getField((byte) 5));
								// The invite status chosen here drives both the calendar calls
								// below and the message state set afterwards.
								byte checkin = RecordStoreManager.getInviteStatus(sender,current.controller);
								
								boolean proceed2Save = false;
									
								//Check Schedule (18001) and Meeting Invite (18005)
								if(status < 19000)
								{
									// Only 18001 and 18005 set proceed2Save. Every other status in
									// the range leaves it false, which forces checkin to 3 and
									// state 10.
									switch(status)
									{
										case 18001:
											proceed2Save = true;
											
											try
											{
												// Field 9 is converted with RecordUtils.toLocal; if
												// it is not numeric, the current time is used
												// instead.
												nBegin = RecordUtils.toLocal(Long.parseLong(meetingInfo));
											}
											catch(NumberFormatException nfe)
											{
												nBegin = System.currentTimeMillis();
											}
												
											try
											{
												userDuration = Integer.parseInt(timing);				
											}
											catch(NumberFormatException nfe)
											{
												userDuration = 3;
											}
												
											// The schedule search runs for every checkin value
											// except 2.
											if(checkin != 2)
												CalendarLauncher.startSearch(current.controller, checkin, 25888, nBegin, userDuration, sender, sender_msg, false, null, null, null);
											
											break;
								
										case 18005:
										{
											proceed2Save = true;
											
											//field 10 holds begin|duration|details
											int separator = timing.indexOf('|');
											String beginText = timing.substring(0, separator);
    										
    										try
											{
												meetBeginsAtGMT = RecordUtils.toLocal(Long.parseLong(beginText));
											}
											catch(NumberFormatException nfe)
											{
												// A bad begin time skips the calendar event and the
												// vibration and later forces state 10, but the
												// record is still stored.
												proceed2Save = false;
											}
											
											int durationStart = separator + 1;
											int nextSeparator = timing.indexOf('|', durationStart);
											durationText = timing.substring(durationStart, nextSeparator);
											
											int meetDuration;
											try
											{
												meetDuration = Integer.parseInt(durationText);			
											}
											catch(NumberFormatException nfe)
											{
												// Fallback duration used when the middle part is not
												// a number.
												meetDuration = 1800000;
											}
											
											details = timing.substring(nextSeparator + 1, timing.length());
											
											StringBuffer noticeLine = new StringBuffer("Organized By: ");
											noticeLine.append(displayName);
											noticeLine.append(" ").append(sender);
											
											// A calendar event is added only when the invite
											// status is 1.
											if(checkin == 1 && proceed2Save)
											{
												CalendarLauncher.addEvent(current.controller, meetingInfo, meetBeginsAtGMT, meetDuration, details, noticeLine, 
												false, null, sender_msg, null, null);
											}
											
											// Vibration failures are ignored, so they never stop
											// the record from being stored.
											if(proceed2Save && current.controller.vibrateOnMeeting == 1)
											{
												try
												{
													//vibrate the phone
													Display.getDisplay(current.controller).vibrate(2000);
												}
												catch(Exception e)
												{
												}
											}
											
											break;
										}
											
										default:
											break;
											
									}
								}
										
								// Mapping: checkin 1 gives state 7 for 18005 and 5 otherwise; 0
								// gives 4; 2 gives 6; 3 gives 10. Any other value keeps
								// PROCESSING.
								if(!proceed2Save)
								{
									checkin = 3;
								}
								
								//the message state follows the invite status
								if(checkin == 1)
								{
									if(status == 18005)
									{
										current.setState((byte) 7);
									}
									else 
									   current.setState((byte) 5);

								}
								else if(checkin == 0)
								{
									current.setState((byte) 4);
								}
								else if(checkin == 2)
								{
									current.setState((byte) 6);
								}
								else if(checkin == 3)
								{
									current.setState((byte) 10);
								}
							
							}
							
							//build the '^' separated record for the store
							sb = new StringBuffer(250);
							sb.append(31).append('^');
							sb.append(sender_msg).append('^');
							sb.append(0).append('^');
							sb.append(status).append('^');
							
							if(status == 18005)
							{
								sb.append(meetingInfo).append('^');
								// The whole field 10 is stored here, and its parsed parts are
								// stored again in the later fields.
								sb.append(timing).append('^');
							}
							else if(status == 18001)
							{
								sb.append(nBegin).append('^');
								sb.append(userDuration).append('^');
							}
							else
							{
								sb.append('~').append('^');
								sb.append('~').append('^');
							}
							
							sb.append(System.currentTimeMillis()).append('^');
							sb.append(0).append('^');
							sb.append(meetingGMT).append('^');
							sb.append(displayName).append('^');
							sb.append(sender).append('^');
							sb.append(current.state).append('^');
							
							if(status == 18005)
							{
								sb.append(new StringBuffer().append(displayName).append(" \n Meeting Invite").toString()).append('^');
								sb.append(meetBeginsAtGMT).append('^');
								sb.append(durationText).append('^');
								sb.append(details).append('^');
							}
							else if(status == 18001)
							{
								sb.append(new StringBuffer().append(displayName).append("\n Check Schedule").toString()).append('^');
								sb.append('~').append('^');
								sb.append('~').append('^');
								sb.append('~').append('^');
							}
							else
							{
								sb.append(new StringBuffer().append(displayName).append("\n Version Incompatible").toString()).append('^');
								sb.append('~').append('^');
								sb.append('~').append('^');
								sb.append('~').append('^');
							}
							
							sb.append('~').append('^');
							sb.append('~').append('^');
													
							MessageStore.appendRecord(sb);
							// Empties the buffer after its contents have been appended.
							sb.delete(0, sb.length());
					}
					else
					{
						//message is of incompatible version
						body = null;
						cr = null;
					}
					
				} // end of else
				
			} // end else
						
		}
		catch(RecordStoreException re)
		{
			// The message is still removed by run after this report.
			current.controller.appendMessage("Recordstore error. Exit and restart See-Fi. ");
		}
		catch(Exception ne)
		{
			current.controller.appendMessage("Error while processing message. Exit and restart See-Fi. ");
		}
		
		finally
		{
			// Runs after every message, whether it succeeded, failed or returned early.
			System.gc();
		}
	}

	/**
	 * Returns a new array, so the input is left unchanged. XOR is its own inverse, so decoding
	 * twice with the same seed restores the input. For example, 'a' (0x61) ^ 6 gives 0x67, which
	 * is 'g'.
	 */
	private byte[] decode(byte[] words, int seed)
	{
		byte[] processed = null;
		processed = new byte[words.length];
		
		int len = words.length;
		int i = 0;
		
		while(i<len)
		{
			//keep the original
			processed[i] = words[i];
			//xor each byte with the seed
			processed[i] = (byte)(processed[i] ^ seed);
			i++;
		}
		
		return processed;
	}
	
}

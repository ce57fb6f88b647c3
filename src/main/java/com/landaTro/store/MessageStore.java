/*
 * Keeps sent and received requests as text records in one record store and reads them back for the
 * screens. saveScheduleRequest and saveMeetingInvite write a search record, and
 * saveScheduleRequest also writes party records. Each then passes an encoded copy, built by
 * RecordUtils.buildRecord, to CalendarLauncher. Replies arrive later through updateResponse and
 * updateStatus, which rewrite one party record, and through updateResultCode, which writes a
 * result code and error text into a search record. loadMessages, showMessage, showDetails and
 * showRequestList read the same field positions back, so writers and readers must agree on every
 * position. Only appendRecord and saveNotice create the store when it is missing; the other
 * methods open it with create set to false.
 */
package com.landaTro.store;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.records.CaretRecord;
import com.landaTro.records.CommaList;
import com.landaTro.records.LookupTables;
import com.landaTro.records.PatternFilter;
import com.landaTro.records.PeerEntry;
import com.landaTro.records.PrefixFilter;
import com.landaTro.records.RecordUtils;
import com.landaTro.records.ScheduleGrid;
import com.landaTro.records.MessageCodec;
import com.landaTro.records.TextLabel;
import com.landaTro.screen.ResultsForm;
import com.landaTro.screen.ScheduleCheckForm;
import com.landaTro.screen.ScheduleMeetingForm;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * All methods share the "landaTroSrchDB" record store and are static synchronized, so one class
 * monitor serializes every open, write and close. A record is text in which each field is followed
 * by '^', and '~' marks an empty field. A search record starts "31^<searchId>^"; a party record
 * starts "32^31^<searchId>^".
 */
public final class MessageStore {
	
	/**
	 * Saves a schedule-check request and then starts the search for it. The search id is a random
	 * id followed by the current time in milliseconds. It ties the search record to its party
	 * records and is also handed to the form and to CalendarLauncher. The search record stores
	 * command 18001 in field 4 and the range end in field 5. Field 6 holds the span "3", field 7
	 * the creation time and field 13 the list summary. Field 18 holds the selected time-frame
	 * index minus one.
	 */
	public static synchronized void saveScheduleRequest(
			  ScheduleCheckForm form
			  , landaTroSeeFi landaTroMidlet) throws RecordStoreException {
		
		RecordStore searchDb = null;
		CaretRecord partyRec = null;
		StringBuffer searchId = new StringBuffer(25);
		long requestedFor  = 0;
		searchId.append(RecordUtils.randomId());
		searchId.append(System.currentTimeMillis());

		try {
			long currTime = 0;
			currTime = System.currentTimeMillis();
			
			// open the search db
			searchDb = RecordStore.openRecordStore(
										"landaTroSrchDB",
										false);
			
			// The index is stored minus one in field 18. For example, index 2 is stored as "1",
			// and showRequestList then picks LookupTables.hourTable[1].
			int schSpan = form.timeFrame.getSelectedIndex();
			
			// meeting invitee details from form
			StringBuffer attendees = form.attendees.selectedNames();
			// Names and numbers come as two separate comma lists. The loop below pairs them by
			// position, so entry n of one list must belong to entry n of the other.
			StringBuffer attendeesMsisdn = form.attendees.selectedAddresses();
			
			StringBuffer requestId = new StringBuffer(25);
			StringBuffer venueRem = new StringBuffer(25);
			
			// The range end is sent as UTC text in requestId and is also stored raw in field 5.
			// showMessage shows field 5 as the "For" date and as the first time of the frame.
			requestedFor = form.getRangeEndMillis();
			requestId.append(RecordUtils.toUtc(requestedFor));
			// venueRem is "3". It goes into the built record and into field 6, where showMessage
			// multiplies it by 3,600,000 ms. A field 5 time of 09:00 is therefore shown as 09:00
			// to 12:00.
			venueRem.append(3);
			
			// The outgoing copy uses the same id and values as the stored record. It is replaced
			// in place by its encoded form only after the store has been written and closed.
			StringBuffer rawData = 
				RecordUtils.buildRecord(
										landaTroMidlet
										, 18001
										, searchId
										, System.currentTimeMillis()
										, 9
										, form.getTimeFrameLabel()
										, requestId
										, venueRem);
				
			// Field 1 "31" marks a search record, so the "31^" prefix in loadMessages finds it and
			// skips the "32^" party rows. Field 3 is read by loadMessages as the pending flag. A
			// value of 1 with command 18001 makes it copy field 5 into lastSeen.
			StringBuffer searchVO = new StringBuffer(250);
			
			searchVO.append(31);	searchVO.append('^');
			searchVO.append(searchId.toString());		searchVO.append('^');
			searchVO.append(1);	searchVO.append('^');			
			searchVO.append(18001);		searchVO.append('^');
			searchVO.append(requestedFor);				searchVO.append('^');
			searchVO.append(venueRem.toString());		searchVO.append('^');
			searchVO.append(currTime);					searchVO.append('^');
			searchVO.append(0);	searchVO.append('^');
			searchVO.append(9);	searchVO.append('^');
			// Fields 10 to 12 start as '~'. Field 12 is the result code that updateResultCode
			// fills in later; while it is '~', showMessage treats the status as 0, "Waiting to be
			// processed".
			searchVO.append('~');	searchVO.append('^');
			searchVO.append('~');	searchVO.append('^');
			searchVO.append('~');	searchVO.append('^');
			
			// Field 13 is the text loadMessages shows for this entry. The newline puts the heading
			// and the chosen time-frame label on separate lines.
			StringBuffer summary = new StringBuffer();
			summary.append("Check Schedule ").append( '\n' ).append(form.getTimeFrameLabel());
			searchVO.append(summary.toString())   ;	searchVO.append('^');	
			// Fields 14 to 17 stay '~' for a schedule check. A meeting invite uses those positions
			// for time, duration, location and attendees.
			searchVO.append('~');	searchVO.append('^');	
			searchVO.append('~');	searchVO.append('^');
			searchVO.append('~');   searchVO.append('^');
			searchVO.append('~');   searchVO.append('^');
			searchVO.append(schSpan - 1);	searchVO.append('^');
			
			
			// Party record layout is 32, 31, search id, number, name, modified time, status.
			// Fields 6 and 7 stay '~' until updateResponse or updateStatus fills them.
			// showRequestList shows a '~' status as "Waiting".
			StringBuffer partyObj = new StringBuffer(50);
			partyObj.append(32); partyObj.append('^');
			partyObj.append(31); partyObj.append('^');
			partyObj.append(searchId.toString());  		partyObj.append('^');
			partyObj.append(landaTroMidlet.phoneNumber.toString());  partyObj.append('^');
			partyObj.append(landaTroMidlet.userName.toString());     partyObj.append('^');
			partyObj.append('~');					partyObj.append('^');
			partyObj.append('~');					partyObj.append('^');
			
			// One seven-field CaretRecord is reused for every party row. Only fields 4 and 5
			// change per invitee, so each row is written with fields 6 and 7 still '~'.
			partyRec = new CaretRecord((byte) 7);
			partyRec.setText(partyObj.toString());
			
			// Both lists are read by position, from 1 up to partyList.getCommaCount(). The number
			// list is indexed with the count of the name list.
			CommaList partyList = new CommaList(attendees.toString(), ',');  // invited parties
			CommaList partMsisdn= new CommaList(attendeesMsisdn.toString(), ',');

			// save the search record
			byte[] recData = searchVO.toString().getBytes();
			// addRecord returns the store id of the search record. That id is later passed to
			// form.showResult, and showMessage, showDetails and showRequestList look records up by
			// it.
			int recId = 
				searchDb.addRecord(
							    recData
							    , 0
							    , recData.length);
				
				// save the party Obj
				recData = partyRec.getText().getBytes();
				// The first party record carries the organizer's own number and name. updateStatus
				// finds it by matching field 4 against landaTroMidlet.phoneNumber.
				searchDb.addRecord(
							     recData
							     , 0
							     , recData.length
							    );
				// one party record per invitee
				for(byte n = 1; n <= partyList.getCommaCount(); n++) {
					// Field 4 gets the invitee's number, which updateResponse matches against the
					// sender of a reply. Field 5 gets the display name that showRequestList lists.
					partyRec.setField(
								      (byte) 4
								      ,partMsisdn.getField(n));
					partyRec.setField(
								    (byte) 5
								    ,partyList.getField(n));
					recData = partyRec.getText().getBytes();
					
					// save the party Obj
					searchDb.addRecord(
								     recData
								     , 0
								     , recData.length
								    );
				}
			
			// close search store
			searchDb.closeRecordStore();
			// Nulling the reference after the explicit close keeps the finally block from closing
			// the store a second time.
			searchDb = null;
			
			// rawData is emptied and refilled in place, so CalendarLauncher receives the encoded form of
			// the built record rather than the record text.
			String encodedRecord = MessageCodec.encode(rawData.toString());
            rawData.delete(0,rawData.length());
			rawData.append(encodedRecord);
			
			// The form gets the new search id and record id first. Then startSearch receives the
			// range end, the organizer's number, the search id, the encoded record and both
			// invitee lists.
			form.showResult(searchId,recId);
 				
			// trigger search
			CalendarLauncher.startSearch(
								landaTroMidlet
								,(byte) 1
								, 0
								, requestedFor
								, 3
								, landaTroMidlet.phoneNumber.toString()
								, searchId.toString()
								, true
								, rawData
								, partyList
								, partMsisdn
					);
		}
		finally {
			// The store is closed here only when an exception left it open; on success the
			// reference is already null.
			MessageStore.closeStore(searchDb);
		}			    
	}
	
	/**
	 * Saves a meeting invite as a single search record with command 18005 and no party records,
	 * hands it to CalendarLauncher.addEvent, and returns the new search id. Field 5 holds the
	 * subject and field 6 holds "utc|duration ms|location". Fields 14 to 17 hold the raw time, the
	 * duration, the location and the attendee numbers. Field 18 stays '~', so showRequestList's
	 * parse of it fails and the hour index falls back to 1.
	 */
	public static synchronized StringBuffer saveMeetingInvite(
											  ScheduleMeetingForm form
											  , landaTroSeeFi landaTroMidlet) throws RecordStoreException {

		RecordStore searchDb = null;
		// If opening the store throws, the exception propagates and the return below is never
		// reached, so a caller never receives the null value.
		StringBuffer searchId = null;
		long meetTime = 0;
				
		try {
			long currTime = 0;
            currTime = System.currentTimeMillis();
            searchId = new StringBuffer(25);
            searchId.append(RecordUtils.randomId());
            searchId.append(System.currentTimeMillis());
				
			// open the search store
			searchDb = RecordStore.openRecordStore(
							    "landaTroSrchDB"
							    , false);
				
			// meeting invitee details from form
			StringBuffer attendees = form.attendees.selectedNames();
			StringBuffer attendeesMsisdn = form.attendees.selectedAddresses();
			StringBuffer requestId = new StringBuffer(25);
			StringBuffer venueRem  = new StringBuffer(25);
				
			requestId.append(RecordUtils.sanitize(form.subject.getString()));
			// An empty location is stored as '~' so the field is never empty. showMessage and
			// showDetails test for '~' and then show an empty label instead.
			StringBuffer meetLoc = 
				new StringBuffer(RecordUtils.sanitize(((form.location.getString().length() == 0) 
                                    ? String.valueOf('~') 
                                    : form.location.getString())));
				
			meetTime = form.meetingTime.getDate().getTime();
			// For a one-hour meeting at "Room 4", venueRem becomes "<utc time>|3600000|Room 4".
			// This text goes into the built record and into field 6.
			venueRem.append(RecordUtils.toUtc(meetTime)); 
			venueRem.append('|');
			venueRem.append(form.getDurationMillis());
			venueRem.append('|');
			venueRem.append(meetLoc.toString());
				
				// The built record carries command 18005, a null time-frame label, the sanitized
				// subject and the pipe-joined details.
				StringBuffer rawData = 
											RecordUtils.buildRecord(
																	landaTroMidlet
																	, 18005
																	, searchId
																	, System.currentTimeMillis()
																	, 9
																	, null
																	, requestId
																	, venueRem);
			StringBuffer searchVO = new StringBuffer(250);
			
			searchVO.append(31);	searchVO.append('^');
			searchVO.append(searchId.toString());		searchVO.append('^');
			searchVO.append(1);	searchVO.append('^');			
			searchVO.append(18005);		searchVO.append('^');
			searchVO.append(requestId.toString());		searchVO.append('^');
			searchVO.append(venueRem.toString());		searchVO.append('^');
			searchVO.append(currTime);					searchVO.append('^');
			searchVO.append(0);	searchVO.append('^');
			searchVO.append(9);	searchVO.append('^');
			searchVO.append('~');	searchVO.append('^');
			searchVO.append('~');	searchVO.append('^');
			searchVO.append('~');	searchVO.append('^');
			
			StringBuffer summary = new StringBuffer("Meeting Invite ").append('\n').append(requestId.toString());
			searchVO.append(summary.toString());
			searchVO.append('^');
			// Fields 14 to 16 repeat time, duration and location as separate raw values, so
			// showMessage and showDetails can read them without splitting field 6.
			searchVO.append(meetTime);	
			searchVO.append('^');
			searchVO.append(form.getDurationMillis());
			searchVO.append('^');
			searchVO.append(meetLoc.toString());  //location
			searchVO.append('^');
			// attendee numbers without the trailing separator
			String requestor = attendeesMsisdn.toString();
			requestor = requestor.substring(0,(attendeesMsisdn.length() - 1));
			// Field 17 keeps the comma-separated attendee numbers. showDetails prints it as-is
			// under "Attendees".
			searchVO.append(requestor);
			searchVO.append('^');
			searchVO.append('~');					
			searchVO.append('^');

			// The two lists are not stored for an invite; they are passed on to addEvent.
			CommaList partyList = new CommaList(attendees.toString(), ',');  // invited parties
			CommaList partMsisdn= new CommaList(attendeesMsisdn.toString(), ',');
			
				// save the search record
       	    byte[] recData = searchVO.toString().getBytes();
			searchDb.addRecord(
								recData
								, 0
								, recData.length
			);
			// The store is closed and the reference nulled before encoding and addEvent, so the
			// finally block finds nothing left to close.
			searchDb.closeRecordStore();
			searchDb = null;
			
			String encodedRecord = MessageCodec.encode(rawData.toString());
			rawData.delete(0, rawData.length());
            rawData.append(encodedRecord);
	  
            // addEvent receives the subject, time, duration, location and the raw attendee buffer,
            // which still has its trailing separator. It also gets the encoded record, the search
            // id and both lists.
            CalendarLauncher.addEvent(
					landaTroMidlet,
					requestId.toString(),
					meetTime, 
					form.getDurationMillis(),
					meetLoc.toString(),
					attendeesMsisdn,
					true,
                    rawData,
                    searchId.toString(),
                    partyList,
		            partMsisdn);				
		  }
		finally {
			MessageStore.closeStore(searchDb);
			}
        // The same id was written as field 2, so callers can pass it to deleteMatching or
        // updateResultCode.
        return searchId;
	}
	/**
	 * Lists every search record as a PeerEntry. Each entry holds the record id in index, the
	 * search id from field 2 in slots, field 3 in pending and the command from field 4 in
	 * priority. name holds the field 13 summary plus a newline. Only the first 15 entries are
	 * kept; the search and party records of the others are deleted from the store.
	 */
	public static synchronized Vector loadMessages() throws RecordStoreException {
		RecordStore searchDb = null;
		
		StringBuffer filter  = new StringBuffer();
		StringBuffer message = new StringBuffer(50);
		
		Vector messageList   = new Vector();
		Vector misfits       = null;
		
		
		try {
		    filter.append(31); filter.append('^');
		    searchDb = 
			    	RecordStore.openRecordStore(
			    						 "landaTroSrchDB",
	                    				 false);
	    	// The "31^" prefix matches search records but not party records, which begin "32^".
	    	PrefixFilter msgFilter = new PrefixFilter(filter);
		    boolean latestFirst = false;
		    // No comparator is given, so the code does not choose the enumeration order. The first
		    // two ids are compared to decide the order.
		    RecordEnumeration msgList = searchDb.enumerateRecords(msgFilter,null,false);
		    // With zero or one record the order does not matter, so latestFirst stays false.
		    if(msgList.numRecords() > 1) {
		    	int eldestRecId = msgList.nextRecordId();
		    	int latestRecId = msgList.nextRecordId();
		    	// ascending ids come oldest first, so reverse them
		    	if(eldestRecId < latestRecId) {
		        	latestFirst = true;
		        }
		        // reset is needed because the two nextRecordId calls above consumed the first two
		        // entries.
		        msgList.reset();
		    }

		    CaretRecord parser = new CaretRecord((byte) 18);	
		    while(msgList.hasNextElement()) {
		    	PeerEntry entry = new PeerEntry();     	
		        entry.index = msgList.nextRecordId();
		        byte[] rawData = 
		        	searchDb.getRecord(entry.index);
		    	parser.setText(new String(rawData));
		        entry.slots = parser.getField((byte) 2);
		        try {
		        	// An unparsable field 3 is treated as 1.
		        	entry.pending = Integer.parseInt(parser.getField((byte) 3));
		        }
		        catch(NumberFormatException nfe) {
		           entry.pending = 1;  //default
		        }
		        entry.lastSeen = 0;
		        try {
		        	// An unparsable command becomes 0, which falls to the default branch below.
		        	entry.priority = Integer.parseInt(parser.getField((byte) 4));
		        }
		        catch(NumberFormatException nfe) {
		        	entry.priority = 0;  //default
		        }
		        // Every branch appends field 13. Pending schedule checks also copy field 5 into
		        // lastSeen. For 18001 or 18005 with a field 3 other than 0 or 1, nothing is
		        // appended, so name is just the newline.
		        switch(entry.priority) {
		        case 9801: 
		        case 9803: {
		            	message.append(parser.getField((byte) 13));
		            	break;
		           	}
		        case 18001: {
		            	if(entry.pending == 1) {
		            		// This parse has no catch, so a non-numeric field 5 here ends the
		            		// whole load with a NumberFormatException.
		            		entry.lastSeen = Long.parseLong(parser.getField((byte) 5));
		            	    message.append(parser.getField((byte) 13));
		            	   }
		            	  else if(entry.pending == 0) {
		            		message.append(parser.getField((byte) 13));
		            	  }
		        	    break;
		        	   }
		        case 18005: {
	        		if(entry.pending == 1) {
	        			message.append(parser.getField((byte) 13));
	        	    }
	        		else if(entry.pending == 0) {
	        			message.append(parser.getField((byte) 13));
	        	    }
	        		break;
		            }
		        default:
		        	message.append(parser.getField((byte) 13));
		        	break;
		        }
		    	message.append('\n');
		    	entry.name = message.toString();
		    	// Inserting at position 0 reverses the enumeration order. For example, ids 4, 5
		    	// and 6 end up as 6, 5, 4.
		    	if(latestFirst) {
		        	messageList.insertElementAt(entry, 0);   	
		        }
		     	else {
		    		messageList.addElement(entry);
                }
		    	message.delete(0,message.length());
		    }
		    // The enumeration is destroyed and the store closed before housekeeping, because
		    // deleteMatching opens the store itself.
		    msgList.destroy();
		    searchDb.closeRecordStore();
		    searchDb = null;
		    
		    // keep at most 15 messages
		    if(messageList.size() > 15) {
		         misfits = new Vector();
		         for(int r = 15; r < messageList.size(); r++) {
			         misfits.addElement(messageList.elementAt(r));
		         }
    	    	 int numMisfits = messageList.size() - 15;
    	    	 for(int r2=1; r2 <= numMisfits; r2++) {
    	    		 messageList.removeElementAt(15);
    	    	 }
		         
		    }
		    //housekeeping
		    if(misfits != null) {
		    	for(int r = 0; r < misfits.size(); r++) {
		    		PeerEntry misfit = (PeerEntry) misfits.elementAt(r);
		    		// slots holds the search id, so deleteMatching removes the search record
		    		// together with its party rows. This thread already holds the class monitor,
		    		// so the nested synchronized call re-enters it.
		    		MessageStore.deleteMatching(misfit.slots);
		    	}
		    	misfits.removeAllElements();
		    }
		}
		finally {
			MessageStore.closeStore(searchDb);
		}
		return(messageList);
	}
	/**
	 * Adds already-formatted record text as one new record, creating the store if it is missing.
	 * Errors are printed rather than thrown, so a caller cannot tell whether the record was
	 * stored.
	 */
	public static synchronized void appendRecord(StringBuffer record) {
		RecordStore searchDb = null;
		try {
			searchDb = 
				RecordStore.openRecordStore(
							"landaTroSrchDB"
							, true);
			
			byte[] mBytes = record.toString().getBytes();
			searchDb.addRecord(
								mBytes
								, 0
								, mBytes.length);
			// After this close, the finally block calls closeStore again. The exception that
			// second close raises, when no other open is pending, is ignored there.
			searchDb.closeRecordStore();
		}
		catch(RecordStoreException e) {
			e.printStackTrace();
		}
		finally {
			MessageStore.closeStore(searchDb);
		}
	}
	/**
	 * Writes a join (9801) or delete (9803) notice as a search record with no party rows.
	 * showMessage reads field 3, msgSaveStatus, as 1 for sent and 0 for received. Field 10 is
	 * destVerbose, field 11 is phoneNumber and field 9 is 3600000.
	 */
	public static synchronized void saveNotice(
										int recordCmd
										, String phoneNumber
										, String destVerbose
										, byte msgSaveStatus) throws RecordStoreException {
		RecordStore searchDb  = null;
		StringBuffer partyVO = new StringBuffer(250);	
		
		try {
			searchDb = 
				RecordStore.openRecordStore
				("landaTroSrchDB",
			                    	 true);

			partyVO.append(31); partyVO.append('^');
			// Each notice gets its own random-plus-time id. deleteMatching on that id therefore
			// removes this one record only.
			partyVO.append(RecordUtils.randomId()).append(System.currentTimeMillis()); partyVO.append('^');
			partyVO.append(msgSaveStatus);							partyVO.append('^');
			partyVO.append(recordCmd);								partyVO.append('^');
			partyVO.append('~');									partyVO.append('^');
		    partyVO.append('~');	partyVO.append('^');
			partyVO.append(System.currentTimeMillis());	partyVO.append('^');
			partyVO.append(0);		partyVO.append('^');
			partyVO.append(3600000);partyVO.append('^');
			partyVO.append(destVerbose);					partyVO.append('^');
			partyVO.append(phoneNumber);					partyVO.append('^');
			partyVO.append('~');							partyVO.append('^');
			// Sent notices put the fixed heading before the name, and received notices put the
			// name before it. Field 13 is written only for command 9801 or 9803 with status 0 or
			// 1. For any other pair no summary is written, and the five '~' fields below take
			// positions 13 to 17.
			if (msgSaveStatus == 1) {
                if (recordCmd == 9801) {
                    partyVO.append("See-Fi Join ").append('\n').append(destVerbose).append('^');
                } else if (recordCmd == 9803) {
                    partyVO.append("See-Fi Delete ").append('\n').append(destVerbose).append('^');
                }
            } else if (msgSaveStatus == 0) {
                if (recordCmd == 9801) {
                    partyVO.append(destVerbose).append("\nSee-Fi Join").append('^');
                } else if (recordCmd == 9803) {
                    partyVO.append(destVerbose).append("\nSee-Fi Delete").append('^');
                }
            }
			
			// These five '~' fields fill positions 14 to 18, matching the 18 fields the readers
			// parse.
			partyVO.append('~');					partyVO.append('^');
			partyVO.append('~');	partyVO.append('^');
			partyVO.append('~');   partyVO.append('^');		 					
			partyVO.append('~');   partyVO.append('^');        
			partyVO.append('~');	partyVO.append('^');

			byte[] mBytes = partyVO.toString().getBytes();
			searchDb.addRecord(mBytes, 0, mBytes.length);
			searchDb.closeRecordStore(); 
		}
		finally {
			MessageStore.closeStore(searchDb);
		}
	}
	
	/**
	 * Reads one search record by its store id and appends labels for it to msgScreen. The store is
	 * closed before any screen item is built. The layout is chosen by the command in field 4:
	 * 18001 schedule check, 18005 meeting invite, 9801 join, 9803 delete, and any other value gets
	 * an upgrade notice.
	 */
	public static synchronized void showMessage(Form msgScreen, int recId) throws RecordStoreException {
		RecordStore searchDb = null;
        StringBuffer followup = new StringBuffer(25);
		int status = 0;
		try {			
			int width = msgScreen.getWidth();
			
			searchDb = 
				RecordStore.openRecordStore("landaTroSrchDB", false);
			
			byte[] rawRec = searchDb.getRecord(recId);
			CaretRecord searchRec = new CaretRecord(new String(rawRec),(byte) 18);	
			searchDb.closeRecordStore();
			searchDb = null;
			// The status stays 0 when field 12 is '~' or not a number. Both schedule checks and
			// invites then take their default display.
			if(!searchRec.getField((byte) 12).equals(String.valueOf('~'))) {
				try {
					status = Integer.parseInt(searchRec.getField((byte) 12));
				}
				catch(NumberFormatException nfe) {}
			}			
				// what message it is
            if (Integer.parseInt(searchRec.getField((byte) 4)) == 18001) {
                
            	// For a schedule check, fields 10 and 11 hold the requester's name and number.
            	msgScreen.append(new TextLabel("Check Schedule ", true, width));
                msgScreen.append(new TextLabel("By: ", true, width));
                msgScreen.append(new TextLabel(searchRec.getField((byte) 10), false, width));
                msgScreen.append(new TextLabel(searchRec.getField((byte) 11), false, width));
               
                // The frame runs from field 5 for field 6 hours. A span of "3" adds 10,800,000 ms.
                long dateFor = Long.parseLong(searchRec.getField((byte) 5));
                msgScreen.append(new Spacer(width,5));
                msgScreen.append(new TextLabel("For: ", true, width));
                msgScreen.append(new TextLabel(RecordUtils.formatDate(dateFor), false, width));
                msgScreen.append(new Spacer(width,5));
                msgScreen.append(new TextLabel("Time Frame: ", true, width));
                followup.append(RecordUtils.formatTime(dateFor)).append(" to "); 
                int timeSpan = Integer.parseInt(searchRec.getField((byte) 6));
                // The product is computed in int arithmetic, which holds spans of up to 596 hours.
                followup.append(RecordUtils.formatTime((dateFor + (timeSpan * (60*60*1000)))));
                msgScreen.append(new TextLabel(followup.toString(), false, width));
                msgScreen.append(new Spacer(width,5));
                msgScreen.append(new TextLabel("Received On: ", true, width));
                msgScreen.append(new TextLabel(RecordUtils.formatDateTime(Long.parseLong(searchRec.getField((byte) 7))), false, width));
                
                followup.delete(0, followup.length());
                // These codes come from updateResultCode's field 12. Any code not listed,
                // including 0, shows as waiting.
                switch(status) {
                       case 3:  followup.append("Timeout"); break;
                       case 4: followup.append("Peer Blocked - sent as busy"); break;
                       case 5: followup.append("Sent Results"); break;
                       case 6: followup.append("Peer not in See-Fi Peer list"); break;
                       case 7: followup.append("No Results to Send"); break;
                       case 8: followup.append("Transmission error"); break;
                       case 9: followup.append("Calendar access error"); break;
                       case 15: followup.append("Processing error"); break;
                       default: followup.append("Waiting to be processed");break;
                }
                msgScreen.append(new Spacer(width,5));
                msgScreen.append(new TextLabel("Status: ", true, width));
                msgScreen.append(new TextLabel(followup.toString(), false, width));
                // Error details from field 18 are shown only for codes 8 and 9, the two error
                // codes that carry text.
                if((status == 8) || (status == 9)) {
                	if(searchRec.getField((byte) 18) != null) {
                		msgScreen.append(new Spacer(width,5));
                        msgScreen.append(new TextLabel("Error Details: ", true, width));
                        msgScreen.append(new TextLabel(searchRec.getField((byte) 18), false, width));
                	}
                }
               }
			 else if(Integer.parseInt(searchRec.getField((byte) 4)) == 
				        18005) {
                
            	// For an invite, code 4 reports the peer in field 10 as blocked, 6 as not in the
            	// peer list, and 9 shows field 18's error text. Code 7 is shown as scheduled.
            	if(status == 4) {
					   StringBuffer notice = new StringBuffer(100);
					   notice.append("Meeting not scheduled. ");
					   msgScreen.append(new TextLabel(notice.toString(), false, width));
					   notice.delete(0, notice.length());
					   notice.append(searchRec.getField((byte) 10));
					   notice.append(" is currently blocked.");
					   msgScreen.append(new TextLabel(notice.toString(), false, width));					   
				   }
				   if(status == 6) {
					   StringBuffer notice = new StringBuffer(100);
					   notice.append("Meeting not scheduled. ");
					   msgScreen.append(new TextLabel(notice.toString(), false, width));
					   notice.delete(0, notice.length());
					   notice.append(searchRec.getField((byte) 10));
					   notice.append(" not in See-Fi Peer List.");
					   msgScreen.append(new TextLabel(notice.toString(), false, width));					   
				   }
				   if(status == 9) {
					   if(searchRec.getField((byte) 18) != null) {
						   msgScreen.append(new TextLabel("Meeting not scheduled. ", false, width));
					       msgScreen.append(new TextLabel(searchRec.getField((byte) 18), false, width));
					   }
				   }
				   if(status == 7) {
                    msgScreen.append(new TextLabel("Meeting Scheduled", true, width));
				   }
                msgScreen.append(new TextLabel("Subject: ", true, width));
                msgScreen.append(new TextLabel(searchRec.getField((byte) 5), false, width));
                msgScreen.append(new Spacer(width,5));
                msgScreen.append(new TextLabel("Meeting Date: ", true, width));
                // Field 14 is parsed without a catch, so a non-numeric value there ends the method
                // with a NumberFormatException.
                msgScreen.append(new TextLabel(RecordUtils.formatDateTime(Long.parseLong(searchRec.getField((byte) 14))), false, width));
                 try {
                	 // The duration is stored in milliseconds and shown in minutes: 5,400,000
                	 // becomes 90. A non-numeric value only leaves out this row.
                	 int duration = Integer.parseInt(searchRec.getField((byte) 15));
		   	         int displayMin = duration / (60000);
                	 msgScreen.append(new Spacer(width,5));
                	 msgScreen.append(new TextLabel("Duration (min): ", true, width));
                	 msgScreen.append(new TextLabel(String.valueOf(displayMin), false, width));
                  }
                catch(NumberFormatException nfe) {}
                 
                msgScreen.append(new Spacer(width,5));
                msgScreen.append(new TextLabel("Location: ", true, width));
                if((searchRec.getField((byte) 16).equals(String.valueOf('~')))) {
                	msgScreen.append(new TextLabel(null, false, width));
                }
                else {
                	msgScreen.append(new TextLabel(searchRec.getField((byte) 16), false, width));
                }
                msgScreen.append(new Spacer(width,5));
                msgScreen.append(new TextLabel("Organized By: ", true, width));
                msgScreen.append(new TextLabel(searchRec.getField((byte) 10), false, width));
                msgScreen.append(new TextLabel(searchRec.getField((byte) 11), false, width));
               
                msgScreen.append(new Spacer(width,5));
                msgScreen.append(new TextLabel("Received On: ", true, width));
                msgScreen.append(new TextLabel(RecordUtils.formatDateTime(Long.parseLong(searchRec.getField((byte) 7))), false, width));
               }
			 else if(Integer.parseInt(searchRec.getField((byte) 4)) == 
                        9801) {
                 // Field 3 gives the direction: 0 means received from field 10's person and 1
                 // means sent to them. Any other value adds nothing for this record.
                 if(Byte.parseByte(searchRec.getField((byte) 3)) == 0) {
                     msgScreen.append(new TextLabel("See-Fi Join Invitation ", true, width));
                     msgScreen.append(new TextLabel("Received From: ", true, width));
                     msgScreen.append(new TextLabel(searchRec.getField((byte) 10), false, width));
                     msgScreen.append(new TextLabel(searchRec.getField((byte) 11), false, width));
                     msgScreen.append(new Spacer(width,5));
                     msgScreen.append(new TextLabel("Received On: ", true, width));
                     msgScreen.append(new TextLabel(RecordUtils.formatDateTime(Long.parseLong(searchRec.getField((byte) 7))), false, width));
                    }
                 else if(Byte.parseByte(searchRec.getField((byte) 3)) == 1) {
                     msgScreen.append(new TextLabel("See-Fi Join Invitation ", true, width));
                     msgScreen.append(new TextLabel("Sent To: ", true, width));
                     msgScreen.append(new TextLabel(searchRec.getField((byte) 10), false, width));
                     msgScreen.append(new TextLabel(searchRec.getField((byte) 11), false, width));
                     msgScreen.append(new Spacer(width,5));
                     msgScreen.append(new TextLabel("Sent On: ", true, width));
                     msgScreen.append(new TextLabel(RecordUtils.formatDateTime(Long.parseLong(searchRec.getField((byte) 7))), false, width));
                   }
                }
			 else if(Integer.parseInt(searchRec.getField((byte) 4)) == 
                        9803) {
                 if(Byte.parseByte(searchRec.getField((byte) 3)) == 0) {
                     msgScreen.append(new TextLabel("See-Fi Peer Delete ", true, width));
                     msgScreen.append(new TextLabel("By: ", true, width));
                     msgScreen.append(new TextLabel(searchRec.getField((byte) 10), false, width));
                     msgScreen.append(new TextLabel(searchRec.getField((byte) 11), false, width));
                     msgScreen.append(new Spacer(width,5));
                     msgScreen.append(new TextLabel("Received On: ", true, width));
                     msgScreen.append(new TextLabel(RecordUtils.formatDateTime(Long.parseLong(searchRec.getField((byte) 7))), false, width));
                    }
                 else if(Byte.parseByte(searchRec.getField((byte) 3)) == 1) {
                     msgScreen.append(new TextLabel("See-Fi Peer Delete ", true, width));
                     msgScreen.append(new TextLabel("To: ", true, width));
                     msgScreen.append(new TextLabel(searchRec.getField((byte) 10), false, width));
                     msgScreen.append(new TextLabel(searchRec.getField((byte) 11), false, width));
                     msgScreen.append(new Spacer(width,5));
                     msgScreen.append(new TextLabel("Sent On: ", true, width));
                     msgScreen.append(new TextLabel(RecordUtils.formatDateTime(Long.parseLong(searchRec.getField((byte) 7))), false, width));
                   }
                }
			else {
				 // Any other command code gets a notice to upgrade, followed by the sender in
				 // fields 10 and 11 and the time in field 7.
				 msgScreen.append(new TextLabel("Incompatible Version", true, width));
                 msgScreen.append(new TextLabel("Upgrade See-Fi at http://download.example", false, width));
	             msgScreen.append(new Spacer(width,5));
                 msgScreen.append(new TextLabel("By: ", true, width));
                 msgScreen.append(new TextLabel(searchRec.getField((byte) 10), false, width));
                 msgScreen.append(new TextLabel(searchRec.getField((byte) 11), false, width));
	             msgScreen.append(new Spacer(width,5));
	             msgScreen.append(new TextLabel("Received On: ", true, width));
                 msgScreen.append(new TextLabel(RecordUtils.formatDateTime(Long.parseLong(searchRec.getField((byte) 7))), false, width));
			}
		  }
		finally {
			MessageStore.closeStore(searchDb);
		    followup.delete(0,followup.length());
		}
	}
	/**
	 * Deletes the search record for searchId together with all of its party records, using the
	 * wildcard pattern described below.
	 */
	public static synchronized void deleteMatching(String searchId) throws RecordStoreException {
		RecordStore searchDb  = null;
		RecordEnumeration rIter = null;
		try {
			searchDb = 
				RecordStore.openRecordStore(
							"landaTroSrchDB"
							, false);
            // the search record starts "31^<searchId>^" and its party rows "32^31^<searchId>^"
            PatternFilter msgFilter = new PatternFilter(new StringBuffer("3*^").append(searchId).append('^'), '*');
		    rIter = 
			    	searchDb.enumerateRecords(
                                              msgFilter
	                                          ,null
	                                          ,false);

			// The enumeration was made with keepUpdated false. Deleting records inside the loop
			// therefore does not change the ids it still returns.
			while(rIter.hasNextElement()) {	
				int recId = rIter.nextRecordId();
				searchDb.deleteRecord(recId);
			}
			// The enumeration is destroyed and nulled on success, so the finally block destroys it
			// only after a failure.
			if(rIter != null) {
				rIter.destroy();
				rIter = null;
			}
			searchDb.closeRecordStore();
		}
		finally {
			if(rIter != null) {
				rIter.destroy();
			}
		MessageStore.closeStore(searchDb); 
		}
	}
	/**
	 * Deletes every record accepted by a PrefixFilter built from an empty buffer. The record store
	 * itself is kept.
	 */
	public static synchronized void deleteAll() throws RecordStoreException {
		RecordStore searchDb  = null;
		RecordEnumeration rIter = null;
		try {
			searchDb = 
				RecordStore.openRecordStore(
							"landaTroSrchDB"
							, false);
            PrefixFilter msgFilter = new PrefixFilter(new StringBuffer());
		    rIter = 
			    	searchDb.enumerateRecords(
                                              msgFilter
	                                          ,null
	                                          ,false);
			while(rIter.hasNextElement()) {	
				int recId = rIter.nextRecordId();
				searchDb.deleteRecord(recId);
			}
			if(rIter != null) {
				rIter.destroy();
				rIter = null;
			}
			searchDb.closeRecordStore();
		}
		finally {
			if(rIter != null) {
				rIter.destroy();
			}
		MessageStore.closeStore(searchDb); 
		}
	}
    /**
     * Stores an invitee's reply. The response is parsed as a caret record: its field 4 gives the
     * search id, and its field 9 becomes the status in field 7 of the party row. Field 6 of that
     * row gets the current time. If no row matches, nothing is written and the screen is left
     * alone.
     */
    public static synchronized void updateResponse(String response, String sender, landaTroSeeFi landaTroMidlet) throws RecordStoreException {
    	RecordStore searchDb  = null;
    	CaretRecord statusRec = null;
		CaretRecord respRec   = null;
		RecordEnumeration rIter = null;
		StringBuffer filter  = new StringBuffer(25);
		
    	try {
    		respRec = new CaretRecord(response);
    		searchDb = 
    		RecordStore.openRecordStore(
    		                "landaTroSrchDB"
    		                , false);
    		filter.append(32); filter.append('^');
    		filter.append(31);  filter.append('^');
    		// Matches the party record whose search id is field 4 of the response and whose field
    		// 4 equals sender. Only the first match is updated.
    		filter.append(respRec.getField((byte) 4)); filter.append('^');
    		filter.append(sender); filter.append('^');
    	    PrefixFilter msgFilter = new PrefixFilter(filter);
    	    rIter = 
    	    	searchDb.enumerateRecords(
    	                                  msgFilter
    		                              ,null
    		                              ,false);
    		if(rIter.hasNextElement()) {
    			int landaTroRecId  = rIter.nextRecordId();
    			byte[] statData = searchDb.getRecord(landaTroRecId);
    			statusRec = new CaretRecord((byte) 7);
    			statusRec.setText(new String(statData));
    			if(rIter != null) {
    				rIter.destroy();
    				rIter = null;
    			}
    			// Once field 7 is no longer '~', showRequestList shows this status instead of
    			// "Waiting" and lists the row among the replies.
    			statusRec.setField((byte) 7,respRec.getField((byte) 9));
    			// set mod date field
    			statusRec.setField((byte) 6,String.valueOf(System.currentTimeMillis()));
    			byte[] mBytes = statusRec.getText().getBytes();
    			searchDb.setRecord(
    		                 landaTroRecId
    		                 ,mBytes
    		                 ,0
    		                 ,mBytes.length);
    			// close search store
    			searchDb.closeRecordStore();
    			searchDb = null;
    			// refresh results screen if necessary
    			Display display = Display.getDisplay(landaTroMidlet);
    			Displayable disp = display.getCurrent();
    			if (disp instanceof ResultsForm) {
    			    ResultsForm currForm = (ResultsForm) disp;
    			    currForm.load();
    			    landaTroMidlet.show(currForm);
    			    }
    		  }
    		else {
    			rIter.destroy();
    			rIter = null;
    		}
    		}
    	finally {
    		MessageStore.closeStore(searchDb);
    		}
    }
    /**
     * Stores a reply on the organizer's own party row. Unlike updateResponse, which copies one
     * field of the reply, this method writes the whole searchResp text into field 7, and field 6
     * gets the current time. If the row is missing, nothing changes.
     */
    public static synchronized void updateStatus(String searchResp, String searchId, landaTroSeeFi landaTroMidlet) throws RecordStoreException {
    	RecordStore searchDb  = null;
    	CaretRecord statusRec = null;
		CaretRecord respRec   = null;
		RecordEnumeration rIter = null;
		StringBuffer filter  = new StringBuffer(25);
    	try {
    		respRec = new CaretRecord(searchResp);
    		searchDb = 
    		RecordStore.openRecordStore(
    		                "landaTroSrchDB"
    		                , false);
    		filter.append(32); filter.append('^');
    		filter.append(31);  filter.append('^');
    		// Matches the organizer's own party record for search searchId, the one
    		// saveScheduleRequest writes before the invitee records.
    		filter.append(searchId); filter.append('^');
            filter.append(landaTroMidlet.phoneNumber.toString()); filter.append('^');

    	    PrefixFilter msgFilter = new PrefixFilter(filter);
    	    rIter = 
    	    	searchDb.enumerateRecords(
    	                                  msgFilter
    		                              ,null
    		                              ,false);
    		if(rIter.hasNextElement()) {
    			int landaTroRecId  = rIter.nextRecordId();
    			byte[] statData = searchDb.getRecord(landaTroRecId);
    			statusRec = new CaretRecord((byte) 7);
    			statusRec.setText(new String(statData));
    			if(rIter != null) {
    				rIter.destroy();
    				rIter = null;
    			}
    			statusRec.setField((byte) 7,searchResp);
    			// set mod date field
    			statusRec.setField((byte) 6,String.valueOf(System.currentTimeMillis()));
    			byte[] mBytes = statusRec.getText().getBytes();
    			searchDb.setRecord(
    		                 landaTroRecId
    		                 ,mBytes
    		                 ,0
    		                 ,mBytes.length);
    			// close search store
    			searchDb.closeRecordStore();
    			searchDb = null;
    			// refresh results screen if necessary
    			Display display = Display.getDisplay(landaTroMidlet);
    			Displayable disp = display.getCurrent();
    			if (disp instanceof ResultsForm) {
    			    ResultsForm currForm = (ResultsForm) disp;
    			    currForm.load();
    			    landaTroMidlet.show(currForm);
    			    }
    		  }
    		else {
    			rIter.destroy();
    			rIter = null;
    		}
    		}
    	finally {
    		MessageStore.closeStore(searchDb);
    		}
    	    }
    	    
	/**
	 * Writes a result code into field 12 and errorText into field 18 of the search record for
	 * searchId. showMessage and showDetails read those fields back. Every exception is caught and
	 * dropped, and a missing record writes nothing, so the caller gets no signal either way.
	 */
	public static synchronized void updateResultCode(String searchId, byte status, String errorText) {
    	RecordStore searchDb  = null;
		RecordEnumeration rIter = null;
		StringBuffer filter  = new StringBuffer(25);
    	try {
    		searchDb = 
    		RecordStore.openRecordStore(
    		                "landaTroSrchDB"
    		                , false);
    		// The "31^<searchId>^" prefix matches the search record only, never its "32^" party
    		// rows.
    		filter.append(31); filter.append('^');
    		filter.append(searchId); filter.append('^');
    	    PrefixFilter msgFilter = new PrefixFilter(filter);
    	    rIter = 
    	    	searchDb.enumerateRecords(
    	                                  msgFilter
    		                              ,null
    		                              ,false);
    		if(rIter.hasNextElement()) {
    			int landaTroRecId  = rIter.nextRecordId();
    			byte[] statData = searchDb.getRecord(landaTroRecId);
    			CaretRecord statusRec = new CaretRecord((byte) 18);
    			statusRec.setText(new String(statData));
    			if(rIter != null) {
    				rIter.destroy();
    				rIter = null;
    			}
    			statusRec.setField((byte) 12,String.valueOf(status));
    			statusRec.setField((byte) 18,errorText);
    			byte[] mBytes = statusRec.getText().getBytes();
    			searchDb.setRecord(
    		                 landaTroRecId
    		                 ,mBytes
    		                 ,0
    		                 ,mBytes.length);
    			searchDb.closeRecordStore();
    		  }
    		else {
    			rIter.destroy();
    			rIter = null;
    		}
    		}
    	catch(RecordStoreException e) {}
    	catch(Exception e) {}
    	finally {
    		MessageStore.closeStore(searchDb);
    		}
    }
	/**
	 * Lists the people of one search, including the organizer's own party row, in a ScheduleGrid
	 * appended to msgScreen. Each entry's name comes from field 5 of a party row and its slots
	 * from field 7, or "Waiting" when nothing has arrived.
	 */
	public static synchronized void showRequestList(int searchRecId, String title, ResultsForm msgScreen) throws RecordStoreException {
	    RecordStore searchDb = null;
	    StringBuffer filter = new StringBuffer(25);
	    Vector listObj = new Vector();
	    
		try {			
			searchDb = 
				RecordStore.openRecordStore("landaTroSrchDB", false);
			
			byte[] rawRec = searchDb.getRecord(searchRecId);
			
			CaretRecord searchRec = new CaretRecord((byte) 18);
			searchRec.setText(new String(rawRec));
			int hourLookup;
			try {
				// For a schedule check, field 18 holds the time-frame index minus one. For an
				// invite it holds '~', so the parse fails and index 1 is used.
				hourLookup = Integer.parseInt(searchRec.getField((byte) 18));
			}
			catch(NumberFormatException nfe) {
				 hourLookup = 1;
			 }	
            filter.append(32); filter.append('^');
            filter.append(31);  filter.append('^');
            filter.append((searchRec.getField((byte) 2))); filter.append('^');
			PrefixFilter msgFilter = new PrefixFilter(filter);

			RecordEnumeration rIter = 
				searchDb.enumerateRecords(msgFilter, null, false);
			
			CaretRecord inviteeRec  = new CaretRecord((byte) 7);
			
		    while(rIter.hasNextElement()) {	
				int recId = rIter.nextRecordId();
				byte[] statData = searchDb.getRecord(recId);
				 inviteeRec.setText(new String(statData));
				PeerEntry entry = new PeerEntry();
				 entry.name = inviteeRec.getField((byte) 5);
		 		 // '~' in field 7 means no reply has been stored for this person yet.
		 		 if((inviteeRec.getField((byte) 7)).equals(String.valueOf('~'))) {
		 			entry.pending = 0;
		            entry.slots = "Waiting";  
		         }
		 		 else {
		 			entry.slots = (inviteeRec.getField((byte) 7)); // status field
		 			entry.pending = 1;
                 }
		 		 // responses first, waiting invitees last
		 		 if(entry.pending == 0) {
			 		 listObj.addElement(entry);
			 	  }
		 		 else {
			 		 // Replies are inserted at the front, so they appear in the reverse of the
			 		 // enumeration order.
			 		 listObj.insertElementAt(entry, 0);
                  }
			 }
			if(rIter != null) {
				rIter.destroy();
			}
			// close search store
			searchDb.closeRecordStore();
			// The store is closed before the grid is built; only the collected entries are needed
			// from here on.
			searchDb = null;
			
			int width = msgScreen.getWidth();
			
			// The grid receives the form width, the ordered entries, the caller's title and the
			// hour table row chosen above.
			msgScreen.append(
					new ScheduleGrid(
							width
							,listObj
							,title
							,LookupTables.hourTable[hourLookup]	
					)
			);
			
		}
		finally {
			MessageStore.closeStore(searchDb);
		 }
	}
	/**
	 * Shows an invite record saved by saveMeetingInvite. The fields used are 5 for the subject, 14
	 * to 16 for time, duration and location, 17 for the attendees and 7 for the creation time.
	 * Only status 9 adds a notice, taken from field 18. The store is closed before the screen
	 * items are added.
	 */
	public static synchronized void showDetails(ResultsForm msgScreen, int recId) throws RecordStoreException {
		RecordStore searchDb   = null;
		int status = 0;
		try {			
			int width = msgScreen.getWidth();
			
			searchDb = 
				RecordStore.openRecordStore("landaTroSrchDB", false);
			
			byte[] rawRec = searchDb.getRecord(recId);
			CaretRecord searchRec = new CaretRecord(new String(rawRec),(byte) 18);	
			searchDb.closeRecordStore();
			searchDb = null;
			if(!searchRec.getField((byte) 12).equals(String.valueOf('~'))) {
				try {
					status = Integer.parseInt(searchRec.getField((byte) 12));
				}
				catch(NumberFormatException nfe) {}
			}			
                if(status == 9) {
				   if(searchRec.getField((byte) 18) != null) {
						msgScreen.append(new TextLabel("Meeting not scheduled. ", false, width));
					    msgScreen.append(new TextLabel(searchRec.getField((byte) 18), false, width));
				    }
	              }
				   msgScreen.append(new TextLabel("Subject: ", true, width));
                   msgScreen.append(new TextLabel(searchRec.getField((byte) 5), false, width));
                   msgScreen.append(new Spacer(width,5));
                   msgScreen.append(new TextLabel("Meeting Date: ", true, width));
                   // Field 14 is parsed without a catch, so a non-numeric value ends the method
                   // with a NumberFormatException.
                   msgScreen.append(new TextLabel(RecordUtils.formatDateTime(Long.parseLong(searchRec.getField((byte) 14))), false, width));
                
                try {
                	int duration = Integer.parseInt(searchRec.getField((byte) 15));
		   	        int displayMin = duration / (60000);
                	msgScreen.append(new Spacer(width,5));
                	msgScreen.append(new TextLabel("Duration (min): ", true, width));
                	msgScreen.append(new TextLabel(String.valueOf(displayMin), false, width));
                    }
                catch(NumberFormatException nfe) {}
                 
                msgScreen.append(new Spacer(width,5));
                msgScreen.append(new TextLabel("Location: ", true, width));
                if((searchRec.getField((byte) 16).equals(String.valueOf('~')))) {
                	msgScreen.append(new TextLabel(null, false, width));
                }
                else {
                	msgScreen.append(new TextLabel(searchRec.getField((byte) 16), false, width));
                }
                msgScreen.append(new Spacer(width,5));
                msgScreen.append(new TextLabel("Attendees: ", true, width));
               
                // Field 17 is printed exactly as saveMeetingInvite stored it, a comma-separated
                // list of numbers.
                msgScreen.append(new TextLabel(searchRec.getField((byte) 17), false, width));
            
                msgScreen.append(new Spacer(width,5));
                msgScreen.append(new TextLabel("Created On: ", true, width));
                msgScreen.append(new TextLabel(RecordUtils.formatDateTime(Long.parseLong(searchRec.getField((byte) 7))), false, width));
            }
		finally {
			MessageStore.closeStore(searchDb);
		}
	}
	
	/**
	 * Closes the store when the reference is non-null and ignores any RecordStoreException. Every
	 * finally block calls it, so a store already closed in the try block raises
	 * RecordStoreNotOpenException on a second close, which is swallowed here.
	 */
	private static void closeStore(RecordStore recStore) {
		try {
				if(recStore != null) {
				recStore.closeRecordStore();
	          }
        }
		catch(RecordStoreNotOpenException e) {
		}
		catch(RecordStoreException e) {
		}
	}
}

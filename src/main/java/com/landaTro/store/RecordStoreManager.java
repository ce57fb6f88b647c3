/*
 * Stores the device profile, app settings and peer contacts as '^'-delimited text records in MIDP
 * record stores, and applies incoming invitation messages to those records. The public methods are
 * synchronized and static. Each opens the "landaTroPGSDB" store, reads or rewrites records through
 * CaretRecord field access, closes the store, and relies on closeStore in a finally block when an
 * exception leaves it open. Contact records start with 11 and hold a blocked flag, a confirmed
 * flag, the number, a name, comments, an invitation direction and a time; the profile record
 * starts with 10. Two lazily built tables, pendingIndex and blockedIndex, map numbers to record
 * ids for getInviteStatus, and other methods keep them current only once they have been built.
 * initStore has to run first, because every other method opens the store with createIfNecessary
 * false and fails until it exists.
 */
package com.landaTro.store;

import com.landaTro.records.CaretRecord;
import com.landaTro.records.PeerEntry;
import com.landaTro.records.MessageCodec;
import com.landaTro.records.PatternFilter;
import com.landaTro.records.RecordTasks;
import com.landaTro.records.RecordUtils;
import com.landaTro.records.PrefixFilter;
import com.landaTro.records.TextLabel;
import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.peers.NewPeerForm;
import com.landaTro.peers.PeerEditForm;
import com.landaTro.peers.PeerList;
import com.landaTro.peers.SettingsEditForm;
import com.landaTro.peers.SettingsForm;
import com.landaTro.ui.setup.NameEntryForm;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreManager {
	/**
	 * Keys are the numbers of blocked contacts; only the keys are looked up. Null means
	 * loadNumberIndex has not built it yet. Methods that change blocking update it only when it is
	 * non-null, because a later build reads the current records anyway.
	 */
	private static Hashtable blockedIndex = null;
	/**
	 * Maps the number of each unblocked, unconfirmed contact to its record id. getInviteStatus
	 * builds it on first use; insertContact adds to it and the confirming paths remove from it,
	 * but only while it is non-null.
	 */
	private static Hashtable pendingIndex = null;
	
	/*
	 * Setup the database and the device profile records.
	 */
	public synchronized static void initStore(NameEntryForm nf) throws RecordStoreException {
		// Creates the three stores when they are missing and writes the profile record once for a
		// given phone and name. The profile is field 1 = 10, field 2 = phone, field 3 = name, then
		// defaults; showSettings reads fields 15 and 16 from it.
		RecordStore rs = null;
		RecordEnumeration re = null;
		byte[] barry;
		StringBuffer sb = new StringBuffer(50);
		
		try {
			// The search and history stores are only created here and closed straight away, so
			// later code can open them without the create flag.
			rs = RecordStore.openRecordStore("landaTroSrchDB",true,
							RecordStore.AUTHMODE_PRIVATE, false);
	    	rs.closeRecordStore();
	    	
			rs = RecordStore.openRecordStore("landaTroHstryDB",true,
					RecordStore.AUTHMODE_PRIVATE, false);
			rs.closeRecordStore();

			rs = RecordStore.openRecordStore("landaTroPGSDB", true,
				RecordStore.AUTHMODE_PRIVATE, false);
			// The buffer now holds the prefix "10^phone^name^", which is used as an existence test
			// before anything is written.
			sb.append(10).append('^');
			sb.append(nf.phoneField.getString()).append('^');
			sb.append(nf.nameField.getString()).append('^');
			re = rs.enumerateRecords(new PrefixFilter(sb), null, false);
	    	if (!re.hasNextElement()) {
	    		re.destroy();
	    		// The remaining fields are appended to the same buffer, so the stored record
	    		// starts with the prefix just searched for. A later call with the same phone and
	    		// name therefore finds it and adds nothing, while a different phone or name adds
	    		// another profile record.
	    		sb.append('~').append('^');
				sb.append('~').append('^');
				sb.append('~').append('^');
				sb.append('~').append('^');
				sb.append('~').append('^');
				sb.append(1).append('^');
				sb.append(System.getProperty("microedition.locale")).append('^');
				sb.append(System.getProperty("microedition.encoding")).append('^');
				sb.append(1).append('^');
				sb.append(1818).append('^');
				sb.append('~').append('^');
				sb.append(1).append('^');
				sb.append(1).append('^');
				// getBytes and new String(byte[]) elsewhere both use the platform default
				// encoding, so reads and writes stay consistent on one device.
				barry = sb.toString().getBytes();
				rs.addRecord(barry, 0, barry.length);
				
				// A second record, starting with 15, stores the MIDlet version, name and vendor.
				// It is written only together with a new profile record, never on its own.
				sb.delete(0, sb.length());
				sb.append(15).append('^');
				sb.append(nf.app.getAppProperty("MIDlet-Version")).append('^');
				sb.append(nf.app.getAppProperty("MIDlet-Name")).append('^');
				sb.append(nf.app.getAppProperty("MIDlet-Vendor")).append('^');
				sb.append("http://calendar-share.example").append('^');
				sb.append('~').append('^');
				barry = sb.toString().getBytes();
				rs.addRecord(barry, 0, barry.length);
	    	} else {
	    		re.destroy();
	    	}
			// Setting rs to null after a normal close turns the closeStore in finally into a
			// no-op; on an exception rs is still set and closeStore closes it. The other methods
			// follow the same pattern.
			rs.closeRecordStore();
			rs = null;
	    } finally {
	    	closeStore(rs);
	    }
	}

	/**
	 * Returns the first record that starts with "10^", parsed as the 16-field profile. When
	 * container is non-null, it also fills container with a PeerEntry for every confirmed contact.
	 */
	public synchronized static CaretRecord loadContacts(Vector container) throws RecordStoreException {
		RecordStore rs = null;
		RecordEnumeration re = null;
		byte[] barry;
		String r = null;
		CaretRecord rec = null;
		StringBuffer sb = new StringBuffer(25);
		
	    try {
			rs = RecordStore.openRecordStore("landaTroPGSDB",false);
			sb.append(10);
			sb.append('^');
			re = rs.enumerateRecords(new PrefixFilter(sb), null, false);
			// With no profile record, r stays null and the CaretRecord is built from null.
			if (re.numRecords() > 0) {
       			barry = re.nextRecord();
       			r = new String(barry);
			}
	    	rec = new CaretRecord(r, (byte) 16);
			re.destroy();
			
			if (container != null) {
				sb.delete(0, sb.length());
				// The pattern "11^?^1^" passes '?' as the filter's wildcard in the blocked
				// position, so confirmed contacts match whether or not they are blocked.
				sb.append(11).append('^');
				sb.append('?').append('^');
				sb.append(1).append('^');
				re = rs.enumerateRecords(new PatternFilter(sb, '?'),
						null, false);
				// A single CaretRecord is reused for every record through setText, which avoids an
				// allocation per contact.
				CaretRecord cr = new CaretRecord((byte) 8);
				while (re.hasNextElement()) {
					PeerEntry pe = new PeerEntry();
					// Reading by record id keeps that id in PeerEntry.index, and the edit, delete
					// and toggle methods later pass it back as their index.
					pe.index = re.nextRecordId();
					barry = rs.getRecord(pe.index);
					cr.setText(new String(barry));
					pe.slots = cr.getField((byte) 4);
					pe.name = cr.getField((byte) 5);
					container.addElement(pe);
				}
				re.destroy();
			}
			rs.closeRecordStore();
			rs = null;
	    } finally {
	    	closeStore(rs);
	    }
	    
		return rec;
	}
	
	/*
	 * Returns 0 if the number is blocked, 1 if an invitation to it
	 * is still waiting, 2 otherwise.
	 */
	public synchronized static byte getInviteStatus(String number, landaTroSeeFi controller)
			throws RecordStoreException {
		// The pending check has a side effect: a number found in pendingIndex has its record
		// marked confirmed (field 3 = 1) and is queued in controller.confirmedPeers before the
		// status is worked out.
		RecordStore rs = null;
		RecordEnumeration re = null;
		StringBuffer sb = new StringBuffer();
		byte[] barry = null;
		int index;
		Integer recordId;
		
		try {
			// On the first call, pendingIndex is built from the records matching "11^1^0^", which
			// are unblocked contacts whose invitation is unconfirmed.
			if (pendingIndex == null) {
				pendingIndex = new Hashtable();
				rs = RecordStore.openRecordStore("landaTroPGSDB",false);
				sb.append(11).append('^');
				sb.append(1).append('^');
				sb.append(0).append('^');
				re = rs.enumerateRecords(new PrefixFilter(sb), null, false);
				CaretRecord cr = new CaretRecord((byte) 8);
				while (re.hasNextElement()) {
					index = re.nextRecordId();
					barry = rs.getRecord(index);
					cr.setText(new String(barry));
					// The key is field 4, the number. If two pending records share a number, the
					// one enumerated last keeps its id.
					pendingIndex.put(cr.getField((byte) 4), new Integer(index));
				}
				if (re != null) {
					re.destroy();
					re = null;
				}
				rs.closeRecordStore();
				rs = null;
			}
		
			// Example: a number invited through insertContact is in pendingIndex. Its record goes
			// from "11^1^0^..." to "11^1^1^...", and its entry is removed so a second call does
			// not rewrite it again.
			recordId = (Integer) pendingIndex.get(number);
			if (recordId != null) {
				rs = RecordStore.openRecordStore("landaTroPGSDB",false);
				index = recordId.intValue();
				barry = rs.getRecord(index);
				CaretRecord cr = new CaretRecord((byte) 8);
				cr.setText(new String(barry));
				// A waiting number that now asks is marked confirmed and queued in
				// controller.confirmedPeers.
				cr.setField((byte) 3, String.valueOf(1));
				barry = cr.getText().getBytes();
				rs.setRecord(index, barry, 0, barry.length);
				rs.closeRecordStore();
				rs = null;
				PeerEntry pe = new PeerEntry();
				pe.slots = cr.getField((byte) 4);
				pe.index = index;
				pe.name = cr.getField((byte) 5);
				controller.confirmedPeers.addElement(pe);
				
				pendingIndex.remove(number);
			}
		} catch (Exception e) {
			if (re != null) {
				try {
					re.destroy();
				} catch (Exception ee) {
				}
			}
		} finally {
			closeStore(rs);
			sb.delete(0, sb.length());
		}

		// blockedIndex is built only after the pending step, on the first call that reaches this
		// point.
		if (blockedIndex == null) {
			loadNumberIndex();
		}
		// Blocked takes precedence. A number that was just queued above is not blocked, so it
		// returns 1 through the confirmedPeers scan.
		recordId = (Integer) blockedIndex.get(number);
		if (recordId == null) {
			for (int i = 0; i < controller.confirmedPeers.size(); i++) {
				if (number.equals(
						((PeerEntry)controller.confirmedPeers.elementAt(i)).slots)) 
					{
					return 1;
				}
			}
			return 2;
		} else {
			return 0;
		}
	}
	
	/**
	 * Builds blockedIndex from the records matching "11^0^" (field 2 = 0, blocked), keyed by
	 * number and mapped to record id. It replaces any earlier table.
	 */
	private static void loadNumberIndex() throws RecordStoreException {
		RecordStore rs = null;
		RecordEnumeration re= null;
		StringBuffer sb = new StringBuffer();
		byte[] rec;
		int index;
		
		try {
			rs = RecordStore.openRecordStore("landaTroPGSDB",false);
			sb.append(11).append('^');
			sb.append(0).append('^');
			re = rs.enumerateRecords(new PrefixFilter(sb), null, false);
			blockedIndex = new Hashtable();
			CaretRecord cr = new CaretRecord((byte) 8);
			while (re.hasNextElement()) {
				index = re.nextRecordId();
				rec = rs.getRecord(index);
				cr.setText(new String(rec));
				blockedIndex.put(cr.getField((byte) 4), new Integer(index));
			}
			re.destroy();
			re = null;
			rs.closeRecordStore();
			rs = null;
		} finally {
			closeStore(rs);
			sb.delete(0, sb.length());
		}
	}
	
	/**
	 * Returns one PeerEntry per contact record, blocked or confirmed or neither. Each display name
	 * carries status suffixes, for example a blocked, unconfirmed contact named Ed becomes "Ed
	 * (Not Confirmed) (Blocked)".
	 */
	public synchronized static Vector listContacts() throws RecordStoreException {
		RecordStore rs = null;
		RecordEnumeration re = null;
		byte[] r;
		StringBuffer sb = new StringBuffer();
		StringBuffer sb2 = new StringBuffer(25);
		Vector contacts = new Vector();
		
	    try {
			rs = RecordStore.openRecordStore("landaTroPGSDB",false);

       		sb.append(11).append('^');
       		re = rs.enumerateRecords(new PrefixFilter(sb), null, false);
       		CaretRecord cr = new CaretRecord((byte) 8);
       		while (re.hasNextElement()) {
	       		PeerEntry pe = new PeerEntry();
	       		pe.index = re.nextRecordId();
	   			r = rs.getRecord(pe.index);
				cr.setText(new String(r));
	       		pe.slots = cr.getField((byte) 4);
	       		// pending keeps field 3 as an int, with 1 for confirmed and 0 for waiting. A
	       		// non-numeric field throws NumberFormatException and ends the listing.
	       		pe.pending = Integer.parseInt(cr.getField((byte) 3));
	       		sb2.append(cr.getField((byte) 5));
	       		if (Byte.parseByte(cr.getField((byte) 3)) == 0) {
	       			sb2.append(" (Not Confirmed)");
	       		}
	       		if (Byte.parseByte(cr.getField((byte) 2)) == 0) {
	       			sb2.append(" (Blocked)");
	       		}
	       		pe.name = sb2.toString();
	       		contacts.addElement(pe);
	       		// sb2 is cleared for each record so that names do not run together.
	       		sb2.delete(0, sb2.length());
       		}
       		re.destroy();
    		rs.closeRecordStore();
    		rs = null;
    	} finally {
    		closeStore(rs);
    		sb.delete(0, sb.length());
    		sb2.delete(0, sb2.length());
    	}
	    
		return contacts;
	}

	/**
	 * Reads the contact at record id index and appends its labelled fields to f. It does not clear
	 * f, so the caller supplies an empty form.
	 */
	public synchronized static void showContactDetails(Form f, int index) throws RecordStoreException {
		RecordStore rs = null;
		byte[] barry;
		String r = null;
		CaretRecord rec = null;
		
	    try {
			rs = RecordStore.openRecordStore("landaTroPGSDB",false);
       		barry = rs.getRecord(index);
       		r = new String(barry);
	    	rec = new CaretRecord(r, (byte) 8);

	    	int len = f.getWidth();
	    	f.append(new TextLabel("Number: ",true,len));
			f.append(new TextLabel(rec.getField((byte) 4),false,len));
			f.append(new Spacer(len,5));
			
			f.append(new TextLabel("Name: ",true,len));
			f.append(new TextLabel(rec.getField((byte) 5),false,len));
			f.append(new Spacer(len,5));
			
			f.append(new TextLabel("Comments: ",true,len));
			// '~' is the placeholder that insertContact and saveEditForm store for an empty
			// comment, and it is shown as an empty label.
			if (rec.getField((byte) 6).equals(String.valueOf('~')))
				f.append(new TextLabel("",false,len));
			else
				f.append(new TextLabel(rec.getField((byte) 6),false,len));
			
			byte pending = Byte.parseByte(rec.getField((byte) 3));
			f.append(new Spacer(len,5));
			f.append(new TextLabel("Invitation Status: ",true,len));
			// Any value other than 1 shows "Waiting Confirmation"; in the same way, any blocked
			// value other than 1 shows "Blocked".
			if (pending == 1)
				f.append(new TextLabel("Confirmed",false,len));
			else
				f.append(new TextLabel("Waiting Confirmation",false,len));
			
			byte blocked = Byte.parseByte(rec.getField((byte) 2));
			f.append(new Spacer(len,5));
			f.append(new TextLabel("Security Status: ",true,len));
			if (blocked == 1)
				f.append(new TextLabel("Not Blocked",false,len));
			else
				f.append(new TextLabel("Blocked",false,len));
			
			// Field 7 holds the direction: insertContact writes 0 for an invitation sent, and
			// processInvitation writes 1 for one received. Field 8 holds the time in milliseconds
			// that RecordUtils.formatDate renders.
			byte inviteDir = Byte.parseByte(rec.getField((byte) 7));
			f.append(new Spacer(len,5));
			if (inviteDir == 0) {
				f.append(new TextLabel("Invitation Sent On: ",true,len));
				f.append(new TextLabel(RecordUtils.formatDate(Long.parseLong(rec.getField((byte) 8))), false, len));
			} else {
				f.append(new TextLabel("Link Received On: ",true,len));
				f.append(new TextLabel(RecordUtils.formatDate(Long.parseLong(rec.getField((byte) 8))), false, len));
			}
		
	    	rs.closeRecordStore();
	    	rs = null;
	    } finally {
	    	closeStore(rs);
	    }
	}
	
	/**
	 * Adds an unconfirmed, unblocked contact from the form and returns its new record id, or -1
	 * when a contact with that number already exists.
	 */
	public synchronized static int insertContact(NewPeerForm f) throws RecordStoreException {
		RecordStore rs = null;
		int index;
		StringBuffer sb = new StringBuffer(250);

		try {
			rs = RecordStore.openRecordStore("landaTroPGSDB",false);
			
			// "11^*^number^" with '*' as the wildcard matches any contact with this number,
			// whatever its blocked flag.
			sb.append(11).append('^');
			sb.append('*').append('^');
			sb.append(f.mobileField.getString()).append('^');
			RecordEnumeration re = rs.enumerateRecords(
					new PatternFilter(sb, '*'), null, false);
			if (re.hasNextElement()) {
				re.destroy();
				rs.closeRecordStore();
				rs = null;
				// Returns -1 for a duplicate number and writes nothing.
				return -1;
			} else {
				sb.delete(0, sb.length());
				// The layout is 11, not blocked (1), unconfirmed (0), number, name, comments or
				// '~', direction 0 (sent), and the current time.
				sb.append(11).append('^');
				sb.append(1).append('^');
				sb.append(0).append('^');
				sb.append(f.mobileField.getString()).append('^');
				sb.append(f.nameField.getString()).append('^');
				if (f.commentsField.getString().length() == 0) {
					sb.append('~').append('^');
				} else {
					sb.append(f.commentsField.getString()).append('^');
				}
				sb.append(0).append('^');
				sb.append(System.currentTimeMillis()).append('^');
				byte[] barry = sb.toString().getBytes();
				index = rs.addRecord(barry, 0, barry.length);
				rs.closeRecordStore();
				rs = null;
				sb.delete(0, sb.length());
				// When pendingIndex is already built, the new number goes into it so that
				// getInviteStatus can see the invitation without a rebuild.
				if (pendingIndex != null) {
					pendingIndex.put(f.mobileField.getString(), new Integer(index));
				}
			}
		} finally {
			closeStore(rs);
			sb.delete(0, sb.length());
		}
		return index;
	}
	
	/**
	 * Fills the edit form from the contact at record id index. rs is never set to null here, so
	 * the finally block performs the close.
	 */
	public synchronized static void loadEditForm(PeerEditForm f, int index) throws RecordStoreException {
		RecordStore rs = null;
		byte[] barry;
		String r = null;
		CaretRecord rec = null;
		
	    try {
			rs = RecordStore.openRecordStore("landaTroPGSDB",false);
       		barry = rs.getRecord(index);
       		r = new String(barry);
	    	rec = new CaretRecord(r, (byte) 8);
	    	f.numberItem.setText(rec.getField((byte) 4));
	    	f.nameField.setString(rec.getField((byte) 5));
			if (rec.getField((byte) 6).equals(String.valueOf('~'))) {
				f.commentsField.setString("");
			} else {
				f.commentsField.setString(rec.getField((byte) 6));
			}
			byte blocked = Byte.parseByte(rec.getField((byte) 2));
			// Index 0 of statusGroup means not blocked (field 2 = 1) and index 1 means blocked;
			// saveEditForm relies on the same mapping.
			if (blocked == 1) {
				f.statusGroup.setSelectedIndex(0, true);
      		} else {
      			f.statusGroup.setSelectedIndex(1, true);
       		}			
       	} finally {
			closeStore(rs);
		}
	}

	/**
	 * Writes the edited name, comments and blocked state back into the record at index, keeping
	 * the other fields as read.
	 */
	public synchronized static void saveEditForm(PeerEditForm f, int index) throws RecordStoreException {
		RecordStore rs = null;
		byte[] barry;
		CaretRecord rec = new CaretRecord((byte) 8);
		
	    try {
			rs = RecordStore.openRecordStore("landaTroPGSDB",false);
	    	barry = rs.getRecord(index);
	    	rec.setText(new String(barry));
			rec.setField((byte) 5, f.nameField.getString());
			// The controller's list item is renamed before the record is written to the store.
			f.controller.setItemName(index, f.nameField.getString());
			// An empty comment is stored as '~', which loadEditForm and showContactDetails turn
			// back into an empty string.
			if (f.commentsField.getString().length() == 0) {
				rec.setField((byte) 6, String.valueOf('~'));
			} else {
				rec.setField((byte) 6, RecordUtils.sanitize(f.commentsField.getString()));
			}
			// When neither option is selected, field 2 and blockedIndex are left unchanged.
			if (f.statusGroup.getSelectedIndex() == 0) {
				rec.setField((byte) 2, String.valueOf(1));
				if (blockedIndex != null) {
					blockedIndex.remove(f.numberItem.getText());
				}
			} else if (f.statusGroup.getSelectedIndex() == 1) {
				rec.setField((byte) 2, String.valueOf(0));
				if (blockedIndex != null) {
					blockedIndex.put(f.numberItem.getText(), new Integer(1));
				}
			}
	    	barry = rec.getText().getBytes();
	    	rs.setRecord(index, barry, 0, barry.length);
			rs.closeRecordStore();
			rs = null;
	    } finally {
	    	closeStore(rs);
	    }
	}

	/**
	 * Removes a contact. A confirmed contact is not deleted here; its removal is handed to
	 * RecordTasks.startRequestDelete together with its number and index.
	 */
	public synchronized static void deleteContact(int index, landaTroSeeFi controller) throws RecordStoreException {
		RecordStore rs = null;
		StringBuffer sb;
		byte[] barry;
		String str = null;
		CaretRecord rec = null;
		
	    try {
			rs = RecordStore.openRecordStore("landaTroPGSDB",false);
			barry = rs.getRecord(index);
			str = new String(barry);
			rec = new CaretRecord(str, (byte) 8);
			// The message header holds the user name, the phone number and a value derived from
			// the current time. It is encoded with MessageCodec before being passed on.
			if (Byte.parseByte(rec.getField((byte) 3)) == 1) {
				sb = RecordUtils.newHeader(9803);
				sb.append(controller.userName.toString()).append('^');
				sb.append(controller.phoneNumber.toString()).append('^');
				sb.append('~').append(System.currentTimeMillis() - 676579L).append('^');
				str = MessageCodec.encode(sb.toString());
				sb.delete(0, sb.length());
				sb.append(str);
				RecordTasks.startRequestDelete(sb, rec.getField((byte) 4), index, 
								false, controller);
			} else {
				// An unconfirmed contact is deleted at once, with no message sent.
				rs.deleteRecord(index);
			}
			rs.closeRecordStore();
			rs = null;
	    } finally {
	    	closeStore(rs);
	    }
	}

	/**
	 * Deletes the contact at index, removes it from the controller's list, saves a notice and
	 * appends a history record of the form "12^number^name^userName^time^".
	 */
	public synchronized static void cancelInvitation(int index, landaTroSeeFi controller) throws RecordStoreException {
		RecordStore rs = null;
		CaretRecord rec = null;
		byte[] barry;
		
	    try {
			rs = RecordStore.openRecordStore("landaTroPGSDB",false);
       		barry = rs.getRecord(index);
	    	// The record is parsed before deleteRecord, so its fields can still be read after the
	    	// record is gone.
	    	rec = new CaretRecord(new String(barry), (byte) 8);
	    	rs.deleteRecord(index);
	    	rs.closeRecordStore();
	    	rs = null;
	    	controller.removeItem(index);
			StringBuffer sb = new StringBuffer(100);
			sb.append(12).append('^');
			sb.append(rec.getField((byte) 4)).append('^');
			sb.append(rec.getField((byte) 5)).append('^');
			sb.append(controller.userName.toString()).append('^');
			sb.append(System.currentTimeMillis()).append('^');
			// The number is dropped from blockedIndex so that a cancelled contact no longer
			// reports as blocked.
			if (blockedIndex != null) {
				blockedIndex.remove(rec.getField((byte) 4));
			}
			MessageStore.saveNotice(9803, 
					rec.getField((byte) 4), rec.getField((byte) 5), (byte) 1);
			HistoryStore.appendHistory(sb);
	    } finally {
	    	closeStore(rs);
	    }
	}

	/**
	 * Flips field 2 between 1 (not blocked) and 0 (blocked) and keeps blockedIndex in step. It
	 * returns a PeerEntry whose display name is built the same way as in listContacts, so the
	 * caller can replace the list row. Any other value is written back unchanged.
	 */
	public synchronized static PeerEntry toggleBlocked(int index) throws RecordStoreException {
		RecordStore rs = null;
		StringBuffer sb = new StringBuffer(250);
		byte[] barry;
		PeerEntry pe;
		CaretRecord rec = new CaretRecord((byte) 8);
		
	    try {
			rs = RecordStore.openRecordStore("landaTroPGSDB",false);
	    	barry = rs.getRecord(index);
	    	rec.setText(new String(barry));
			byte blocked = Byte.parseByte(rec.getField((byte) 2));
			if (blocked == 1) {
				rec.setField((byte) 2, String.valueOf(0));
				if (blockedIndex != null) {
					blockedIndex.put(rec.getField((byte) 4), new Integer(1));
				}
			} else if (blocked == 0) {
				rec.setField((byte) 2, String.valueOf(1));
				if (blockedIndex != null) {
					blockedIndex.remove(rec.getField((byte) 4));
				}
			}
			barry = rec.getText().getBytes();
	    	rs.setRecord(index, barry, 0, barry.length);
			rs.closeRecordStore();
			rs = null;

	       	pe = new PeerEntry();
	       	pe.index = index;
	       	pe.slots = rec.getField((byte) 4);
    		pe.pending = Integer.parseInt(rec.getField((byte) 3));
    		sb.append(rec.getField((byte) 5));
    		if (Byte.parseByte(rec.getField((byte) 3)) == 0) {
    			sb.append(" (Not Confirmed)");
    		}
    		if (Byte.parseByte(rec.getField((byte) 2)) == 0) {
    			sb.append(" (Blocked)");
    		}
    		pe.name = sb.toString();
	    	
	    } finally {
	    	closeStore(rs);
			sb.delete(0, sb.length());
	    }
	    return pe;
	}
	
	/**
	 * Marks the contact as unconfirmed again, saves a notice and starts a text message to its
	 * number. The message ends with "--userName, MsgId#:19602", which is the format
	 * processInvitation parses.
	 */
	public synchronized static void resendInvitation(int index, landaTroSeeFi controller) throws RecordStoreException {
		RecordStore rs = null;
		byte[] barry;
		CaretRecord rec = null;
		
	    try {
			rs = RecordStore.openRecordStore("landaTroPGSDB",false);
       		barry = rs.getRecord(index);
	    	rec = new CaretRecord(new String(barry), (byte) 8);
	    	rec.setField((byte) 3, String.valueOf(0));
			StringBuffer sb = new StringBuffer(250);
			// The message text is built in memory; only the change to field 3 is written to the
			// store.
			sb.append(rec.getField((byte) 5)).append(',');
			sb.append(" We can share our mobile phone calendar using See-Fi.");
			sb.append(" Get See-Fi from http://calendar-share.example or http://peer-app.example --");
			sb.append(controller.userName.toString()).append(',').append(' ');
			sb.append("MsgId#:").append(19602);
			barry = rec.getText().getBytes();
	    	rs.setRecord(index, barry, 0, barry.length);
			rs.closeRecordStore();
			rs = null;
			MessageStore.saveNotice(9801, 
					rec.getField((byte) 4), rec.getField((byte) 5), (byte) 1);
			RecordTasks.startRequestFlagged(sb, rec.getField((byte) 4), 
					"SeeFiJoin", false, controller);
	    } finally {
	    	closeStore(rs);
	    }
	}

	/**
	 * Appends the profile name and the two vibrate settings to f, and stores the id of the profile
	 * record in f.index.
	 */
	public synchronized static void showSettings(SettingsForm f) throws RecordStoreException {
		RecordStore rs = null;
       	RecordEnumeration re = null;
		byte[] rec;
		StringBuffer sb = new StringBuffer();
		
	    try {
			rs = RecordStore.openRecordStore("landaTroPGSDB",false);
    	
			sb.append(10).append('^');
			re = rs.enumerateRecords(new PrefixFilter(sb), null, false);
			int index;
			CaretRecord cr = new CaretRecord((byte) 16);
			// When several records start with "10^", the last one enumerated is shown and its id
			// kept in f.index.
			while (re.hasNextElement()) {
				index = re.nextRecordId();
				rec = rs.getRecord(index);
				cr.setText(new String(rec));
				f.index = index;
			}
			re.destroy();
			re = null;
			rs.closeRecordStore();
			rs = null;
		
			 int len = f.getWidth();
    	 
    		f.append(new TextLabel("Name: ",true,len));
    		f.append(new TextLabel(cr.getField((byte) 3),false,len));
    		// Fields 15 and 16 show "Off" for 0 and "On" for any other value.
    		byte allow = Byte.parseByte(cr.getField((byte) 15));
    		f.append(new Spacer(len,5));
			f.append(new TextLabel("Vibrate when my Peers schedule a meeting: ",true,len));
    		if (allow == 0) {
				f.append(new TextLabel("Off",false,len));
    		} else {
				f.append(new TextLabel("On",false,len));
    		}
    		allow = Byte.parseByte(cr.getField((byte) 16));
    		f.append(new Spacer(len,5));
			f.append(new TextLabel("Vibrate when my Peers check my calendar: ",true,len));
    		if (allow == 0) {
				f.append(new TextLabel("Off",false,len));
    		} else {
				f.append(new TextLabel("On",false,len));
    		}
		} finally {
			// re is set to null after a normal destroy, so this destroy runs only when an
			// exception came first.
			if (re != null) {
				re.destroy();
			}
			closeStore(rs);
		}
	}
	
	/**
	 * Reads the profile record whose id the caller placed in f.index, the same id that
	 * showSettings records.
	 */
	public synchronized static void loadSettingsForm(SettingsEditForm f) throws RecordStoreException {
		RecordStore rs = null;
		byte[] barry;
		String r = null;
		CaretRecord rec = null;
		
	    try {
			rs = RecordStore.openRecordStore("landaTroPGSDB",false);
       		barry = rs.getRecord(f.index);
       		r = new String(barry);
	    	rec = new CaretRecord(r, (byte) 16);
	    	f.nameField.setString(rec.getField((byte) 3));
	    	byte allow = Byte.parseByte(rec.getField((byte) 15));
	    	// A value of 0 selects index 0 and anything else selects index 1, which matches what
	    	// saveSettingsForm writes.
	    	if (allow == 0) {
				f.vibrateMeetingGroup.setSelectedIndex(0, true);
      		} else {
      			f.vibrateMeetingGroup.setSelectedIndex(1, true);
       		}
	    	allow = Byte.parseByte(rec.getField((byte) 16));
	    	if (allow == 0) {
				f.vibrateCalendarGroup.setSelectedIndex(0, true);
      		} else {
      			f.vibrateCalendarGroup.setSelectedIndex(1, true);
       		}
			rs.closeRecordStore();
			rs = null;
	    } finally {
	    	closeStore(rs);
	    }
	}

	/**
	 * Stores each group's selected index directly as the field value, so index 0 reads back as 0
	 * in loadSettingsForm.
	 */
	public synchronized static void saveSettingsForm(SettingsEditForm f) throws RecordStoreException {
		RecordStore rs = null;
		byte[] barry;
		CaretRecord r;
		
	   	try {
			rs = RecordStore.openRecordStore("landaTroPGSDB",false);
    		barry = rs.getRecord(f.index);
	    	r = new CaretRecord(new String(barry), (byte) 16);
	    	r.setField((byte) 3, f.nameField.getString());
			r.setField((byte) 15, String.valueOf(f.vibrateMeetingGroup.getSelectedIndex()));
			r.setField((byte) 16, String.valueOf(f.vibrateCalendarGroup.getSelectedIndex()));
			barry = r.getText().getBytes();
    		rs.setRecord(f.index, barry, 0, barry.length);
			rs.closeRecordStore();
			rs = null;
			// The controller's cached settings, user name and vibrate flags are updated only after
			// setRecord succeeds.
			f.controller.settings.setText(r.getText());
	    	f.controller.userName.delete(0, f.controller.userName.length());
	    	f.controller.userName.append(f.nameField.getString());
	    	f.controller.vibrateOnMeeting = (byte)f.vibrateMeetingGroup.getSelectedIndex();
	    	f.controller.vibrateOnCheck = (byte)f.vibrateCalendarGroup.getSelectedIndex();
	  } finally {
	    	closeStore(rs);
	 }
	}

	/**
	 * Acts on a decoded message whose field 1 is its id. Only 9802 and 9803 are handled; other ids
	 * do nothing.
	 */
	public synchronized static void handleMessage(CaretRecord rec, String fromPhone,
			landaTroSeeFi controller) throws RecordStoreException {
		RecordStore rs = null;
		RecordEnumeration re = null;
		byte[] barry;
		int index;
		int msgid;
		StringBuffer sb = new StringBuffer();
		StringBuffer notice = new StringBuffer(100);
		CaretRecord cr;
		
		try {
			msgid = Integer.parseInt(rec.getField((byte) 1));
			switch (msgid) {
			// A matching contact becomes confirmed and queued in confirmedPeers. With no match, a
			// 9803 reply goes back to the sender.
			case 9802:
				// 9802: the first contact whose number equals fromPhone, blocked or not, gets its
				// field 3 set to 1.
				rs = RecordStore.openRecordStore("landaTroPGSDB",false);
				sb.append(11).append('^');
				sb.append('*').append('^');
				sb.append(fromPhone).append('^');
				re = rs.enumerateRecords(new PatternFilter(sb, '*'), null, false);
				if (re.hasNextElement()) {
					cr = new CaretRecord((byte) 8);
					index = re.nextRecordId();
					barry = rs.getRecord(index);
					cr.setText(new String(barry));
					cr.setField((byte) 3, String.valueOf(1));
					barry = cr.getText().getBytes();
					rs.setRecord(index, barry, 0, barry.length);

					PeerEntry pe = new PeerEntry();
					pe.slots = cr.getField((byte) 4);
					pe.index = index;
					pe.name = cr.getField((byte) 5);
					controller.confirmedPeers.addElement(pe);
					if (pendingIndex != null) {
						pendingIndex.remove(cr.getField((byte) 4));
					}
				} else {
					// The 9803 header is built in the same way as in deleteContact and is sent
					// back through startRequestFlag with false.
					StringBuffer header = RecordUtils.newHeader(9803);
					header.append(controller.userName.toString()).append('^');
					header.append(controller.phoneNumber.toString()).append('^');
					header.append('~').append(System.currentTimeMillis() - 676579L).append('^');

					String encodedHeader = MessageCodec.encode(header.toString());
					header.delete(0, header.length());
					header.append(encodedHeader);
					RecordTasks.startRequestFlag(header, fromPhone, false, controller);
				}
				re.destroy();
				re = null;
				rs.closeRecordStore();
				rs = null;
				// When the peer list is on screen, it is reloaded and shown again so that the
				// change appears at once.
				Display d = Display.getDisplay(controller);
				Displayable currentScreen = d.getCurrent();
				if (currentScreen instanceof PeerList) {
					((PeerList)currentScreen).loadPeers();
					controller.show(currentScreen);
				}
				break;
			// 9803: the contact with the sender's number is deleted, removed from the controller's
			// list, and then a notice and a history record are saved.
			case 9803:
				boolean isSaved = false;
				
				rs = RecordStore.openRecordStore("landaTroPGSDB",false);
				sb.append(11).append('^');
				sb.append('*').append('^');
				sb.append(fromPhone).append('^');
				re = rs.enumerateRecords(new PatternFilter(sb, '*'), null, false);
				cr = new CaretRecord((byte) 8);
				int recid;
				if (re.hasNextElement()) {
					isSaved = true;
					recid = re.nextRecordId();
					barry = rs.getRecord(recid);
					cr.setText(new String(barry));
					// The notice is built from the record already read, and it uses field 5 both
					// for the name slot and for the slot after it.
					rs.deleteRecord(recid);
					notice.append(12).append('^');
					notice.append(cr.getField((byte) 4)).append('^');
					notice.append(cr.getField((byte) 5)).append('^');
					notice.append(cr.getField((byte) 5)).append('^');
					notice.append(System.currentTimeMillis()).append('^');
					controller.removeItem(recid);
				}
				re.destroy();
				re = null;
				rs.closeRecordStore();
				rs = null;
				currentScreen = Display.getDisplay(controller).getCurrent();
				if (currentScreen instanceof PeerList) {
					((PeerList)currentScreen).loadPeers();
					controller.show(currentScreen);
				}
				if (blockedIndex != null) {
					blockedIndex.remove(cr.getField((byte) 4));
				}
				// The notice and history are written only when a matching contact existed.
				if (isSaved) {
					MessageStore.saveNotice(9803, 
						cr.getField((byte) 4), cr.getField((byte) 5), (byte) 0);
					HistoryStore.appendHistory(notice);
				}
				break;
			default:
				break;
			}
		} finally {
			if (re != null) {
				re.destroy();
			}
			closeStore(rs);
			sb.delete(0, sb.length());
			notice.delete(0, notice.length());
		}
	}

	/**
	 * Handles an incoming invitation text. It parses the id after "#:", adds or confirms the
	 * sender as a contact, saves a notice and replies with a 9802 message. Any failure is rethrown
	 * unchecked.
	 */
	public synchronized static void processInvitation(String invitation, String sender, 
			landaTroSeeFi controller) {
		RecordStore rs = null;
		int index;
		int num;
		RecordEnumeration re = null;
		CaretRecord cr;
		StringBuffer sb = new StringBuffer(100);
		
		try {
			try {
				// Example: "...MsgId#:19602" gives num = 19602, and 19602 >> 1 = 9801, so the
				// message is accepted; 19603 also passes. Text that is not a number returns
				// silently.
				num = Integer.parseInt(invitation.substring(
						invitation.indexOf("#:") + 2, invitation.length()));
			} catch (NumberFormatException e) {
				System.out.println("I bombed here..");
				return;
			}
			if (((num >> 1)) != 9801) {
				return;
			}
			try {
				// Example: for "...example --Ed, MsgId#:19602", end points just after "--" and
				// start points at the ',', so the trimmed substring is "Ed".
				int start = invitation.indexOf("MsgId#:") - 2;
				int end = invitation.indexOf(" --") + 3;
				StringBuffer inviterName = 
					new StringBuffer(invitation.substring(end, start).trim());
				StringBuffer number = new StringBuffer(sender);
				
				sb.append(11).append('^');
				sb.append('*').append('^');
				sb.append(number.toString()).append('^');
				rs = RecordStore.openRecordStore("landaTroPGSDB",false);
				re = rs.enumerateRecords(
					new PatternFilter(sb, '*'), null, false);
				cr = new CaretRecord((byte) 8);
				// An existing contact changes only when it is unconfirmed. It then becomes
				// confirmed, is marked as received (field 7 = 1) and gets a new time; a confirmed
				// contact keeps its record.
				if (re.hasNextElement()) {
					index = re.nextRecordId();
					byte[] barry = rs.getRecord(index);
					cr.setText(new String(barry));
					if (Byte.parseByte(cr.getField((byte) 3)) == 0) {
						cr.setField((byte) 3, String.valueOf(1));
						cr.setField((byte) 7, String.valueOf(1));
						cr.setField((byte) 8, String.valueOf(System.currentTimeMillis()));
						byte[] bb = cr.getText().getBytes();
						rs.setRecord(index, bb, 0, bb.length);
						if (pendingIndex != null) {
							pendingIndex.remove(cr.getField((byte) 4));
						}
					}
				} else {
					// A new contact stores the sender's number in field 4 and the parsed name in
					// field 5, not blocked, confirmed and received.
					sb.delete(0, sb.length());
					sb.append(11).append('^');
					sb.append(1).append('^');
					sb.append(1).append('^');
					sb.append(number.toString()).append('^');
					sb.append(inviterName.toString()).append('^');
					sb.append('~').append('^');
					sb.append(1).append('^');
					sb.append(System.currentTimeMillis()).append('^');
					byte[] barry = sb.toString().getBytes();
					index = rs.addRecord(barry, 0, barry.length);
				}
				if (re != null) {
					re.destroy();
				}
				re = null;
				rs.closeRecordStore();
				rs = null;
				// In both branches, the sender is added to the controller's list with the parsed
				// name, and then the notice and the 9802 reply follow.
				PeerEntry pe = new PeerEntry();
				pe.slots = number.toString();
				pe.index = index;
				pe.name = inviterName.toString();
				controller.addItem(pe);

				MessageStore.saveNotice(9801, 
						number.toString(), inviterName.toString(), 
						(byte) 0);
				// The reply header has the same shape as the 9803 header but uses its own time
				// offset, and startRequestFlag receives true.
				StringBuffer header = RecordUtils.newHeader(9802);
				header.append(controller.userName.toString()).append('^');
				header.append(controller.phoneNumber.toString()).append('^');
				header.append('~').append(System.currentTimeMillis() - 989579L).append('^');

				String encodedHeader = MessageCodec.encode(header.toString());
				header.delete(0, header.length());
				header.append(encodedHeader);
				RecordTasks.startRequestFlag(header, number.toString(), true,
						controller);
				Display d = Display.getDisplay(controller);
				Displayable currentScreen = d.getCurrent();
				if (currentScreen instanceof PeerList) {
					((PeerList)currentScreen).loadPeers();
					controller.show(currentScreen);
				}
			} finally {
				if (re != null) {
					re.destroy();
				}
				closeStore(rs);
				sb.delete(0, sb.length());
			}
		} catch (Throwable t) {
			// The Throwable, including a RecordStoreException, leaves this method unchanged even
			// though the method declares no exception.
			throw RecordStoreManager.<RuntimeException>rethrow(t);
		} finally {
			sb.delete(0, sb.length());
		}
	}

	/* Run the close store command in a try,catch block. */
	private static void closeStore(RecordStore rs) {
		// Exceptions from the close are swallowed because this runs in finally blocks, where
		// throwing would replace the exception already in flight.
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (RecordStoreNotOpenException e) {
				;
			} catch (RecordStoreException e) {
			}
		}
	}

	/* Passes on any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, and the cast to T is unchecked, so
		// any Throwable is thrown as it is. The method never returns normally; its return type
		// only lets callers write "throw rethrow(t)".
		throw (T) thrown;
	}
}

package com.landaTro.controller;

import com.landaTro.queue.SmsReceiver;
import com.landaTro.records.CaretRecord;
import com.landaTro.records.PeerEntry;
import com.landaTro.screen.ErrorForm;
import com.landaTro.screen.HomeMenu;
import com.landaTro.store.RecordStoreManager;
import com.landaTro.ui.setup.NameEntryForm;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

/**
 * The See-Fi MIDlet. It loads the user's profile (or asks for it on the first start), opens the
 * SMS port and hands incoming texts to the SmsReceiver.
 */
public final class landaTroSeeFi extends MIDlet implements MessageListener
{
	// confirmed peers: index = contact record id, slots = number, name = name
	public Vector confirmedPeers = new Vector();
	
	public StringBuffer userName = new StringBuffer(25);
	public StringBuffer phoneNumber = new StringBuffer(25);
	
	// the profile record
	public CaretRecord settings = null;
	
	// 1 vibrates when a peer schedules a meeting, 1 vibrates when a peer checks my calendar
	public byte vibrateOnMeeting = 0;
	public byte vibrateOnCheck = 0;
	
	// false while a broadcast is sending: currentRecipient names the peer, remainingCount how many remain
	public boolean idle = true;
	public String currentRecipient = null;
	public int remainingCount = 0;
	
	// set by showAlert / showErrorAlert, shown by resumeAlert
	public boolean errorPending = false;
	private Alert pendingAlert = null;
	private Displayable alertReturn = null;
	
	private SmsReceiver receiver = null;
	
	private static final String[][] helpTexts = {
		{"11", "Choose See-Fi Peers to invite peers, Check Schedules to see when peers are free, Schedule Meeting to invite peers to a meeting, Activity Log for sent and received requests, and Settings for your name and vibrate options."},
		{"12", "Pick a date, a time frame and up to 10 confirmed peers, then Check. Busy half hours are filled, free ones show A; a peer's row says Waiting until the answer comes."},
		{"13", "Enter date and time, duration, subject and location, pick up to 10 confirmed peers and Send. The meeting goes into your calendar and theirs."},
		{"21", "Your See-Fi Peers. Open shows a peer, New invites one, Edit changes name, comments and security status, Invite Now resends an invitation, Blk blocks or unblocks, Delete removes the peer."},
		{"22", "Enter the peer's mobile number as +COUNTRYCODE MobileNumber and a name, then Invite. The peer is sent an invitation by SMS."},
		{"23", "Change the peer's name, comments or security status and Save. A blocked peer sees you as busy."},
		{"31", "Your sent and received requests, newest first. Open shows one, Delete removes it, Clear Log removes all."},
		{"41", "Your name as your peers see it and the vibrate options. Edit to change them."}
	};
	
	protected void startApp()
	{
		// resumed after a pause
		if (settings != null) return;
		try
		{
			loadProfile();
		}
		catch (RecordStoreNotFoundException e)
		{
			// first start: no stores yet
			show(new NameEntryForm(this));
			return;
		}
		catch (Exception e)
		{
			show(new ErrorForm(this, "Error", e, "See-Fi cannot read its data. Exit and restart See-Fi."));
			return;
		}
		registerSmsConnection();
	}
	
	protected void pauseApp()
	{
	}
	
	public void destroyApp(boolean unconditional)
	{
		if (receiver != null)
		{
			receiver.stop();
			receiver = null;
		}
		notifyDestroyed();
	}
	
	private void loadProfile() throws RecordStoreException
	{
		Vector peers = new Vector();
		CaretRecord profile = RecordStoreManager.loadContacts(peers);
		phoneNumber.delete(0, phoneNumber.length()).append(profile.getField((byte) 2));
		userName.delete(0, userName.length()).append(profile.getField((byte) 3));
		vibrateOnMeeting = Byte.parseByte(profile.getField((byte) 15));
		vibrateOnCheck = Byte.parseByte(profile.getField((byte) 16));
		confirmedPeers = peers;
		settings = profile;
	}
	
	/**
	 * Loads the profile when not yet loaded, opens the SMS port and shows the home menu.
	 */
	public void registerSmsConnection()
	{
		try
		{
			if (settings == null) loadProfile();
			// MessageQueue's static block starts the message processor: done here, it is waiting
			// before the first message is enqueued
			Class.forName("com.landaTro.queue.MessageQueue");
			receiver = new SmsReceiver("sms://:63297", (byte) 0, this);
			receiver.start();
		}
		catch (Exception e)
		{
			show(new ErrorForm(this, "Error", e, "See-Fi cannot open its data or its SMS port. Exit and restart See-Fi."));
			return;
		}
		show(new HomeMenu(this));
	}
	
	public void notifyIncomingMessage(MessageConnection mc)
	{
		if (receiver != null) receiver.signal();
	}
	
	public void show(Displayable d)
	{
		Display.getDisplay(this).setCurrent(d);
	}
	
	public void showAlert(String message, Displayable returnTo)
	{
		pendingAlert = new Alert("Error", message, null, AlertType.ERROR);
		pendingAlert.setTimeout(Alert.FOREVER);
		alertReturn = returnTo;
		errorPending = true;
	}
	
	public void showErrorAlert(String message, Exception e, Displayable returnTo)
	{
		showAlert(e.getMessage() != null ? message + " " + e.getMessage() : message, returnTo);
	}
	
	public void resumeAlert()
	{
		Display.getDisplay(this).setCurrent(pendingAlert, alertReturn);
	}
	
	/**
	 * Shows a background task's message over the current screen.
	 */
	public void appendMessage(String message)
	{
		Alert a = new Alert("See-Fi", message, null, AlertType.INFO);
		a.setTimeout(Alert.FOREVER);
		Displayable current = Display.getDisplay(this).getCurrent();
		if (current == null || current instanceof Alert)
			Display.getDisplay(this).setCurrent(a);
		else
			Display.getDisplay(this).setCurrent(a, current);
	}
	
	/**
	 * Shows the help of a screen's section and topic, and returns to the screen.
	 */
	public void showHelp(Displayable screen, byte section, byte topic)
	{
		String key = "" + section + topic;
		for (int i = 0; i < helpTexts.length; i++)
		{
			if (helpTexts[i][0].equals(key))
			{
				Alert a = new Alert("Help", helpTexts[i][1], null, AlertType.INFO);
				a.setTimeout(Alert.FOREVER);
				Display.getDisplay(this).setCurrent(a, screen);
				return;
			}
		}
	}
	
	public synchronized void addItem(PeerEntry pe)
	{
		removeItem(pe.index);
		confirmedPeers.addElement(pe);
	}
	
	public synchronized void removeItem(int index)
	{
		for (int i = 0; i < confirmedPeers.size(); i++)
		{
			if (((PeerEntry) confirmedPeers.elementAt(i)).index == index)
			{
				confirmedPeers.removeElementAt(i);
				return;
			}
		}
	}
	
	public synchronized void setItemName(int index, String name)
	{
		for (int i = 0; i < confirmedPeers.size(); i++)
		{
			if (((PeerEntry) confirmedPeers.elementAt(i)).index == index)
				((PeerEntry) confirmedPeers.elementAt(i)).name = name;
		}
	}
}

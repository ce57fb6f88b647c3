package com.landaTro.peers;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.store.RecordStoreManager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStoreException;

/**
 * Read-only view of one peer, filled by showContactDetails. PeerEditForm refreshes this view and
 * peerList after a save.
 */
public final class PeerViewForm extends Form implements CommandListener {

	private Command editCommand = new Command("Edit", "Edit", Command.ITEM, 1);

	private Command helpCommand = new Command("Help", "Help", Command.HELP, 1);

	private Command backCommand = new Command("Back", Command.BACK, 2);

	// Retrieve this from parent class
	private int peerId;

	// See-Fi Controller
	private landaTroSeeFi controller;

	// Back Reference
	public PeerList peerList;

	private PeerEditForm editForm = null;

	public PeerViewForm(landaTroSeeFi myParent, PeerList peerList, int peerId) {
		// Form
		super("View See-Fi Peer");

		this.controller = myParent;
		this.peerList = peerList;
		this.peerId = peerId;

		// loadPeer clears the form first, so calling it again on a refresh replaces the content
		// instead of appending.
		loadPeer();

		// Add commands to the Form
		addCommand(backCommand);
		addCommand(editCommand);
		setCommandListener(this);
	}

	// Perform the Option requested by the user
	public final void commandAction(Command c, Displayable s) {
		String label = c.getLabel();
		int commandType = c.getCommandType();
		// The list is shown before the edit form is dropped, so the current screen is never a form
		// that was just emptied.
		if (commandType == Command.BACK) {
			controller.show(peerList);
			// Save the edit views to be garbage collected
			if (editForm != null) {
				editForm.deleteAll();
				editForm = null;
			}
			return;
		}

		if (commandType == Command.HELP) {
			return;
		}
		if (label.equals("Edit")) {
			controller.errorPending = false;
			// Origin 2 makes the edit form call loadPeer on this view and loadPeers on peerList
			// after a save.
			editForm = new PeerEditForm(controller, this, peerId, (byte) 2);
			if (controller.errorPending) {
				controller.resumeAlert();
				return;
			}

			controller.show(editForm);
			return;
		}
	}

	// To load or Refresh the View form
	public final void loadPeer() {
		try {
			//Erase the Form
			this.deleteAll();
			//Re-init the error code to no error
			controller.errorPending = false;
			// Access the Current Peer Contact Information
			RecordStoreManager.showContactDetails(this, peerId);

		} catch (RecordStoreException re) {
			controller.showErrorAlert("An error occurred while retrieving the selected item.", re, peerList);
		}
	}
}

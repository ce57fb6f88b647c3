/*
 * Edits the name, comments and blocked status of an existing peer identified by its record id. The
 * constructor builds the items and asks RecordStoreManager to fill them. Save validates the name,
 * writes the form back and then refreshes whichever screen opened it, chosen by origin. As in the
 * other peer screens, controller.errorPending is cleared before each step and checked after it to
 * decide whether to resume an alert and return early.
 */
package com.landaTro.peers;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.records.RecordUtils;
import com.landaTro.store.RecordStoreManager;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreException;

public final class PeerEditForm extends Form implements CommandListener {

	private Command saveCommand = new Command("Save", "Save", Command.ITEM, 1);
	private Command cancelCommand = new Command("Cancel", Command.BACK, 2);
	private Command helpCommand = new Command("Help", "Help", Command.HELP, 1);

	// Form Fields
	public StringItem numberItem = new StringItem("Number: ", null);
	public TextField nameField = new TextField("Name: ", null, 15, TextField.ANY);
	public TextField commentsField = new TextField("Comments: ", null, 50, TextField.ANY);
	public ChoiceGroup statusGroup = new ChoiceGroup("Security Status: ", Choice.EXCLUSIVE); 

	// Record id of the peer
	private int peerId;

	// 1 when opened from the peer list, 2 when opened from the peer view
	private byte origin;

	// See-Fi Controller
	public landaTroSeeFi controller;

	// Back Reference
	private Displayable previous;

	public PeerEditForm(landaTroSeeFi myParent, Displayable previous, int peerId, byte origin) {
		// Form
		super("Edit See-Fi Peer");
		this.controller = myParent;
		this.previous = previous;
		this.peerId = peerId;
		this.origin = origin;
		
		// The order of appends fixes the option indices: 0 is Not Blocked and 1 is Blocked.
		statusGroup.append("Not Blocked", null);
		statusGroup.append("Blocked", null);
		
		append(numberItem);
		append(nameField);
		append(commentsField);
		append(statusGroup);

		// Load TextFields and Lists from the record store
		try {
			// Cleared so that the caller, which reads errorPending right after constructing this
			// form, can tell whether the load failed.
			controller.errorPending = false;
			RecordStoreManager.loadEditForm(this, this.peerId);
		} catch (RecordStoreException re) {
			controller.showErrorAlert("An error occurred while retrieving the item.", re, previous);
		}

		addCommand(saveCommand);
		addCommand(cancelCommand);
		addCommand(helpCommand);
		setCommandListener(this);
	}

	// Perform the Option requested by the user
	public final void commandAction(Command c, Displayable s) {
		String label = c.getLabel();
		int commandType = c.getCommandType();
		if (commandType == Command.BACK) {
			// Cancel clears the form's items before going back, so the edited values are dropped.
			this.deleteAll();
			controller.show(previous);
			return;
		}

		if (commandType == Command.HELP) {
			controller.showHelp(this, (byte) 2, (byte) 3);
			return;
		}
		// Only the name is validated, because the number is shown as a read-only StringItem.
		if (label.equals("Save")) {
			controller.errorPending = false;
			//Validate input fields
			if (nameField.size() == 0) {
				controller.showAlert("'" + nameField.getLabel() + "' cannot be empty.", this);
			} else if (nameField.size() != 0) {
				RecordUtils.validateName(nameField, this, controller);
			}

			if (controller.errorPending) {
				controller.resumeAlert();
				return;
			}
			try {
				controller.errorPending = false;
				RecordStoreManager.saveEditForm(this, peerId);

				// origin tells which kind of screen previous is. With 1 it is cast to PeerList and
				// reloaded. With 2 it is cast to PeerViewForm, and both the view and its list are
				// reloaded so they show the saved values. Any other value refreshes nothing.
				if (origin == 1) {
					((PeerList)previous).loadPeers();
				} else if (origin == 2) {
					((PeerViewForm)previous).loadPeer();

					// Also reload the list
					((PeerViewForm)previous).peerList.loadPeers();
				}
			} catch (Exception re) {
				// Failures in either the save or the refresh return the user to the screen that
				// opened this form.
				controller.showErrorAlert("An error occurred while saving.", re, previous);
			}
			if (controller.errorPending) {
				controller.resumeAlert();
				return;
			}
			controller.show(previous);

			return;
		}
	}
}

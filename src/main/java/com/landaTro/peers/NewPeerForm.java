/*
 * Collects a mobile number and a name for a new See-Fi peer, validates them, stores the contact
 * and sends it an invitation. The validation and storage steps share the controller's errorPending
 * flag: each step clears it, the helpers run, and the code reads it afterwards to decide whether
 * to call resumeAlert and stop. On success the owning PeerList is rebuilt from the store and shown
 * again, while Cancel returns to it unchanged.
 */
package com.landaTro.peers;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.records.RecordUtils;
import com.landaTro.store.RecordStoreManager;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreException;

public final class NewPeerForm extends Form implements CommandListener {
	/**
	 * Must equal the short label of inviteCommand, because commandAction identifies commands by
	 * getLabel.
	 */
	private String inviteLabel = "Invite";
	private Command inviteCommand = new Command("Invite", "Save & Invite",
			Command.ITEM, 1);
	private Command helpCommand = new Command("Help", "Help", Command.HELP, 1);
	private Command cancelCommand = new Command("Cancel", Command.BACK, 2);
	public TextField nameField = new TextField("Name: ", null, 15, TextField.ANY);
	private StringItem hintItem = new StringItem("", "");
	/**
	 * Starts with a '+' and accepts up to 30 characters under the PHONENUMBER constraint, so the
	 * user types the country code after the prefilled sign.
	 */
	public TextField mobileField = new TextField("Enter Mobile Number \nAs: + COUNTRYCODE MobileNumber", "+", 30, TextField.PHONENUMBER);
	public TextField commentsField = new TextField("Comments: ", null, 50, TextField.ANY);
	private int newId;

	// See-Fi Controller
	private landaTroSeeFi controller;

	// Back Reference
	private PeerList peerList;

	public NewPeerForm(landaTroSeeFi myParent, PeerList peerList) {
		// Form
		super("New See-Fi Peer");
		this.controller = myParent;
		this.peerList = peerList;
		StringBuffer sb = new StringBuffer(100);
		sb.append("Eg: USA: +1 101 222 3333").append("\n");
		sb.append(" UK: +44 xxx...").append("\n");
		hintItem.setText(sb.toString());
		hintItem.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		append(mobileField);
		append(hintItem);
		append(nameField);

		addCommand(inviteCommand);
		addCommand(cancelCommand);
		addCommand(helpCommand);
		setCommandListener(this);
	}

	// Perform the Option requested by the user
	public final void commandAction(Command c, Displayable s) {
		String label = c.getLabel();
		int commandType = c.getCommandType();
		if (commandType == Command.BACK) {
			this.controller.show(peerList);
			return;
		}

		if (commandType == Command.HELP) {
			controller.showHelp(this, (byte) 2, (byte) 2);
			return;
		}
		
		if (label.equals(inviteLabel)) {

			controller.errorPending = false;

			
			//Validations
			controller.errorPending = false;
			boolean valid = true;
			// An empty number skips the name check entirely, because valid becomes false.
			if (mobileField.size() == 0) {
				valid = false;
				controller.showAlert("'Mobile Number:' cannot be empty.", this);
			} else if (mobileField.size() != 0) {
				RecordUtils.validateMobileNumber(mobileField, this, controller);
				if (controller.errorPending) {
					//Skip the name check when the mobile number is invalid
					valid = false;
				}
			}
			// The name is checked only after the number has passed, so the first failing field is
			// the one reported.
			if (valid) {
				if (nameField.size() == 0) {
					controller.showAlert("'" + nameField.getLabel()
							+ "' cannot be empty.", this);
				} else if (nameField.size() != 0) {
					RecordUtils.validateName(nameField, this,
							controller);
				}
			}

			// If validation left errorPending set, nothing is written to the store.
			if (controller.errorPending) {
				controller.resumeAlert();
				return;
			}
			
			try {
				controller.errorPending = false;
				//Store the Form into Contact Store
				newId = RecordStoreManager.insertContact(this);
				// insertContact returning -1 is treated as a number that is already stored; the
				// alert has no timeout, and the peer is neither invited nor added to the list.
				if (newId == -1) {
					Alert alert = new Alert("Error", null, null, AlertType.ERROR);
					alert.setString("A See-Fi Peer with this number already exists. Please enter a different number.");
					alert.setTimeout(Alert.FOREVER);
					controller.show(alert);
				} else {
					//Go ahead in sending the invitation
					RecordStoreManager.resendInvitation(newId, controller);
					// The new record id is used for the invitation, and the list is then reloaded
					// from the store so it includes the new entry before it is shown.
					peerList.loadPeers();
					controller.show(peerList);
				}
			} catch (RecordStoreException re) {
				// RecordStoreException must be caught before the general Exception, which gives
				// storage failures their own message; both handlers return the user to the peer
				// list.
				controller.showErrorAlert("An error occurred while saving.", re, peerList);
			} catch (Exception e) {
				controller.showErrorAlert("An error occurred. Please try again.", e, peerList);
			}
			// Errors raised while saving or inviting are resumed here, after the handlers have
			// run.
			if (controller.errorPending) {
				controller.resumeAlert();
			}
		}
	}
}

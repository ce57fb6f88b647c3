/*
 * First-start screen that collects the user's name and mobile number, checks them with the same
 * rules used for a new peer, then creates the record stores and the profile through
 * RecordStoreManager.initStore. Each check reports through the controller's errorPending flag, and
 * queued alerts are shown with resumeAlert. On success a SetupNoticeForm takes over and goes on to
 * open the SMS port.
 */
package com.landaTro.ui.setup;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.records.RecordUtils;
import com.landaTro.screen.SetupNoticeForm;
import com.landaTro.store.RecordStoreManager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * First start: asks for the user's name and mobile number, then creates the stores and the profile.
 */
public final class NameEntryForm extends Form implements CommandListener {
	private Command saveCommand = new Command("Save", "Save", Command.ITEM, 1);
	private Command exitCommand = new Command("Exit", Command.EXIT, 2);
	public TextField nameField = new TextField("Your Name: ", null, 15, TextField.ANY);
	/**
	 * The number field starts with '+' because numbers are entered as + country code followed by
	 * the mobile number.
	 */
	public TextField phoneField = new TextField("Your Mobile Number \nAs: + COUNTRYCODE MobileNumber", "+", 30, TextField.PHONENUMBER);

	// See-Fi Controller
	public landaTroSeeFi app;

	public NameEntryForm(landaTroSeeFi myParent) {
		super("Welcome to See-Fi");
		this.app = myParent;
		append(nameField);
		append(phoneField);
		addCommand(saveCommand);
		addCommand(exitCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable s) {
		if (c.getCommandType() == Command.EXIT) {
			// Exit stops the SMS receiver if one exists and ends the MIDlet through destroyApp.
			app.destroyApp(true);
			return;
		}
		if (c.getLabel().equals("Save")) {
			//Validations, as for a new peer
			app.errorPending = false;
			if (nameField.size() == 0) {
				app.showAlert("'" + nameField.getLabel() + "' cannot be empty.", this);
			} else {
				RecordUtils.validateName(nameField, this, app);
			}
			// The number is checked only when the name passed, so the alert shown is the one for
			// the first failing field.
			if (!app.errorPending) {
				if (phoneField.size() == 0) {
					app.showAlert("'Mobile Number:' cannot be empty.", this);
				} else {
					RecordUtils.validateMobileNumber(phoneField, this, app);
				}
			}
			// Any failed check shows its queued alert over this form and skips creating the
			// stores.
			if (app.errorPending) {
				app.resumeAlert();
				return;
			}
			try {
				RecordStoreManager.initStore(this);
			} catch (Exception e) {
				// If creating the stores throws, the alert returns to this form, so Save can be
				// tried again.
				app.showErrorAlert("An error occurred while saving.", e, this);
				app.resumeAlert();
				return;
			}
			app.show(new SetupNoticeForm(app));
		}
	}
}

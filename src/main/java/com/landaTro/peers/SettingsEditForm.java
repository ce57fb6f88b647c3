/*
 * Edits the user's profile name and two vibration options, loading the current values from the
 * record store and saving them back. Save validates the name, writes the form through
 * RecordStoreManager, and then refreshes the SettingsForm that opened it before showing it again.
 * controller.errorPending is cleared before each step and checked after it. When the flag is set,
 * the alert is resumed and the handler returns early.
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
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreException;

public final class SettingsEditForm extends Form implements CommandListener {

	private Command saveCommand = new Command("Save", "Save", Command.ITEM, 1);

	private Command helpCommand = new Command("Help", "Help", Command.HELP, 1);

	private Command cancelCommand = new Command("Cancel", Command.BACK, 2);

	/**
	 * Capped at 15 characters, the same limit the peer name fields use.
	 */
	public TextField nameField = new TextField("Name:", null, 15, TextField.ANY);

	public ChoiceGroup vibrateMeetingGroup = new ChoiceGroup("Vibrate when my Peers schedule a meeting: ",
					Choice.EXCLUSIVE);
	
	public ChoiceGroup vibrateCalendarGroup = new ChoiceGroup("Vibrate when my Peers check my calendar: ",
					Choice.EXCLUSIVE);

	// Profile record id passed in by the settings screen
	public int index;

	// See-Fi Controller
	public landaTroSeeFi controller;

	// Back Reference
	private Displayable previous;

	public SettingsEditForm(landaTroSeeFi myParent, Displayable previous, int index) {
		// Form
		super("Edit Settings");

		this.controller = myParent;
		this.previous = previous;
		this.index = index;

		append(nameField);

		// The order of appends fixes the option indices in both groups: 0 is Off and 1 is On.
		vibrateMeetingGroup.append("Off", null);
		vibrateMeetingGroup.append("On", null);
		
		vibrateCalendarGroup.append("Off", null);
		vibrateCalendarGroup.append("On", null);
		
		append(vibrateMeetingGroup);
		append(vibrateCalendarGroup);

		// Load TextFields and Lists from the record store
		try {
			// Cleared so that the creating screen, which reads errorPending right after the
			// constructor, can resume a load alert instead of showing this form.
			controller.errorPending = false;
			RecordStoreManager.loadSettingsForm(this);
		} catch (RecordStoreException re) {
			controller.showErrorAlert("An error occurred while retrieving the item.", re, previous);
		}

		addCommand(saveCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	// Perform the Option requested by the user
	public final void commandAction(Command c, Displayable s) {
		String label = c.getLabel();
		int commandType = c.getCommandType();
		// Cancel goes back to the previous screen without writing anything to the store.
		if (commandType == Command.BACK) {
			controller.show(previous);
			return;
		}

		if (commandType == Command.HELP) {
			return;
		}
		if (label.equals("Save")) {
			controller.errorPending = false;
			// Validate input fields
			if (nameField.size() == 0) {
				// An empty name gets its own alert, while a non-empty name goes through the shared
				// name rules in RecordUtils.
				controller.showAlert("'" + nameField.getLabel()
						+ "' cannot be empty.", this);
			} else if (nameField.size() != 0) {
				RecordUtils.validateName(nameField, this, controller);
			}

			if (controller.errorPending) {
				controller.resumeAlert();
				return;
			}
			try {
				// previous must be a SettingsForm here, because it is cast so that the displayed
				// settings can be reloaded after the save.
				controller.errorPending = false;
				RecordStoreManager.saveSettingsForm(this);
				((SettingsForm)previous).loadSettings();
			} catch (Exception re) {
				// Any failure in the save or the refresh returns the user to the previous screen.
				controller.showErrorAlert("An error occurred while saving.",
						re, previous);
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

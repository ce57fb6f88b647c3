package com.landaTro.peers;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.screen.HomeMenu;
import com.landaTro.store.RecordStoreManager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Read-only settings screen. RecordStoreManager.showSettings fills its items, and SettingsEditForm
 * calls loadSettings to refresh it after a save.
 */
public final class SettingsForm extends Form implements CommandListener {
	private Command editCommand = new Command("EInfo", "Edit", Command.ITEM, 1);
	private Command helpCommand = new Command("Help", "Help", Command.HELP, 1);
	private Command backCommand = new Command("Back", Command.BACK, 2);

	private landaTroSeeFi controller;

	private HomeMenu parentMenu;
	
	/**
	 * Record id of the profile shown, set by RecordStoreManager.showSettings and passed to the edit
	 * form.
	 */
	public int index = 0;

	private SettingsEditForm editForm = null;

	
	public SettingsForm(landaTroSeeFi myParent, HomeMenu parent) {

		// Specify the results are coming to this Form, Title, Items
		super("Settings");

		this.controller = myParent;

		parentMenu = parent;

		loadSettings();

		setCommandListener(this);
	}

	// Perform the Option requested by the user
	public final void commandAction(Command c, Displayable s) {
		String label = c.getLabel();
		int commandType = c.getCommandType();
		// There is no return here, but BACK matches neither the HELP check nor the "EInfo" label,
		// so only the parent menu is shown.
		if (commandType == Command.BACK) {
			// Save any previous Edit screen to be garbage collected
			if (editForm != null) {
				editForm.deleteAll();
				editForm = null;
			}
			controller.show(parentMenu);

		}

		if (commandType == Command.HELP) {
			controller.showHelp(this, (byte) 4, (byte) 1);
			return;
		}
		if (label.equals("EInfo")) {
			// Cleared before building the edit form so that only an error raised while it loads
			// counts.
			controller.errorPending = false;
			editForm = new SettingsEditForm(controller, this,
					index);
			if (controller.errorPending) {
				controller.resumeAlert();
				return;
			}
			controller.show(editForm);
			return;
		}
	}

	// To load or Refresh the settings
	public final void loadSettings() {
		try {
			// Clear first so a refresh does not append a second copy of every setting.
			deleteAll();

			//Re-init the error code to no error
			controller.errorPending = false;
			// Load the settings into this Form
			RecordStoreManager.showSettings(this);
			addCommand(editCommand);
			addCommand(helpCommand);
			addCommand(backCommand);
		} catch (Exception re) {
			controller.showErrorAlert("An error occurred while retrieving the list.", re, parentMenu);
		}
	}
}

/*
 * Lists the stored peers by name and sends each menu command to viewing, adding, editing,
 * inviting, blocking or deleting the selected peer. The peers vector holds PeerEntry records in
 * the same order as the visible rows, so a row index maps straight to its entry and record id.
 * loadPeers rebuilds both the vector and the rows from the store, while Block and Delete patch the
 * vector and redraw the rows without reading the store again. An empty store shows a single
 * 'Empty' row, and each handler that needs a selection returns early when peers is empty. The
 * delete confirmation alert sends its Yes and No commands back to this same listener.
 */
package com.landaTro.peers;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.records.PeerEntry;
import com.landaTro.store.RecordStoreManager;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStoreException;

public final class PeerList extends List implements CommandListener {
	/**
	 * Used both as inviteCommand's short label and in the label test in commandAction, so the two
	 * always match.
	 */
	private String inviteLabel = "Invite";
	private Command refreshCommand = new Command("Refresh", "Refresh", Command.ITEM, 1); 
	private Command openCommand = new Command("Open", "Open", Command.ITEM, 1);
	private Command newCommand = new Command("New", "New Peer", Command.ITEM, 1);
	private Command editCommand = new Command("Edit", "Edit", Command.ITEM, 1);
	private Command inviteCommand = new Command(inviteLabel, "Invite Now", Command.ITEM, 1);
	private Command deleteCommand = new Command("Delete", "Delete", Command.ITEM, 1);
	private Command blockCommand = new Command("Blk", "Block/Unblock", Command.ITEM, 1);
	private Command helpCommand = new Command("Help", "Help", Command.HELP, 1);
	private Command backCommand = new Command("Back", Command.BACK, 2);

	/**
	 * Aligned row for row with the list items: element i is the entry shown at row i. It is
	 * replaced on every loadPeers.
	 */
	private Vector peers;

	private landaTroSeeFi controller;

	private Displayable previous;

	/**
	 * The view and edit forms are kept here so that Back can clear them and drop the references.
	 */
	private NewPeerForm newPeerForm = null;
	private PeerViewForm viewForm = null;
	private PeerEditForm editForm = null;

	public PeerList(landaTroSeeFi myParent, Displayable previous) {

		// Specify the results are coming to this Form, Title, Items
		super("My See-Fi Peers", IMPLICIT);

		this.controller = myParent;

		this.previous = previous;

		loadPeers();

		setCommandListener(this);
	}

	/**
	 * Maps the selected row to its record id through peers. Callers must make sure peers is not
	 * empty, because the 'Empty' row has no entry.
	 */
	private int getSelectedPeerId() {
		int idx = getSelectedIndex();
		PeerEntry pe = (PeerEntry) peers.elementAt(idx);
		return pe.index;
	}

	/**
	 * Removes every command first so that repeated calls do not stack them, then adds the set that
	 * fits the list's state. With peers present, selecting a row opens it. With none, selecting
	 * the 'Empty' row starts a new peer, and only Help, Back and Refresh remain.
	 */
	private void updateCommands(boolean includeSelect) {
		removeCommand(backCommand);
		removeCommand(inviteCommand);
		removeCommand(openCommand);
		removeCommand(newCommand);
		removeCommand(editCommand);
		removeCommand(deleteCommand);
		removeCommand(blockCommand);
		removeCommand(helpCommand);
		removeCommand(refreshCommand);

		if (includeSelect) {
			setSelectCommand(openCommand);

			addCommand(inviteCommand);
			addCommand(newCommand);
			addCommand(editCommand);
			addCommand(deleteCommand);
			addCommand(blockCommand);
			addCommand(helpCommand);
			addCommand(backCommand);
		} else {
			setSelectCommand(newCommand);
			addCommand(helpCommand);
			addCommand(backCommand);
		}
		addCommand(refreshCommand);
	}

	// Perform the Option requested by the user
	public final void commandAction(Command c, Displayable s) {
		String label = c.getLabel();
		int commandType = c.getCommandType();

		// Back is matched by label rather than by type, so the alert's No command, which is also
		// of type BACK, is not mistaken for it.
		if (label.equals("Back")) {
			controller.show(previous);

			// Save the views to be garbage collected
			if (viewForm != null) {
				viewForm.deleteAll();
				viewForm = null;
			}
			if (editForm != null) {
				editForm.deleteAll();
				editForm = null;
			}
			return;
		}

		if (commandType == Command.HELP) {
			controller.showHelp(this, (byte) 2, (byte) 1);
			return;
		}
		// Refresh reloads from the store. A load error is resumed instead of showing the list
		// again.
		if (label.equals("Refresh")) {
			controller.errorPending = false;
			loadPeers();
			if (controller.errorPending) {
				controller.resumeAlert();
				return;
			}
			controller.show(this);
			return;
		}

		// errorPending is read after the form is constructed because the form's constructor
		// reports load failures through it.
		if (label.equals("Open")) {
			if (peers.size() == 0) {
				return;
			}
			controller.errorPending = false;
			viewForm = new PeerViewForm(controller, this, getSelectedPeerId());
			if (controller.errorPending) {
				controller.resumeAlert();
				return;
			}
			controller.show(viewForm);
			return;
		}

		if (label.equals("New")) {
			controller.errorPending = false;
			newPeerForm = new NewPeerForm(controller, this);
			if (controller.errorPending) {
				controller.resumeAlert();
				return;
			}
			controller.show(newPeerForm);
			return;
		}

		if (label.equals("Edit")) {
			if (peers.size() == 0) {
				return;
			}
			controller.errorPending = false;
			editForm = new PeerEditForm(controller, this,
					getSelectedPeerId(), (byte) 1);
			if (controller.errorPending) {
				controller.resumeAlert();
				return;
			}

			controller.show(editForm);
			return;
		}

		if (label.equals(inviteLabel)) {
			controller.errorPending = false;
			if (peers.size() == 0) {
				return;
			}

			// Check if the selected item is pending
			PeerEntry peerEntry = (PeerEntry) peers.elementAt(getSelectedIndex());
			// A pending value of 0 is treated as an unconfirmed peer, and the invitation is sent
			// again. Any other value is reported as an already confirmed peer.
			if (peerEntry.pending == 0) {
				try {
					controller.errorPending = false;
					RecordStoreManager.resendInvitation(getSelectedPeerId(), controller);
				} catch (Exception re) {
					controller.showErrorAlert("Error while sending invitation.", re, previous);
				}
				if (controller.errorPending) {
					controller.resumeAlert();
					return;
				}
				Alert alert = new Alert("Confirmation", "Invitation sent. Please check the status in few minutes!", null, AlertType.CONFIRMATION);
				alert.setTimeout(Alert.FOREVER);
				// The alert stays until the user dismisses it, and the display then returns to
				// this list.
				Display.getDisplay(controller).setCurrent(alert, this);
			} else {
				Alert alert = new Alert("Information", "The selected item is a confirmed See-Fi Peer. No need to send invitation again.", null, AlertType.INFO);
				alert.setTimeout(Alert.FOREVER);
				Display.getDisplay(controller).setCurrent(alert, this);
			}
			return;
		}
		if (label.equals("Blk")) {
			if (peers.size() == 0) {
				return;
			}
			controller.errorPending = false;
			//We have to store the current idx for later use
			int idx = getSelectedIndex();
			// toggleBlocked returns the updated entry, which replaces the old one at the same
			// index. The rows are then redrawn from peers and the selection is restored, because
			// deleteAll clears it. For example, toggling row 2 of 5 rewrites all five rows and
			// selects row 2 again.
			try {
				 PeerEntry peerEntry = RecordStoreManager.toggleBlocked(getSelectedPeerId());
				 deleteAll();
				  //Replace current value
				 peers.setElementAt(peerEntry, idx);
		         for (int i = 0; i < peers.size(); i++) {
		        	  append(((PeerEntry) peers.elementAt(i)).name, null);
		         }
		        setSelectedIndex(idx, true);
			} catch (Exception re) {
				controller.showErrorAlert("Error while updating See-Fi Peer security status.", re, previous);
			}
			if (controller.errorPending) {
				controller.resumeAlert();
			}
			return;
		}

		if (label.equals("Delete")) {
			if (peers.size() == 0) {
				return;
			}
			// user confirmation
			Alert alert = new Alert("Confirm Deletion");
			alert.setType(AlertType.CONFIRMATION);
			alert.setTimeout(Alert.FOREVER);
			String message = " Do you want to delete the selected item?";
			alert.setString(message);
			Command noCommand = new Command("No", "No", Command.BACK, 2);
			alert.addCommand(new Command("Yes", "Yes", Command.ITEM, 1));
			alert.addCommand(noCommand);
			// The alert has no timeout, and its Yes and No commands come back to commandAction,
			// where the Yes label performs the actual delete.
			alert.setCommandListener(this);
			controller.show(alert);
			return;
		}

		if (label.equals("Yes")) {
			// User has Confirmed DO the Delete
			try {
				// Remember the selected index before the list is cleared
				int idx = getSelectedIndex();
				controller.errorPending = false;
				// The invitation is cancelled while the selected row still identifies the peer,
				// before the list is cleared.
				RecordStoreManager.cancelInvitation(getSelectedPeerId(), controller);
				// The index saved earlier removes the matching vector element, which keeps rows
				// and entries aligned. For example, deleting row 1 of 3 leaves two rows and a
				// vector of two.
				deleteAll();
				// remove the item from the Vector rms
				peers.removeElementAt(idx);
				// No need to refresh the whole list from Store
				// Let's utilize the existing vector
				if (peers.size() > 0) {
					for (int i = 0; i < peers.size(); i++) {
						append(((PeerEntry) peers.elementAt(i)).name, null);
					}
					updateCommands(true);
				}
				// When the last peer is removed, the placeholder row appears and the commands
				// shrink to New as the select command, plus Help, Back and Refresh.
				if (peers.size() == 0) {
					append("Empty", null);
					updateCommands(false);
				}
			} catch (Exception e) {
				// Delete errors return to this list rather than to the previous screen.
				controller.showErrorAlert("An error occurred while deleting the item.", e, this);
			}
			if (controller.errorPending) {
				controller.resumeAlert();
				return;
			}
			controller.show(this);
			return;
		}

		if (label.equals("No")) {
			// User has Not Confirmed NOT Do the Delete, Gracefully display the
			// List
			controller.show(this);
			return;
		}
	}

	// To load or Refresh the List
	public final void loadPeers() {
		try {

			//Re-init the error code to no error
			controller.errorPending = false;
			deleteAll();
			// To set the List in multi-line mode
			setFitPolicy(Choice.TEXT_WRAP_ON);
			// Access all Contact Information
			peers = RecordStoreManager.listContacts();
			// Add Peers found to this List
			for (int i = 0; i < peers.size(); i++) {
				append(((PeerEntry) peers.elementAt(i)).name, null);
			}
			// An empty store still gets one visible 'Empty' row, which has no matching entry in
			// peers.
			if (peers.size() == 0) {
				append("Empty", null);
				updateCommands(false);
			} else {
				updateCommands(true);
			}
		} catch (RecordStoreException re) {
			// Load failures send the user back to the screen that opened this list.
			controller.showErrorAlert("An error occurred while retrieving the list.", re, previous);
		}
	}
}

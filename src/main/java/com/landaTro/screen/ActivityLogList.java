/*
 * Lists stored messages from MessageStore as a selectable log, marking each row with an in or out
 * arrow, and lets the user open an entry, delete one, or clear them all. The selected row index is
 * used directly as the index into the entries Vector of PeerEntry records, so the two are expected
 * to line up, and each delete removes from both. Delete and Clear share one confirmation Alert
 * whose Yes and No commands come back to commandAction, where clearAll tells which action was
 * confirmed. The controller's errorPending flag decides whether the next screen or a pending alert
 * is shown.
 */
package com.landaTro.screen;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.records.PeerEntry;
import com.landaTro.records.RecordUtils;
import com.landaTro.store.MessageStore;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStoreException;

public final class ActivityLogList extends List implements CommandListener
{
    private Command openCommand;
    private Command deleteCommand;
    private Command backCommand;
    private Command clearCommand;
    private Command helpCommand;
	
    /**
     * PeerEntry records loaded from MessageStore; this is set to null once Back has been handled.
     */
    private Vector entries;
    
    private landaTroSeeFi controller;
    private Displayable returnTo;

    /**
     * Clear sets this and Delete clears it before the confirmation Alert is shown; it is read when
     * Yes arrives.
     */
    private boolean clearAll = false;
    /**
     * Child screens are kept so that Back can empty them; Open resets both before it creates one.
     */
    private LogDetailsForm detailScreen = null;
    private ResultsForm messageScreen = null;
    
    public ActivityLogList(final landaTroSeeFi seerApp, final Displayable goBack)
    {
    	super("Activity Log", List.IMPLICIT);
    	controller = seerApp;
    	returnTo = goBack;
        openCommand = new Command("Open", "Open", Command.SCREEN, 1);
        deleteCommand = new Command("Delete", "Delete", Command.SCREEN, 1);
        clearCommand = new Command("Clear", "Clear Log", Command.SCREEN, 1);
        backCommand = new Command("Back", Command.BACK, 2);
        helpCommand = new Command("Help", "Help", Command.HELP, 1);
        
        // Loading also adds the commands. Open, Delete, Clear and Help are added only when at
        // least one entry exists, while Back is always added.
        loadEntries();
        
        setCommandListener(this);
	}
	
	public final void commandAction(Command c, Displayable s)
	{
	    final String btnLabel = c.getLabel();
	    final int cType = c.getCommandType();
	    
	    // Back tears down the list, the entries Vector and any child screen, so this instance
	    // cannot be shown again; a new ActivityLogList must be built to display the log.
	    if (cType == Command.BACK)
	    {
	        deleteAll();
	        entries.removeAllElements();
	        entries = null;
	        
	        if (detailScreen != null)
	        {
	        	detailScreen.deleteAll();
	        	detailScreen = null;
	        }

	        if (messageScreen != null)
	        {
	        	messageScreen.deleteAll();
	        	messageScreen = null;
	        }
	        controller.show(returnTo);
	        return;
	    }

	    if (cType == Command.HELP)
	    {
	        controller.showHelp(this, (byte) 3, (byte) 1);
	        return;
	    }
	    
	    // open
	    
	    if (btnLabel.equals("Open"))
        {
		    // There is nothing to open while only the Empty placeholder row is shown.
		    if (entries.size() == 0) return;
		    
		    // errorPending is cleared so that an error raised while building the detail or results
		    // screen can be detected below, and the controller's alert resumed in place of the
		    // screen.
		    controller.errorPending = false;
		    messageScreen = null;
			detailScreen = null;
			
		    // Outgoing entries (direction 1) may open as results; incoming entries always open in
		    // LogDetailsForm.
		    if (getEntryDirection() == 1)
		    {
		        // only meeting request/invite messages open as results
		        final int messageType = ((PeerEntry) entries.elementAt(getSelectedIndex())).priority;
		        if (messageType != 18001 && messageType != 18005)
		            detailScreen = new LogDetailsForm(controller, this, getEntryId());
		        else
		        { 
	                // A lastSeen of 0 is passed as a null date; any other value is formatted by
	                // RecordUtils.formatDate.
	                messageScreen = new ResultsForm(controller, this, getEntryKey(), 
	                        ((PeerEntry) entries.elementAt(getSelectedIndex())).lastSeen != 0 ? 
	                                RecordUtils.formatDate(((PeerEntry) entries.elementAt(getSelectedIndex())).lastSeen) : null, getEntryId());
		        }
		    }
		    else
		        detailScreen = new LogDetailsForm(controller, this, getEntryId());

            if (controller.errorPending)
            {
            	controller.resumeAlert();
                return;
            }
			if (messageScreen != null)
				controller.show(messageScreen);
		    else if (detailScreen != null)
		    	controller.show(detailScreen);
        }
	    
	    // delete

	    else if (btnLabel.equals("Delete"))
        {
	        // Delete and Clear do nothing on an empty log, so the confirmation is never offered
	        // for the placeholder row.
	        if (entries.size() == 0) return;
	        clearAll = false;
            controller.show(buildConfirmAlert());
        }
	    
	    // clear

	    else if (btnLabel.equals("Clear"))
        {
	        if (entries.size() == 0) return;
	        clearAll = true;
            controller.show(buildConfirmAlert());
        }

	    // Yes, confirmed

        else if (btnLabel.equals("Yes"))
        {
            
            // For a single delete, the stored messages matching the entry's slots key are removed
            // first, and then the same index is removed from entries and from the list, keeping
            // the two aligned.
            if (!clearAll)
            {
                try
                {
                    // The index is read before anything is removed, because the selection changes
                    // once the row is deleted.
                    final int index = getSelectedIndex();
            	    controller.errorPending = false;
                    final String key = getEntryKey();
                    getEntryDirection();
                    MessageStore.deleteMatching(key);
                    entries.removeElementAt(index);
                    this.delete(index);

                    // When the last entry goes, the Empty placeholder replaces it and every
                    // command except Back is removed.
                    if (entries.size() == 0)
                    {
                        this.append("Empty", null);
                        this.removeCommand(openCommand);
                        this.removeCommand(deleteCommand);
                        this.removeCommand(clearCommand);
                        this.removeCommand(helpCommand);
                    }
                }
                catch (Exception e)
                {
                    controller.showErrorAlert("An error occurred while deleting the item.", e, returnTo);
                }
            }
            else
            {
                try
                {
                    // clearAll is reset first, so a later Delete is not taken as a clear even if
                    // the store call throws.
                    clearAll = false;
            	    controller.errorPending = false;
                    // The record store is cleared before the on-screen list and the Vector, so a
                    // failure here leaves the list showing what was loaded.
                    MessageStore.deleteAll();
                    this.deleteAll();
                    entries.removeAllElements();
                    this.append("Empty", null);
                    this.removeCommand(openCommand);
                    this.removeCommand(deleteCommand);
                    this.removeCommand(clearCommand);
                    this.removeCommand(helpCommand);
                }
                catch (Exception e)
                {
                	controller.showErrorAlert("An error occurred while deleting the item.", e, returnTo);
                }
            }
            // If the controller flagged an error during the delete, its alert is resumed and the
            // list is not redisplayed.
            if (controller.errorPending)
            {
            	controller.resumeAlert();
                return;
            }
            controller.show(this);
            return;
        }

	    // No, don't delete or clear log
        else if (btnLabel.equals("No"))
        {
            // No leaves storage untouched and dismisses the Alert by showing the list again.
            controller.show(this);
            return;
        }
	}
	
	/**
	 * Builds a fresh modal Alert on each call. Its text depends on clearAll, and its Yes and No
	 * commands are matched by label in commandAction.
	 */
	private Alert buildConfirmAlert()
	{
        Alert a = null;
        
        if (clearAll)
        {
            a = new Alert("Confirm Clear Log");
            a.setType(AlertType.CONFIRMATION);
            a.setTimeout(Alert.FOREVER);
            a.setString(" All items will be deleted. Do you want to delete the entire log?");
        }
        else
        {
            a = new Alert("Confirm Deletion");
            a.setType(AlertType.CONFIRMATION);
            a.setTimeout(Alert.FOREVER);
            a.setString(" Do you want to delete the selected item?");
        }
        final Command yesCommand = new Command("Yes", "Yes", Command.SCREEN, 1);
        final Command noCommand = new Command("No", "No", Command.CANCEL, 2);
        a.addCommand(yesCommand);
        a.addCommand(noCommand);
        a.setCommandListener(this);
        return a;
	}

    /**
     * Returns the selected entry's pending field, which is used as the direction: 1 for outgoing,
     * 0 for incoming. A selection within entries is required.
     */
    private int getEntryDirection()
    {
        final int selectedIndex = this.getSelectedIndex();
        PeerEntry entry = (PeerEntry) entries.elementAt(selectedIndex);
        return entry.pending;
    }
    
    /**
     * Returns the selected entry's slots field, which serves as the MessageStore key for deletion
     * and as the text passed to ResultsForm.
     */
    private String getEntryKey()
    {
        final int selectedIndex = this.getSelectedIndex();
        PeerEntry entry = (PeerEntry) entries.elementAt(selectedIndex);
        return entry.slots;
    }

    /**
     * Returns the selected entry's index field, which is passed to the detail and results screens
     * as the message id.
     */
    private int getEntryId()
    {
        final int selectedIndex = this.getSelectedIndex();
        PeerEntry entry = (PeerEntry) entries.elementAt(selectedIndex);
        return entry.index;
    }

    /**
     * Rebuilds the list from MessageStore.loadMessages. errorPending is reset first so that
     * callers can test it after construction.
     */
    private void loadEntries()
    {
    	try
    	{
    	    controller.errorPending = false;
    	    
            this.deleteAll();
            this.setFitPolicy(Choice.TEXT_WRAP_ON);
    	    entries = MessageStore.loadMessages();
    	    if (entries.size() > 0)
            {
    	        Image imgIn = null;
    	        Image imgOut = null;
    	        // If either image fails to load, that image and any after it stay null, and rows
    	        // are appended without that icon.
    	        try
    	        {
    	            imgIn = Image.createImage("/InArrow.png");
    	            imgOut = Image.createImage("/OutArrow.png");
    	        }
    	        catch (Exception e) {}

                for (int i = 0; i < entries.size(); i++)
                {
                    // direction 1 is outgoing, 0 is incoming
                    if (((PeerEntry) entries.elementAt(i)).pending == 1)
                        this.append(((PeerEntry) entries.elementAt(i)).name, imgOut);
                    else if (((PeerEntry) entries.elementAt(i)).pending == 0)
                        this.append(((PeerEntry) entries.elementAt(i)).name, imgIn);
                }
                // setSelectCommand makes the list's select action fire openCommand, so picking a
                // row opens it.
                this.setSelectCommand(openCommand);
                this.addCommand(deleteCommand);
                this.addCommand(clearCommand);
                this.addCommand(helpCommand);
            }
            else this.append("Empty", null);
    	    
    	    this.addCommand(backCommand);
    	}
        catch (RecordStoreException e) {
        	controller.showErrorAlert("An error occurred while retrieving the list.", e, returnTo);
        }
        catch (Exception e) {
        	controller.showErrorAlert("An error occurred. Please try again.", e, returnTo);
        }
    }
}

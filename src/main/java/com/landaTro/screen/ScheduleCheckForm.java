/*
 * Collects a date, a time frame and up to ten peers. Check then saves a schedule request through
 * MessageStore, handing it this form and the controller. LocalCheck instead opens a
 * DebugResultsForm built from the end of the chosen range. The time frame choices come from
 * LookupTables.slotTable with a placeholder at index 0, so selected indices are shifted down by
 * one when reading the table. showResult later turns returned text into a ResultsForm.
 */
package com.landaTro.screen;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.records.LookupTables;
import com.landaTro.records.PeerChoiceGroup;
import com.landaTro.records.RecordUtils;
import com.landaTro.store.MessageStore;

import java.util.Date;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;
import javax.microedition.rms.RecordStoreException;

/**
 * Browsing time frame selection screen
 * user can select time-frame, dates and peers to send schedule query
 */
public final class ScheduleCheckForm extends Form implements CommandListener
{	
	public ChoiceGroup timeFrame;
	public PeerChoiceGroup attendees;
	private DateField date;
	
	private Spacer topSpacer;
	private Spacer bottomSpacer;
    private Command checkCommand;
    private Command helpCommand;
    private Command backCommand;
    private Command localCheckCommand;
	
	private landaTroSeeFi controller;
	private Displayable returnTo;
	/**
	 * The time of the date field's initial value, captured at construction; Check rejects any
	 * earlier date.
	 */
	private long minTime;
	
	public ScheduleCheckForm(final landaTroSeeFi seerApp, final Displayable goBack)
	{
		super("Schedule Check");
		
        checkCommand = new Command("Check", Command.SCREEN, 1);
        helpCommand = new Command("Help", "Help", Command.HELP, 1);
        backCommand = new Command("Back", Command.BACK, 2);
        localCheckCommand = new Command("LocalCheck", "Local Check", Command.SCREEN, 2);
		
		timeFrame = new ChoiceGroup("Time Frame:", Choice.POPUP);
		topSpacer = new Spacer(300, 5);
		bottomSpacer = new Spacer(300, 5);
		
		controller = seerApp;
		returnTo = goBack;
		attendees = new PeerChoiceGroup(seerApp);
		buildForm();
		setCommandListener(this);
	}
	
	public final void commandAction(final Command c, final Displayable s)
	{
		final String btnLabel = c.getLabel();
		final int cType = c.getCommandType();
		
	    if (cType == Command.BACK)
	    {
	        // The caller is shown only when Back came from this form itself; the items are removed
	        // either way.
	        if (s instanceof ScheduleCheckForm)
	        {
		        controller.show(returnTo);
	        }
	        deleteAll();
	        return;
	    }
		
	    if (cType == Command.HELP)
	    {
	        controller.showHelp(this, (byte) 1, (byte) 2);
	        return;
	    }
	    
	    
        if (btnLabel.equals("LocalCheck"))
        {
        	DebugResultsForm resultsForm = null;
        	controller.errorPending = false;
        	try
        	{
	            controller.errorPending = false;
	            // The range end is converted with RecordUtils.toUtc before it is given to
	            // DebugResultsForm.
	            resultsForm = new DebugResultsForm(controller, this, RecordUtils.toUtc(getRangeEndMillis()));
        	}
        	catch (Exception e)
        	{
        	    controller.showErrorAlert("An error occurred during LOCAL Browse request", e, returnTo);
        	}

        	// resultsForm is shown only when no error was flagged; after an exception it is still
        	// null.
        	if (controller.errorPending)
            {
        		controller.resumeAlert();
                return;
            }
            controller.show(resultsForm);        
        }
		
		if (btnLabel.equals("Check")) {
			controller.errorPending = false;

			// The checks run in order: the date, then the time frame placeholder, then a peer
			// count from 1 to 10. Only the first failing rule raises an alert.
			if (date.getDate().getTime() < minTime)
				controller.showAlert(
						"Date should be today or a later date", this);
			else if (timeFrame.getSelectedIndex() == 0)
				controller.showAlert(
						"Select an item from 'Time Frame' list box.", this);
			else {
				int nCheckCount = -1;
				if ((nCheckCount = attendees.selectedCount()) < 1) {
					controller.showAlert(
							"You have not selected any See-Fi Peers.", this);
				}
				else if (nCheckCount > 10) {
					final StringBuffer message = new StringBuffer(250);
					message.append("You cannot select more than ").append(
							10);
					message.append(" See-Fi Peers at a time. ");
					controller.showAlert(message.toString(), this);
				}
			}
			// When errorPending has been set by this point, the pending alert is resumed and
			// nothing is saved.
			if (controller.errorPending) {
				controller.resumeAlert();
				return;
			}

			try {
				controller.errorPending = false;
				MessageStore.saveScheduleRequest(this, controller);
			}
			catch (RecordStoreException e) {
				controller.showErrorAlert(
						"An error occurred while sending Check Schedule request",
						e, returnTo);
			} catch (Exception e) {
				controller.showErrorAlert(
						"An error occurred while sending Check Schedule request",
						e, returnTo);
			}

			if (controller.errorPending)
				controller.resumeAlert();
		}
	}
	
	/**
	 * Builds a ResultsForm from the results text and message id. Its Back goes to this form's
	 * caller rather than to this form, and the date it shows is the one selected here.
	 */
	public final void showResult(final StringBuffer results, final int messageId)
	{
	    controller.errorPending = false;
		final ResultsForm resultsForm = new ResultsForm(controller, returnTo, results.toString(), RecordUtils.formatDate(date.getDate()
		            .getTime()), messageId);

		if (controller.errorPending)
		{
	        controller.resumeAlert();
	        return;
	    }

		controller.show(resultsForm);
	}
	
	/**
	 * Sets the date field to now and records minTime. It then fills the time frame popup with a
	 * Select placeholder, followed by column 1 of each slotTable row.
	 */
	private void buildForm() {
		date = new DateField("Select Date: ", DateField.DATE);
		date.setInputMode(DateField.DATE);
		date.setDate(new Date(System.currentTimeMillis()));
		minTime = date.getDate().getTime();
		append(date);
		append(topSpacer);
		timeFrame.append("Select", null);
		final int slotCount = LookupTables.slotTable.length;
		for (int i = 0; i < slotCount; i++) {
			timeFrame.append(LookupTables.slotTable[i][1], null);
		}

		append(timeFrame);
		append(bottomSpacer);
		append(attendees);
		addCommand(checkCommand);
		addCommand(helpCommand);
		addCommand(backCommand);
		addCommand(localCheckCommand);
	}
	
	public final long getRangeEndMillis()
	{
		final long rangeStart = date.getDate().getTime();
		// Popup index 2 reads slotTable row 1, whose column 2 is parsed as a millisecond count and
		// added to the selected date's time. A selection other than the placeholder is required,
		// because index 0 would address row -1.
		final long rangeEnd = rangeStart + Long.parseLong(LookupTables.slotTable[timeFrame.getSelectedIndex()-1][2]);
		return rangeEnd;
	}
	
	public final String getTimeFrameLabel()
	{
		// Returns column 1 of the same shifted row, which is the label shown in the popup.
		return LookupTables.slotTable[timeFrame.getSelectedIndex()-1][1];
	}
}

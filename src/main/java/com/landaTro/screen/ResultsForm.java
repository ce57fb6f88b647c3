/*
 * Shows one sent request from the activity log, read from MessageStore by record id: with a date
 * it is filled as a schedule check list, without one as meeting invite details. load can be called
 * again to refresh the items, and the Meeting command opens a ScheduleMeetingForm from here.
 */
package com.landaTro.screen;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.store.MessageStore;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * A sent request: the schedule grid of a schedule check (with its date), or the details of a
 * meeting invite (without one).
 */
public final class ResultsForm extends Form implements CommandListener
{
	private landaTroSeeFi controller;
	public Displayable previous;
	private String date;
	private int recId;
	
	private Command backCommand = new Command("Back", Command.BACK, 2);
	private Command meetingCommand = new Command("Meeting", "Schedule Meeting", Command.SCREEN, 1);
	
	public ResultsForm(final landaTroSeeFi seerApp, final Displayable goBack, final String searchId, final String dateText, final int recordId)
	{
		super("Results");
		controller = seerApp;
		previous = goBack;
		date = dateText;
		recId = recordId;
		load();
		addCommand(backCommand);
		addCommand(meetingCommand);
		setCommandListener(this);
	}
	
	public final void load()
	{
		try
		{
			// deleteAll comes first so that a repeated load replaces the items instead of adding a
			// second copy.
			deleteAll();
			if (date != null)
				MessageStore.showRequestList(recId, date, this);
			else
				MessageStore.showDetails(this, recId);
		}
		catch (Exception e)
		{
			// A failure only queues an alert that returns to previous; nothing is shown until
			// resumeAlert is called.
			controller.showErrorAlert("An error occurred while retrieving the results.", e, previous);
		}
	}
	
	public final void commandAction(final Command c, final Displayable s)
	{
		// Back is recognised by its type and Meeting by its short label; ScheduleMeetingForm is
		// passed this form as its second argument.
		if (c.getCommandType() == Command.BACK)
		{
			controller.show(previous);
			return;
		}
		if (c.getLabel().equals("Meeting"))
			controller.show(new ScheduleMeetingForm(controller, this));
	}
}

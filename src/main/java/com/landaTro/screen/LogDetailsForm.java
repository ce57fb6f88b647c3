/*
 * Builds a form that MessageStore.showMessage fills with one activity log message, found by record
 * id, plus a Back command that returns to the screen it came from.
 */
package com.landaTro.screen;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.store.MessageStore;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * One activity log entry's message.
 */
public final class LogDetailsForm extends Form implements CommandListener
{
	private landaTroSeeFi controller;
	private Displayable previous;
	
	public LogDetailsForm(final landaTroSeeFi seerApp, final Displayable goBack, final int recId)
	{
		super("Details");
		controller = seerApp;
		previous = goBack;
		try
		{
			MessageStore.showMessage(this, recId);
		}
		catch (Exception e)
		{
			// On a read failure the form is still built; showErrorAlert only queues the alert and
			// sets errorPending, and it appears only when resumeAlert is called.
			controller.showErrorAlert("An error occurred while retrieving the item.", e, previous);
		}
		addCommand(new Command("Back", Command.BACK, 2));
		setCommandListener(this);
	}
	
	public final void commandAction(final Command c, final Displayable s)
	{
		controller.show(previous);
	}
}

/*
 * Builds a Local Check form and has CalendarLauncher.startLog fill it with the steps of a search
 * of the phone's calendar for the given UTC time; a Back command returns to the screen it came
 * from.
 */
package com.landaTro.screen;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.store.CalendarLauncher;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Local check: lists each step of a search of the phone's own calendar.
 */
public final class DebugResultsForm extends Form implements CommandListener
{
	private landaTroSeeFi controller;
	private Displayable previous;
	
	public DebugResultsForm(final landaTroSeeFi seerApp, final Displayable goBack, final long utcTime)
	{
		super("Local Check");
		controller = seerApp;
		previous = goBack;
		addCommand(new Command("Back", Command.BACK, 2));
		setCommandListener(this);
		// The form itself is passed in, so startLog can append its lines while the screen is being
		// built.
		CalendarLauncher.startLog(this, (byte) 1, utcTime, 3);
	}
	
	public final void commandAction(final Command c, final Displayable s)
	{
		// Any command leads back, since Back is the only command added.
		controller.show(previous);
	}
}

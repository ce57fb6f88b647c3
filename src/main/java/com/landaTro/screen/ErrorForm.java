/*
 * Shows a fatal error as a form: the exception's message with a period appended, then an optional
 * block of suggestions under a bold heading. Its Exit command shuts the application down through
 * the controller.
 */
package com.landaTro.screen;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.records.TextLabel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;

public final class ErrorForm extends Form implements CommandListener
{
	private String exitLabel;
    private Command exitCommand;
    private landaTroSeeFi controller;
    
    public ErrorForm(final landaTroSeeFi seerApp, final String title, final Exception errorOccurred, final String suggestions)
    {
		super(title);

		exitLabel = "Exit";
		exitCommand = new Command(exitLabel, Command.EXIT, 1);

		controller = seerApp;

		// An exception without a message adds nothing, so the form may show only the suggestions,
		// or nothing at all.
		if (errorOccurred != null && errorOccurred.getMessage() != null)
		{
		    final String exceptionMesg = errorOccurred.getMessage();
			append(new TextLabel(exceptionMesg + ".", false, getWidth()));
	        append(new Spacer(getWidth(), 5));
		}
	    
		if (suggestions != null)
		{
		    append(new TextLabel("What you can do:", true, getWidth()));
		    append(new TextLabel(suggestions, false, getWidth()));
		}
        addCommand(exitCommand);
        setCommandListener(this);
    }
    
    public final void commandAction(final Command c, final Displayable s)
    {
        // The label is trimmed before it is compared with exitLabel, and the form's items are
        // removed before destroyApp(true) is called.
        final String btnLabel = c.getLabel().trim();

        // exit - time to close down the app
        if (btnLabel.equals(exitLabel))
        {
        	deleteAll();
            controller.destroyApp(true);
        }
    }
}

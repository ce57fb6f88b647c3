/*
 * Builds a read-only About screen of bold heading labels, each paired with a value label, and
 * separates the groups with 5-pixel spacers. Pressing OK returns to the screen given by the
 * caller. The name, version and vendor come from the MIDlet's application properties through the
 * controller, so they follow the descriptor rather than fixed text.
 */
package com.landaTro.screen;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.records.TextLabel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;

public final class AboutForm extends Form implements CommandListener
{
	private landaTroSeeFi controller;
	private Displayable returnTo;
	private Command okCommand;
	
    public AboutForm(final landaTroSeeFi seerApp, final Displayable goBack)
    {
        super("About");
        
        okCommand = new Command("OK", Command.BACK, 1);
        
        controller = seerApp;
        returnTo = goBack;
        
        // Every label and spacer is sized to the form width, which is read once here.
        final int width = getWidth();
        
        append(new TextLabel("Application Name:", true, width));
        // getAppProperty reads the named attribute from the application descriptor or manifest and
        // returns null when the attribute is absent.
        append(new TextLabel(controller.getAppProperty("MIDlet-Name"), false, width));
        append(new Spacer(width, 5));
        
        append(new TextLabel("Version:", true, width));
        append(new TextLabel(controller.getAppProperty("MIDlet-Version"), false, width));
        append(new Spacer(width, 5));
        
        append(new TextLabel("Vendor Name:", true, width));
        append(new TextLabel(controller.getAppProperty("MIDlet-Vendor"), false, width));
        append(new Spacer(width, 5));
        
        append(new TextLabel("Website:", true, width));
        append(new TextLabel("http://product.example", false, width));
        append(new TextLabel("http://www.vendor.example", false, width));
        append(new Spacer(width, 5));
        
        append(new TextLabel("Copyright 2009,", false, width));
        append(new TextLabel("Example Mobile, Inc.  All rights reserved.", false, width));

        addCommand(okCommand);
        setCommandListener(this);
    }
    
    /**
     * OK is created as a BACK-type command, so the type test below is what catches it; any other
     * command is ignored.
     */
    public final void commandAction(final Command c, final Displayable s)
    {
        final int cType = c.getCommandType();
        
        System.out.println("in commandAction");
        
        if (cType == Command.BACK)
        {
            System.out.println("cType == Command.BACK");
            controller.show(returnTo);
            return;
        }
    }
}

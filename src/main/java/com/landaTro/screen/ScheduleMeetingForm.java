/*
 * Collects a meeting date and time, a duration in minutes, a subject, a location and up to ten
 * attendees. Send validates them and asks for confirmation in a modal Alert; OK then saves the
 * invite through MessageStore, handing it this form and the controller. The Alert's only command
 * is OK, and it reports back to this form's commandAction, which performs the save. After saving,
 * navigation skips past a ResultsForm to its previous screen, and the form's items are removed.
 */
package com.landaTro.screen;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.records.PeerChoiceGroup;
import com.landaTro.records.TextLabel;
import com.landaTro.store.MessageStore;

import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.TextField;

/**
 * Form for scheduling a meeting with selected attendees.
 */
public final class ScheduleMeetingForm extends Form implements CommandListener
{
    public PeerChoiceGroup attendees;
    public DateField meetingTime;
    public TextField subject;
    public TextField location;
    /**
     * A numeric field limited to three characters, so at most 999 minutes; it starts at 30.
     */
    private TextField duration;
	
    private Spacer spacer;
    private Command sendCommand;
    private Command backCommand;
    private Command helpCommand;
    
    private landaTroSeeFi controller;
    private Displayable returnTo;
    /**
     * The current time, captured when the form is built; Send rejects any earlier date and time.
     */
    private long minTime;
    
    public ScheduleMeetingForm(final landaTroSeeFi seerApp, final Displayable goBack)
    {
    	super("Schedule Meeting");

        sendCommand = new Command("Send", Command.SCREEN, 1);
        backCommand = new Command("Back", Command.BACK, 2);
        helpCommand = new Command("Help", "Help", Command.HELP, 1);
    	
        controller = seerApp;
        returnTo = goBack;
        attendees = new PeerChoiceGroup(seerApp);
        attendees.setLabel("Select Attendees:");
        spacer = new Spacer(getWidth(), 5);
        
        meetingTime = new DateField("Select Date and Time: ", DateField.DATE_TIME);
        meetingTime.setInputMode(DateField.DATE_TIME);
        meetingTime.setDate(new Date(System.currentTimeMillis()));
        minTime = meetingTime.getDate().getTime();
        append(meetingTime);
        duration = new TextField("Duration (min):", "30", 3, TextField.NUMERIC);
        append(duration);
        subject = new TextField("Subject:", "", 30, TextField.ANY);
        append(subject);
        location = new TextField("Location:", "", 30, TextField.ANY);
        append(location);
        Spacer spacer2 = new Spacer(getWidth(), 5);
        append(spacer2);
        append(new TextLabel("Organized By: ", true, getWidth()));
        // userName is read once at construction, so the organizer line does not change while the
        // form is open.
        append(new TextLabel(seerApp.userName.toString(), false, getWidth()));
                
        append(spacer);
        append(attendees);
        addCommand(sendCommand);
        addCommand(backCommand);
        addCommand(helpCommand);
        setCommandListener(this);
    }
    
    public final void commandAction(final Command c, final Displayable s)
    {
        final String btnLabel = c.getLabel();
        final int cType = c.getCommandType();
        
        // Back shows the caller first and then empties the form, so this instance is not reused.
        if (cType == Command.BACK)
        {
            controller.show(returnTo);
            deleteAll();
            return;
        }
        
        if (btnLabel.equals("Send"))
        {
            controller.errorPending = false;

            // The first failing check raises its alert. Attendee counts are checked only when
            // every field passes, and 1 to 10 are allowed.
            if (meetingTime.getDate().getTime() < minTime)
                controller.showAlert("Date and Time should be a future time. ", this);
            else if (subject.getString().length() == 0)
                controller.showAlert("'Subject' cannot be empty.", this);
            else if (duration.getString().length() == 0)
                controller.showAlert("'Duration' cannot be empty.", this);
            else if (duration.getString().startsWith("-") || Integer.parseInt(duration.getString()) == 0)
                controller.showAlert("'Duration' must be more than zero.", this);
            else
            {
                int nCheckCount = -1;
                
                if ((nCheckCount = attendees.selectedCount()) < 1)
                    controller.showAlert("You have not selected any 'Attendees'", this);
                else if ( nCheckCount > 10)
                {
                    final StringBuffer message = new StringBuffer(250);

                    message.append("You cannot select more than ").append(10);
                    message.append(" attendees at a time. ");
                    
                    controller.showAlert(message.toString(), this);
                }
            }
            
            // When errorPending has been set by this point, the pending alert is resumed and no
            // confirmation is shown.
            if (controller.errorPending)
            {
            	controller.resumeAlert();
                return;
            }
            controller.errorPending = false;

            final Alert a = new Alert("Confirmation");
            a.setType(AlertType.INFO);
            a.setTimeout(Alert.FOREVER);
            a.setString("Meeting request will be sent to selected attendees.");
            // With the default dismiss command removed, OK is the only way out of the Alert.
            a.removeCommand(Alert.DISMISS_COMMAND);
            final Command okCommand = new Command("OK", Command.OK, 1);
            a.addCommand(okCommand);

            controller.show(a);
            // Setting this form as the listener sends the Alert's OK to the branch below instead
            // of the default dismiss handling.
            a.setCommandListener(this);
            return;
        }
        
        // OK is matched either by its label or by the OK command type.
        if (btnLabel.equals("OK") || c.getCommandType() == Command.OK)
        {
            try
            {
                controller.errorPending = false;
                MessageStore.saveMeetingInvite(this, controller);
            }
            catch (Exception e)
            {
                controller.showErrorAlert("An error occurred while sending meeting request", e, returnTo);
            }
            
            // When returnTo is a ResultsForm, its previous screen is shown instead, so the user
            // does not land back on the results.
            if (controller.errorPending)
            	controller.resumeAlert();
            else if (returnTo instanceof ResultsForm)
                controller.show(((ResultsForm)returnTo).previous);
            else
                controller.show(returnTo);
            // clear all controls
            deleteAll();
            return;
        }
        
        if (cType == Command.HELP)
        {
            controller.showHelp(this, (byte) 1, (byte) 3);
            return;
        }
    }
    
    /**
     * The duration in minutes times 60,000. The default of 30 gives 1,800,000 ms, and the
     * three-digit limit caps the result at 59,940,000, within int range. A numeric duration is
     * required, which Send checks.
     */
    public final int getDurationMillis()
    {
        return Integer.parseInt(duration.getString()) * 60 * 1000;
    }
}

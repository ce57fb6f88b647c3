/*
 * Presents the main menu as an implicit list of five items with icons, and routes commands from
 * it. Open builds a new screen for the selected item and shows it, About shows AboutForm, Help
 * opens help, and Exit closes the application only when the controller reports it idle. Each Open
 * creates a fresh screen object, held in currentScreen. The controller's errorPending flag is
 * reset first, so that an error raised while building the screen brings up the pending alert
 * instead.
 */
package com.landaTro.screen;

import com.landaTro.controller.landaTroSeeFi;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * 			Home screen menu		
 */
public final class HomeMenu extends List implements CommandListener
{
    private Command exitCommand;
    private Command openCommand;
    private Command aboutCommand;
    private Command helpCommand;

    private landaTroSeeFi controller;
    private Displayable currentScreen = null;

    private String exitLabel = "Exit";
    private String openLabel = "Open";
    private String aboutLabel = "About";
    private String helpLabel = "Help";
    
    public HomeMenu(final landaTroSeeFi seerApp)
    {
		super("See-Fi Home", List.IMPLICIT);
		controller = seerApp;
		exitCommand = new Command(exitLabel, Command.EXIT, 2);
		openCommand  = new Command(openLabel, openLabel, Command.ITEM, 1);
		aboutCommand = new Command(aboutLabel, aboutLabel, Command.ITEM, 1);
		helpCommand = new Command(helpLabel, helpLabel, Command.HELP, 1);
		
		// A load failure leaves that image and every later one null; the items are still appended,
		// just without those icons.
		Image imgFork = null;
		Image imgMagnify = null;
		Image imgMeeting = null;
		Image imgLog = null;
		Image imgSettings = null;
		
		try
		{
    		imgFork = Image.createImage("/Links.png");
    		imgMagnify = Image.createImage("/Browse.png");
    		imgMeeting = Image.createImage("/Meeting.png");
    		imgLog = Image.createImage("/ActivityLog.png");
    		imgSettings = Image.createImage("/Settings.png");
    	}
		catch (Exception e) {}
    	
    	// The order of these appends fixes indices 0 to 4 used by the switch in commandAction, so
    	// reordering one means reordering the other.
    	append("See-Fi Peers", imgFork);
    	append("Check Schedules", imgMagnify);
        append("Schedule Meeting", imgMeeting);
        append("Activity Log", imgLog);
            
        append("Settings", imgSettings);
        
        addCommand(openCommand);
        addCommand(aboutCommand);
        addCommand(helpCommand);
        addCommand(exitCommand);
        setCommandListener(this);
        // Selecting a row fires openCommand, which commandAction handles by its label.
        setSelectCommand(openCommand);
    }
    
    public final void commandAction(final Command c, final Displayable s)
    {
        final String btnLabel = c.getLabel().trim();

        // exit - time to close down the app
        if (btnLabel.equals(exitLabel))
        {
            // While requests are still being sent, exit is refused and an info alert reports
            // progress. For example, with currentRecipient set and remainingCount at 3, the text
            // names that recipient, says 3 more to go, and then asks the user to wait.
            if (controller.idle)
            {
                currentScreen = null;
                controller.destroyApp(true);
            }
            else
            {
                final StringBuffer message = new StringBuffer(100);
                final Alert alert = new Alert("Sending Requests");
                alert.setType(AlertType.INFO);
                alert.setTimeout(Alert.FOREVER);
                if (controller.currentRecipient != null)
                {
                    message.append(" Currently sending request to ").append(controller.currentRecipient).append(". ");
                    message.append(controller.remainingCount).append(" more to go. ");
                }
                else message.append(" Currently sending requests to See-Fi Peers.");
                message.append("\n Please wait...");
                alert.setString(message.toString());
                controller.show(alert);
            }
            return;
        }
        
        if (btnLabel.equals(aboutLabel))
        {                
            currentScreen = new AboutForm(controller, this);
            controller.show(currentScreen);
            return;
        }
        
        // About is handled before this reset; errorPending is cleared here for the screens built
        // below.
        controller.errorPending = false;
        
        if (btnLabel.equals(openLabel))
        {
            controller.errorPending = false;
            // open
            switch (getSelectedIndex())
            {
                case 0:
                    currentScreen = new com.landaTro.peers.PeerList(controller, this);
                    break;
                case 1:
                    currentScreen = new ScheduleCheckForm(controller, this);
                    break;
                case 2:
                    currentScreen = new ScheduleMeetingForm(controller, this);
                    break;
                case 3:
                	currentScreen = new ActivityLogList(controller, this);
                	break;
                case 4:
                	currentScreen = new com.landaTro.peers.SettingsForm(controller, this);
                	break;
            }
            
            // When errorPending was set while building the screen, the alert is resumed and the
            // new screen is not shown.
            if (controller.errorPending)
            {
            	controller.resumeAlert();
                return;
            }
            controller.show(currentScreen);
            
            return;
        }
        // Help reaches this point because its label matches none of the earlier tests.
        if (c.getCommandType() == Command.HELP)
         controller.showHelp(this, (byte) 1, (byte) 1);
    }
}

package com.landaTro.screen;

import com.landaTro.controller.landaTroSeeFi;
import com.landaTro.records.TextLabel;

import javax.microedition.lcdui.Form;

/**
 * Shown once the profile is saved, while a RefresherTask opens the SMS port and leads to the home
 * menu.
 */
public final class SetupNoticeForm extends Form
{
	private landaTroSeeFi app;
	
	public SetupNoticeForm(final landaTroSeeFi seerApp)
	{
		super("See-Fi Setup");
		app = seerApp;
		append(new TextLabel("Your See-Fi profile is saved. Opening See-Fi...", false, getWidth()));
		new Thread(new RefresherTask(this)).start();
	}
	
	static landaTroSeeFi getApp(final SetupNoticeForm form)
	{
		return form.app;
	}
}

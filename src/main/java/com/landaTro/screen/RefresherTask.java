/*
 * Runnable that, when run, gets the application from its SetupNoticeForm through
 * SetupNoticeForm.getApp and asks it to register the SMS connection.
 */
package com.landaTro.screen;

import com.landaTro.controller.landaTroSeeFi;

/**
 * Runnable that triggers the controller of a SetupNoticeForm.
 */
final class RefresherTask implements Runnable
{
    private final SetupNoticeForm refresher;
    
    RefresherTask(final SetupNoticeForm parent)
    {
        refresher = parent;
    }
    
    public final void run()
    {
        final landaTroSeeFi seerApp = SetupNoticeForm.getApp(refresher);
        
        seerApp.registerSmsConnection();
    }
}

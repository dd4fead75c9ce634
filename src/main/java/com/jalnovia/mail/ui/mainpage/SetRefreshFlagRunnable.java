/*
 * Runnable that sets the title bar's active state to the flag fixed at construction, so the change
 * can be handed to another thread as a plain Runnable.
 */
package com.jalnovia.mail.ui.mainpage;

class SetRefreshFlagRunnable implements Runnable
{
    final MainActivity activity;
    final boolean active;
    
    SetRefreshFlagRunnable(MainActivity activity,boolean active)
    {
        super();
        this.activity=activity;
        this.active=active;
    }

    @Override
    public void run() {
        activity.titleBar.setActive(active);
    }
}

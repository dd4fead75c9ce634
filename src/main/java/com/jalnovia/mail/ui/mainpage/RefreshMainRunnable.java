/*
 * Runnable that reloads the main screen's folders; communicationSync must be set before it runs.
 */
package com.jalnovia.mail.ui.mainpage;

class RefreshMainRunnable implements Runnable
{
    final MainActivity activity;
    
    RefreshMainRunnable(MainActivity activity)
    {
        super();
        this.activity=activity;
    }

    @Override
    public void run() 
    {
        activity.communicationSync.loadFolders();
    }
}

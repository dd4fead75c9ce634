/*
 * Runnable that reloads the folders and redraws the account lists of the main screen, skipping any
 * part whose object is still null.
 */
package com.jalnovia.mail.ui.mainpage;

class RefreshAdaptersRunnable implements Runnable
{
    final MainActivity activity;
    
    RefreshAdaptersRunnable(MainActivity activity)
    {
        super();
        this.activity=activity;
    }

    @Override
    public void run() 
    {
        if (activity.communicationSync != null) 
        {
            activity.communicationSync.loadFolders();
        }

        if (activity.expandableAdapter != null) 
        {
            activity.expandableAdapter.notifyDataSetChanged();
        }

        if (activity.accountAdapter != null) 
        {
            // Select mode is switched on before the redraw, so the account adapter draws its rows
            // in that mode.
            activity.accountAdapter.setSelectMode(true);
            activity.accountAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Handles a tap on a row of the main list by toggling the drawer and then asking the sync helper
 * to open the folder at that position, so the row index is used as the folder index.
 */
package com.jalnovia.mail.ui.mainpage;

import android.view.View;
import android.widget.AdapterView;

class MainItemClickListener implements AdapterView.OnItemClickListener
{
    final MainActivity activity;
    
    MainItemClickListener(MainActivity activity)
    {
        super();
        this.activity=activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
        activity.toggleDrawer();
        activity.communicationSync.selectFolder(position);
    }
}

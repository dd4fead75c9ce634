/*
 * Item click listener whose onItemClick is empty, so a tap on a row handled by it does nothing.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;
import android.widget.AdapterView;

class EmptyItemClickListener implements AdapterView.OnItemClickListener {
    final BlackListActivity blackListActivity;

    EmptyItemClickListener(BlackListActivity activity) {
        blackListActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}

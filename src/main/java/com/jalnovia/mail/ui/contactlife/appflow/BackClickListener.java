/*
 * Click listener that finishes AppFlowOrderActivity; it serves as that screen's action bar back
 * button.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import android.view.View;

class  BackClickListener implements View.OnClickListener {

    final AppFlowOrderActivity activity;
    
    BackClickListener(AppFlowOrderActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }

}

/*
 * Sends the test request on a button click unless requestInProgress, which requestData sets, shows
 * one is pending; then it only posts a message asking the user to wait.
 */
package com.jalnovia.mail.core.test;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final CoreBusinessTest activity;
    
    ButtonClickListener(CoreBusinessTest activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (!activity.requestInProgress) {
            activity.requestData();
        } else {
            activity.showMessage("请勿重复触发，请等待返回结果。");
        }
    
    }
}

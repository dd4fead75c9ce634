/*
 * Click listener that hands a tap on its view to OtherMailGuideActivity.handleStartup, passing no
 * details of the clicked view.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

class OneKeyLoginClickListener implements View.OnClickListener {

    final OtherMailGuideActivity otherMailGuideActivity;

    OneKeyLoginClickListener(OtherMailGuideActivity othermailguideactivity) {
        otherMailGuideActivity = othermailguideactivity;
    }

    @Override
    public void onClick(View arg0) {
        otherMailGuideActivity.handleStartup();
    }
}

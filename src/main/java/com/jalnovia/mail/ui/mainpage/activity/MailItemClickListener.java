/*
 * Routes taps in OtherMailGuideActivity's mail list: row 0 starts the add-account thread. Later
 * rows open either the other-mail login or the mail settings for that position, chosen by
 * showWomailType.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;
import android.widget.AdapterView;

class MailItemClickListener implements AdapterView.OnItemClickListener {

    final OtherMailGuideActivity otherMailGuideActivity;

    MailItemClickListener(OtherMailGuideActivity othermailguideactivity) {
        otherMailGuideActivity = othermailguideactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position < 1) {
            otherMailGuideActivity.startAddAccountThread();
        } else if (!otherMailGuideActivity.showWomailType) {
            otherMailGuideActivity.openOtherMailLogin(position);
        } else {
            otherMailGuideActivity.openMailSetting(position);
        }
    }
}

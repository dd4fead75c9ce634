/*
 * Runnable that leaves OtherMailGuideActivity for MainActivity after a login. It calls the guide
 * activity's static onEnterMain hook, starts MainActivity in a fresh task, records isLoginToMain
 * in the default preferences and finishes the guide screen.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.content.Intent;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.MainActivity;

class DelayedGuideLoginTask implements Runnable {

    final OtherMailGuideActivity otherMailGuideActivity;

    DelayedGuideLoginTask(OtherMailGuideActivity othermailguideactivity) {
        otherMailGuideActivity = othermailguideactivity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(otherMailGuideActivity, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK discards the existing back stack, so Back from
        // MainActivity does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        OtherMailGuideActivity.onEnterMain();
        otherMailGuideActivity.startActivity(intent);
        WoMailApplication.getDefaultPreferences().edit().putBoolean("isLoginToMain", true).commit();
        otherMailGuideActivity.finish();
        otherMailGuideActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}

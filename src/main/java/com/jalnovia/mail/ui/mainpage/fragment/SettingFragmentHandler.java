/*
 * Main-thread handler for the settings fragment with two codes. One reports the result of a
 * re-authentication to FreeflowManager, and the other shows or hides the push-status text from a
 * stored preference flag.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.FreeflowManager;
import com.jalnovia.mail.core.manager.WoMailApplication;

class SettingFragmentHandler extends Handler {
    final SettingFragment fragment;

    SettingFragmentHandler(SettingFragment settingFragmentz) {
        this.fragment = settingFragmentz;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1799:
                Bundle bundle = msg.getData();
                // Bundle.getInt returns 0 when the "code" key is absent, so only an explicit
                // negative code, or the -1 start value, takes the disabling branch.
                int code = -1;
                if (null != bundle) {
                    code = bundle.getInt("code");
                }

                FreeflowManager manager = FreeflowManager.getInstance();
                // A negative code stops the surplus timer and disables the feature before
                // confirmReauth, which runs for every code.
                if (code < 0) {
                    manager.stopSurplusTimer();
                    manager.applyEnabled(false);
                }
                manager.confirmReauth();
                break;
            case 24064:
                // The flag defaults to true, so with nothing stored the status text stays hidden;
                // when false, the text is shown with the pocket_no_setting string.
                boolean isOpen = WoMailApplication.getDefaultPreferences().getBoolean("isOpen", true);
                if (isOpen) {
                    fragment.pushStatusText.setVisibility(View.GONE);
                } else {
                    fragment.pushStatusText.setVisibility(View.VISIBLE);
                    String status = fragment.getResources().getString(R.string.pocket_no_setting);
                    fragment.pushStatusText.setText(status);
                }
                break;
        }

    }
}

/*
 * Confirm-button listener for the settings cache dialog. It dismisses the dialog, clears the cache
 * through CacheManager with the fragment's context, then has the fragment refresh its cache size.
 * The refresh must come after clearing to show the new value.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.DialogInterface;

import com.jalnovia.mail.ui.mainpage.utils.CacheManager;

class SettingDialogConfirmListener implements DialogInterface.OnClickListener {

    final SettingFragment fragment;

    SettingDialogConfirmListener(SettingFragment settingFragmentz) {
        fragment = settingFragmentz;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CacheManager.clearCache(this.fragment.context);
        this.fragment.updateCacheSize();
    }

}

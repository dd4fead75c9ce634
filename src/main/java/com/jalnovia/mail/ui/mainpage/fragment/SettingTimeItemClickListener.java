/*
 * Item listener for the auto-check frequency list dialog. It maps the chosen label to minutes,
 * applies that to the fragment, shows the label in the frequency view and dismisses the dialog.
 * The dialog's other button cancels it.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.jalnovia.mail.ui.mainpage.utils.ListDialogUtils;
import com.jalnovia.mail.ui.showmail.detail.LightingReplyDialog;

import java.util.List;

class SettingTimeItemClickListener implements ListDialogUtils.DialogItemListener {
    final SettingFragment fragment;
    /**
     * Labels in dialog order; position indexes this list directly, and every entry must be a
     * String or the cast below throws.
     */
    final List items;

    SettingTimeItemClickListener(SettingFragment settingFragmentz, List list) {
        fragment = settingFragmentz;
        items = list;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, LightingReplyDialog dialog) {
        String checkedString = (String) items.get(position);
        int interval=0;
        // Labels map to minutes: off → 0, 10 minutes → 10, 30 minutes → 30, 1 hour → 60. Any other
        // label keeps 0, the same as off, but is still shown as the chosen text.
        switch (checkedString) {
            case "关":
                interval = 0;
                break;
            case "10分钟":
                interval = 10;
                break;
            case "30分钟":
                interval = 30;
                break;
            case "1小时":
                interval = 60;
                break;
            default:
                break;
        }
        fragment.setAutoCheckInterval(interval);
        fragment.frequentContent.setText(checkedString);
        dialog.dismiss();
    }

    @Override
    public void onClick(View view, LightingReplyDialog dialog) {
        dialog.cancel();
    }
}

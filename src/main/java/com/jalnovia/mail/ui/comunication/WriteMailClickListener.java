/*
 * On click, records a statistics event and commits the isToAddressRequestFocus flag to default
 * preferences. It then opens the compose screen for the current account with a bottom-entry
 * animation. commit writes synchronously, so the flag is saved before SendMailActivity starts.
 */
package com.jalnovia.mail.ui.comunication;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.melletix.k9.Account;

class WriteMailClickListener implements View.OnClickListener {
   final MessageListFragment fragment;

   WriteMailClickListener(MessageListFragment fragment){
       this.fragment = fragment;
   }
    @Override
    public void onClick(View v) {
        StatisticsHelper.recordSimpleEvent(fragment.getActivity(), "more_write",
                "点击写邮件");
        String uuid = MailAccountService.getInstance().getCurrentUuid();
        // The account is looked up from the current uuid rather than taken from the fragment, so
        // it follows whichever account is selected when the click happens.
        Account account = MailAccountService.getInstance().getAccountByUuid(uuid);
        SharedPreferences preferences = WoMailApplication.getDefaultPreferences();
        Editor editor = preferences.edit();
        editor.putBoolean("isToAddressRequestFocus",true);
        editor.commit();

        SendMailActivity.startWithAccount(fragment.getActivity(), account);
        // Must run right after the activity starts for the transition to apply; 0 means the
        // current screen has no exit animation.
        fragment.getActivity().overridePendingTransition(R.anim.activity_from_bottom_enter, 0);
    }
}

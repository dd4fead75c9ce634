/*
 * Supplies the intents K9 uses to open a single message, a message list or the unread view. A
 * single message opens the detail screen through IntentUtil, which is passed a null argument, true
 * and 10001. The list view and the unread view both open MainActivity. The unread intent ignores
 * the query and all three flags.
 */
package com.jalnovia.mail.core.manager;

import android.content.Context;
import android.content.Intent;

import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.showmail.detail.IntentUtil;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.search.SearchSpecification;

/**
 * 消息显示监听器。
 */
class DisplayMessageListener implements K9.onDisplayMessageListener {
    final WoMailApplication application;

    DisplayMessageListener(WoMailApplication application) {
        this.application = application;
    }

    @Override
    public Intent onDisplayMessageIntent(Context context, MessageReference messageReference) {
        return IntentUtil.getDisplayMeailDetailIntent(context, messageReference, null, true,
                                                                               10001);
    }

    @Override
    public Intent onDisplayMessageListIntent(Context context, Account account) {
        Intent intent = new Intent(context, MainActivity.class);
        // With a null account the intent carries neither the uuid extra nor the email extra.
        if (account != null) {
            intent.putExtra("extra_account_uuid_key", account.getUuid()).putExtra(
                    "extra_account_mail_key", account.getEmail());
        }
        return intent;
    }

    @Override
    public Intent onDisplayUnreadIntennt(Context context, SearchSpecification query, boolean noThreading,
            boolean allAccounts, boolean allFolders) {
        return new Intent(context, MainActivity.class);
    }
}

/*
 * Trades the account's refresh token for a new token map off the UI thread, adds the account under
 * "account" and posts the map as message 589841 to the fragment's handler, which saves the tokens
 * and reloads messages. A null map posts nothing.
 */
package com.jalnovia.mail.ui.comunication;

import android.os.Message;

import com.jalnovia.mail.business.config2.AuthUtils;
import com.melletix.k9.Account;

import java.util.Map;

class AccountRefreshTask implements Runnable {
    final Account account;
    final MessageListFragment fragment;

    AccountRefreshTask(MessageListFragment messagelistfragment, Account account1)
    {
        super();
        fragment = messagelistfragment;
        account = account1;
    }

    @Override
    public void run()
    {
        Map<String, Object> map = AuthUtils.getTokenByRefreshToken(account.getRefreshTocken());
        if(map != null)
        {
            map.put("account", account);
            Message message = new Message();
            message.what = 589841;
            message.obj = map;
            fragment.handler.sendMessage(message);
        }
    }
}

/*
 * Holds one account entry for a drawer list: display name, count, summary, enabled and selected
 * flags, and the MailAccount it stands for. Only name, count and account have getters. Summary and
 * both flags are stored but cannot be read from outside.
 */
package com.jalnovia.mail.ui.mainpage.item;

import com.jalnovia.mail.business.data.login.MailAccount;

public class AccountDrawerItem {
    private String name;
    private int count;
    private String summary;
    private boolean enabled;
    private boolean selected;
    
    private MailAccount account;
    
    public MailAccount getAccount() {
        return account;
    }

    public AccountDrawerItem(String name, int count, String summary,
            boolean enabled, boolean selected, MailAccount account) {
        this.name = name;
        this.count = count;
        this.summary = summary;
        this.enabled = enabled;
        this.selected = selected;
        this.account = account;
    }

    public String getName() {
        return name;
    }
    
    public int getCount() {
        return count;
    }
    
}

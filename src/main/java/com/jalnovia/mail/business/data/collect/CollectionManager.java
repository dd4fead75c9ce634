package com.jalnovia.mail.business.data.collect;

import com.jalnovia.mail.business.data.login.MailAccount;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * The collected mailboxes of one phone number, handed between the collection screens as JSON.
 */
public class CollectionManager implements Serializable {
    private static final long serialVersionUID = 4182517430658830967L;

    @Expose
    private List<MailAccount> accounts;

    public List<MailAccount> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<MailAccount> accounts) {
        this.accounts = accounts;
    }
}

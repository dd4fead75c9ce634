package com.jalnovia.mail.business.data.collect;

import com.jalnovia.mail.business.data.login.MailAccount;

import java.io.Serializable;
import java.util.List;

/**
 * The collection accounts of a phone number, handed between the collection screens as JSON.
 */
public class CollectionManager implements Serializable {
    private static final long serialVersionUID = 6012853391027645140L;
    private List<MailAccount> accounts;

    public List<MailAccount> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<MailAccount> accounts) {
        this.accounts = accounts;
    }
}

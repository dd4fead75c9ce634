/*
 * Pairs a main mail address with the list of MailAccount entries collected under it, both marked
 * @Expose so Gson maps them.
 */
package com.jalnovia.mail.business.data.login;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MailAccountTree implements Serializable{

    private static final long serialVersionUID = -2858944952762460255L;

    @Expose
    private String mainMail;

    @Expose
    private List<MailAccount> collectionAccounts;


    public String getMainMail() {
        return mainMail;
    }

    public void setMainMail(String mainMail) {
        this.mainMail = mainMail;
    }



    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up here; it is
     * null if never set or absent from the JSON.
     */
    public List<MailAccount> getCollectionAccounts() {
        return collectionAccounts;
    }

    public void setCollectionAccounts(List<MailAccount> collectionAccounts) {
        this.collectionAccounts = collectionAccounts;
    }

    @Override
    public String toString() {
        return "MailAccountTree [mainMail=" + mainMail
                + ", collectionAccounts=" + collectionAccounts + "]";
    }


}

/*
 * Mutable bean that goes through both Java serialization and Gson; CollectionManager carries a
 * list of these between screens. Every field has a plain getter and setter with no checks.
 */
package com.jalnovia.mail.business.data.login;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * A mail account of the account list: address, password, the uuid of its local account and its status.
 */
public class MailAccount implements Serializable {
    private static final long serialVersionUID = -7083392519337473236L;

    @Expose
    private String mail;
    @Expose
    private String pass;
    @Expose
    private String uuid;
    /**
     * An int with no named values here; it is 0 until it is set or parsed.
     */
    @Expose
    private int status;

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

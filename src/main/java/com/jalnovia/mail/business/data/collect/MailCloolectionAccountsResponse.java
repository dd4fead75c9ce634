/*
 * Gson reply bean with getters only. popmail stays null, not empty, when the reply has no popmail
 * key, so callers must check it before iterating.
 */
package com.jalnovia.mail.business.data.collect;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of the proxy mail queries: the collected mailboxes.
 */
public class MailCloolectionAccountsResponse implements Serializable {
    private static final long serialVersionUID = 2159016035965341789L;

    @Expose
    private String res_code;
    @Expose
    private List<MailCollectAccount> popmail;

    public String getRes_code() {
        return res_code;
    }

    public List<MailCollectAccount> getPopmail() {
        return popmail;
    }
}

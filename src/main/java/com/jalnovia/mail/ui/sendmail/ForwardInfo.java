package com.jalnovia.mail.ui.sendmail;

import java.io.Serializable;

/**
 * The mail to forward: its account, folder and uid, and the body the reader shows for it.
 */
public class ForwardInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String accountUuid;
    public final String folderName;
    public final String uid;
    public final String body;

    public ForwardInfo(String accountUuid, String folderName, String uid, String body) {
        this.accountUuid = accountUuid;
        this.folderName = folderName;
        this.uid = uid;
        this.body = body;
    }
}

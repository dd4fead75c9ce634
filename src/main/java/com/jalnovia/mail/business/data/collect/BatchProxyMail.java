/*
 * Write-only request body for one POP mailbox to collect: user, password, server, port and SSL
 * flag. All five are strings, so port and isSSL go out as text, not numbers, and only setters
 * exist.
 */
package com.jalnovia.mail.business.data.collect;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class BatchProxyMail implements Serializable {
    private static final long serialVersionUID = 7627437024851985752L;

    @Expose
    private String popUser;
    @Expose
    private String popPassword;
    @Expose
    private String popServer;
    @Expose
    private String popPort;
    @Expose
    private String isSSL;

    public void setPopUser(String popUser) {
        this.popUser = popUser;
    }

    public void setPopPassword(String popPassword) {
        this.popPassword = popPassword;
    }

    public void setPopServer(String popServer) {
        this.popServer = popServer;
    }

    public void setPopPort(String popPort) {
        this.popPort = popPort;
    }

    public void setIsSSL(String isSSL) {
        this.isSSL = isSSL;
    }
}

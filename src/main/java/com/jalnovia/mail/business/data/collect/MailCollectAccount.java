/*
 * Holds one POP collection account: SSL flag, phone number, enable flag, server, port, user and
 * password, all as strings exposed to Gson, plus fid and proxyid, which are not exposed. popUser
 * and popPassword arrive encrypted; decode replaces both in place with CryptoUtil output, at most
 * once per object, as tracked by needDecode. Until decode runs, the getters return the encrypted
 * values, so callers that need plaintext must call it first.
 */
package com.jalnovia.mail.business.data.collect;

import com.jalnovia.mail.business.data.login.JsonEntity;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MailCollectAccount extends JsonEntity implements Serializable {
    private static final long serialVersionUID = -918521624406590757L;
    private String fid;
    @Expose
    private String isSSL;
    @Expose
    private String phoneNum;
    @Expose
    private String popEnable;
    @Expose
    private String popPassword;
    @Expose
    private String popPort;
    @Expose
    private String popServer;
    @Expose
    private String popUser;
    private long proxyid;
    /**
     * Starts true and is cleared by decode; setters never reset it, so values set after decoding
     * are kept as given.
     */
    private boolean needDecode = true;

    @Override
    public String toString() {
        return "MailRepresentsEntity [fid=" + fid + ", IsSSL=" + isSSL
                + ", phoneNum=" + phoneNum + ", popEnable=" + popEnable
                + ", popPassword=" + popPassword + ", popPort=" + popPort
                + ", popServer=" + popServer + ", popUser=" + popUser
                + ", proxyid=" + proxyid + "]";
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPopPassword() {
        return popPassword;
    }

    public String getPopPort() {
        return popPort;
    }

    public String getPopServer() {
        return popServer;
    }

    public String getPopUser() {
        return popUser;
    }

    public String getIsSSL() {
        return isSSL;
    }

    public void setIsSSL(String isSSL) {
        this.isSSL = isSSL;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPopEnable() {
        return popEnable;
    }

    public void setPopEnable(String popEnable) {
        this.popEnable = popEnable;
    }

    public void setPopPassword(String popPassword) {
        this.popPassword = popPassword;
    }

    public void setPopPort(String popPort) {
        this.popPort = popPort;
    }

    public void setPopServer(String popServer) {
        this.popServer = popServer;
    }

    public void setPopUser(String popUser) {
        this.popUser = popUser;
    }

    public long getProxyid() {
        return proxyid;
    }

    public void setProxyid(long proxyid) {
        this.proxyid = proxyid;
    }

    /**
     * Synchronized so two threads cannot both decrypt the same values. If either field is null
     * nothing is decrypted and the flag stays set, so a later call can still decode once both are
     * present.
     */
    public synchronized void decode() {
        if (!this.needDecode || popUser == null || popPassword == null) {
            return;
        }
        // Both fields are decrypted with the same fixed key.
        popUser = CryptoUtil.decrypt("CRYPTO_KEY_PLACEHOLDER", popUser);
        popPassword = CryptoUtil.decrypt("CRYPTO_KEY_PLACEHOLDER", popPassword);
        this.needDecode = false;
    }
}

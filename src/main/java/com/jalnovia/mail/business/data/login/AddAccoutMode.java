/*
 * Serializable holder for an account being added: its address, a password or a uuid depending on
 * loginMode, refresh token data, collection flags and the account's mail setup. Callers fill it
 * through setters and read it back elsewhere. Nothing in it checks that the fields agree with one
 * another.
 */
package com.jalnovia.mail.business.data.login;

import com.jalnovia.mail.business.data.account.AccountMailSetup;

import java.io.Serializable;

public class AddAccoutMode implements Serializable {

    private static final long serialVersionUID = -4011847619661965500L;

    /**
     * loginMode is meant to hold one of these two values, but it starts at 0, which matches
     * neither until setLoginMode is called.
     */
    public static int LOGIN_MODE_WITH_PASS = 1;
    public static int LOGIN_MODE_WIH_UUID = 2;

    private long accessTockenMillis;
    public long getAccessTockenMillis() {
        return accessTockenMillis;
    }

    public void setAccessTockenMillis(long accessTockenMillis) {
        this.accessTockenMillis = accessTockenMillis;
    }

    public String getRefreshTocken() {
        return refreshTocken;
    }

    public void setRefreshTocken(String refreshTocken) {
        this.refreshTocken = refreshTocken;
    }

    /**
     * Null until setRefreshTocken is called; the field is declared after its accessors but behaves
     * like the others.
     */
    private String refreshTocken;

    private boolean isCollection = false;

    private boolean isLocalCollection = false;

    private boolean isWomailCollectionShow = false;

    /**
     * Starts true, while the three collection flags above start false, so a fresh instance has
     * only this flag and isCheckSendSetting set.
     */
    private boolean isCheck = true;

    private String mail;

    /**
     * Kept exactly as given; toString prints an empty string in its place.
     */
    private String password;

    private String uuid;

    private int loginMode;

    /**
     * 默认需要检测用户的发送设置
     */
    private boolean isCheckSendSetting = true;

    private AccountMailSetup accountMailSetup;
    private String mainMailForCollection;

    public boolean isWomailCollectionShow() {
        return isWomailCollectionShow;
    }
    public void setWomailCollectionShow(boolean isWomailCollectionShow) {
        this.isWomailCollectionShow = isWomailCollectionShow;
    }
    public boolean isLocalCollection() {
        return isLocalCollection;
    }

    public void setLocalCollection(boolean isLocalCollection) {
        this.isLocalCollection = isLocalCollection;
    }

    public boolean isCheckSendSetting() {
        return isCheckSendSetting;
    }

    public void setCheckSendSetting(boolean isCheckSendSetting) {
        this.isCheckSendSetting = isCheckSendSetting;
    }

    public String getMainMailForCollection() {
        return mainMailForCollection;
    }

    public void setMainMailForCollection(String mainMailForCollection) {
        this.mainMailForCollection = mainMailForCollection;
    }

    public AccountMailSetup getAccountMailSetup() {
        return accountMailSetup;
    }

    public void setAccountMailSetup(AccountMailSetup accountMailSetup) {
        this.accountMailSetup = accountMailSetup;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public void setCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Leaves out accessTockenMillis, refreshTocken and isWomailCollectionShow, and always
        // prints an empty password.
        return "AddAccoutMode [isCollection=" + isCollection
                + ", isLocalCollection=" + isLocalCollection + ", isCheck="
                + isCheck + ", loginMode=" + loginMode + ", mail=" + mail
                + ", password=" + "" + ", uuid=" + uuid
                + ", accountMailSetup=" + accountMailSetup
                + ", mainMailForCollection=" + mainMailForCollection
                + ", isCheckSendSetting=" + isCheckSendSetting + "]";
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }






}

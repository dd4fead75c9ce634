/*
 * Request body for deleting collected items: one proxy mail address and a list of phone numbers,
 * tagged with a client id and main account.
 */
package com.jalnovia.mail.business.data.collect;

import java.io.Serializable;
import java.util.List;

public class DeleteCollectionRequest implements Serializable {
    private String clientId;
    private String mainAccount;
    private String proxyMail;
    private List<String> phoneNum;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getMainAccount() {
        return mainAccount;
    }

    public void setMainAccount(String mainAccount) {
        this.mainAccount = mainAccount;
    }

    /**
     * These accessors read and write the proxyMail field, which toString also labels "mail".
     */
    public String getMail() {
        return proxyMail;
    }

    public void setMail(String mail) {
        this.proxyMail = mail;
    }

    public List<String> getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(List<String> phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    public String toString() {
        return "DeleteCollectionRequest{" +
                "mail='" + proxyMail + '\'' +
                ", phoneNum=" + phoneNum +
                ", clientId='" + clientId + '\'' +
                ", mainAccount='" + mainAccount + '\'' +
                '}';
    }
}

/*
 * Request body for adding collected items: a list of BatchPhoneNum and a list of BatchProxyMail
 * entries, tagged with a client id and main account. The setters store the list references they
 * are given, and the getters return those same lists.
 */
package com.jalnovia.mail.business.data.collect;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class shape and it
 * shifts whenever fields change.
 */
public class AddCollectionRequest implements Serializable {
    private List<BatchPhoneNum> batchPhoneNum;
    private List<BatchProxyMail> batchProxyMail;
    private String clientId;
    private String mainAccount;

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

    public List<BatchPhoneNum> getBatchPhoneNum() {
        return batchPhoneNum;
    }

    public void setBatchPhoneNum(List<BatchPhoneNum> batchPhoneNum) {
        this.batchPhoneNum = batchPhoneNum;
    }

    public List<BatchProxyMail> getBatchProxyMail() {
        return batchProxyMail;
    }

    public void setBatchProxyMail(List<BatchProxyMail> batchProxyMail) {
        this.batchProxyMail = batchProxyMail;
    }

    @Override
    public String toString() {
        return "AddCollectionRequest{" +
                "batchPhoneNum=" + batchPhoneNum +
                ", batchProxyMail=" + batchProxyMail +
                ", clientId='" + clientId + '\'' +
                ", mainAccount='" + mainAccount + '\'' +
                '}';
    }
}

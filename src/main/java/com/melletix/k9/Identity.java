/*
 * Holds one sending identity as plain mutable fields with getters and setters. Account keeps a
 * list of them, saves each one under its index in the preferences, and treats index 0 as the
 * account's own name, address and signature. It is Serializable, so it can be put in an Intent or
 * a Bundle.
 */
package com.melletix.k9;

import java.io.Serializable;

/**
 * A name and address the account sends as, with its signature, its description and the address
 * replies go to.
 */
public class Identity implements Serializable {
    /**
     * Every field starts as null or false; an identity loaded from storage with missing keys keeps
     * these values.
     */
    private String mDescription;
    private String mReplyTo;
    private String mName;
    private String mEmail;
    private String mSignature;
    private boolean mSignatureUse;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    public boolean getSignatureUse() {
        return mSignatureUse;
    }

    public void setSignatureUse(boolean signatureUse) {
        mSignatureUse = signatureUse;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getReplyTo() {
        return mReplyTo;
    }

    public void setReplyTo(String replyTo) {
        mReplyTo = replyTo;
    }
}

package com.melletix.k9;

/**
 * A name and address the account sends as, with its signature.
 */
public class Identity {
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
}

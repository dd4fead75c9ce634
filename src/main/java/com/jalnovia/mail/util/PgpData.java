package com.jalnovia.mail.util;

import java.io.Serializable;

/**
 * The decrypted text of an encrypted mail shown by the legacy reader; null while the mail was not
 * decrypted, and then the mail's own text shows.
 */
public class PgpData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String decryptedData;

    public String getDecryptedData() {
        return decryptedData;
    }

    public void setDecryptedData(String decryptedData) {
        this.decryptedData = decryptedData;
    }
}

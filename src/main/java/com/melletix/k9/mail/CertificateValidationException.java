package com.melletix.k9.mail;

/**
 * The server's certificate could not be validated during the TLS handshake.
 */
public class CertificateValidationException extends MessagingException {
    private static final long serialVersionUID = 1L;

    public CertificateValidationException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.melletix.k9.mail;

/**
 * The server refused an access token that the account uses as its password. The message is the
 * server's answer, which carries the token error code (10000, 10001 or 10002) that callers test.
 */
public class AuthenticationTokenFailedException extends MessagingException {
    private static final long serialVersionUID = 1L;

    public AuthenticationTokenFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}

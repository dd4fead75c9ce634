package com.melletix.k9.mail;

/**
 * Failure of a mail operation: a store, a transport, the local store or a message.
 */
public class MessagingException extends Exception {
    private static final long serialVersionUID = 1L;

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}

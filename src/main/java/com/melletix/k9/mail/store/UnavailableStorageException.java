package com.melletix.k9.mail.store;

import com.melletix.k9.mail.MessagingException;

/**
 * The storage that holds an account's database can't be used.
 */
public class UnavailableStorageException extends MessagingException {
    private static final long serialVersionUID = 1L;

    public UnavailableStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}

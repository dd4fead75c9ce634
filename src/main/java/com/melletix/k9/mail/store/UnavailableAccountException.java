package com.melletix.k9.mail.store;

/**
 * Work was asked of an account whose storage is not available; thrown from background jobs.
 */
public class UnavailableAccountException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public UnavailableAccountException() {
        super("The account's storage is not available");
    }
}

package com.jalnovia.acsdk;

/** The account is not (or no longer) an account of this device. */
public class InvalidAccountException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidAccountException(String message) {
        super(message);
    }
}

package com.melletix.k9;

/**
 * What the account screens show of an account.
 */
public interface BaseAccount {
    String getUuid();

    String getEmail();

    String getDescription();
}

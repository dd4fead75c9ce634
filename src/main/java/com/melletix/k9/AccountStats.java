package com.melletix.k9;

/**
 * Counts over an account's folders.
 */
public class AccountStats {
    public int flaggedMessageCount;
}

package com.melletix.k9;

/**
 * Counts over an account's folders.
 */
public class AccountStats {
    public int unreadMessageCount;
    public int flaggedMessageCount;
}

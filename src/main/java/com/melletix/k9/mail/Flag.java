package com.melletix.k9.mail;

/**
 * Message flags. The X_ flags are local: they record how much of a message has been downloaded.
 */
public enum Flag {
    DELETED,
    SEEN,
    ANSWERED,
    FLAGGED,
    FORWARDED,
    X_DOWNLOADED_FULL,
    X_DOWNLOADED_PARTIAL
}

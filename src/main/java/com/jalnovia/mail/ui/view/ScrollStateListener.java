package com.jalnovia.mail.ui.view;

/**
 * Told by CustomScrollView whether it is scrolling or has come to rest.
 */
public interface ScrollStateListener {
    void onScrolling();

    void onScrollStopped();
}

package com.jalnovia.mail.core.callbacks;

/**
 * Callbacks of a local contact load: onStart2 when contacts were loaded, onStop when there were
 * none. Both do nothing unless overridden.
 */
public class NoOpCallbacks {

    public void onStart2() {
    }

    public void onStop() {
    }
}

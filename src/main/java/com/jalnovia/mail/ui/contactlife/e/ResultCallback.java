/*
 * Callback with two no-argument hooks, one for success and one for failure.
 */
package com.jalnovia.mail.ui.contactlife.e;

public interface ResultCallback {
    void onSuccess();
    void onFailure();
}

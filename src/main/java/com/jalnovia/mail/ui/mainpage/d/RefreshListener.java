/*
 * Callback invoked when a refresh of content is requested.
 */
package com.jalnovia.mail.ui.mainpage.d;

public interface RefreshListener {
    void onRefresh();
}

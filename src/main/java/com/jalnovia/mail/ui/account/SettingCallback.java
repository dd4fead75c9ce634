/*
 * Callbacks a settings screen implements to hear about save, cancel and account name changes.
 */
package com.jalnovia.mail.ui.account;

public interface SettingCallback {

    public void onSettingsSaved();

    public void onSettingsCancelled();

    public void onAccountNameChanged(String name);

}

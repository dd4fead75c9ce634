/*
 * Lazily created singleton that keeps the current settings page number in the app's default shared
 * preferences under "cur_setting_page". getCurrentPage returns -1 when no page has been stored.
 */
package com.jalnovia.mail.ui.account;

import com.jalnovia.mail.core.manager.WoMailApplication;

public class SetupStateHolder {
    private static SetupStateHolder instance;

    public static SetupStateHolder getInstance(){
        if(instance != null)
            return instance;
        else{
            instance = new SetupStateHolder();
            return instance;
        }

    }

    public void setCurrentPage(int currentPage){
        // apply() writes to disk asynchronously, but reads through the same preferences see the
        // new value at once.
        WoMailApplication.getDefaultPreferences().edit().putInt("cur_setting_page", currentPage).apply();
    }

    public int getCurrentPage(){
        return WoMailApplication.getDefaultPreferences().getInt("cur_setting_page", -1);
    }
}

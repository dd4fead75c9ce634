/*
 * Saves the remaining free-flow surplus reported for one account into the default preferences
 * under a key suffixed with that account id. When the reported surplus is zero, it stops the
 * handler's surplus timer and turns the handler off with applyEnabled(false). Failure reports are
 * ignored.
 */
package com.jalnovia.mail.core.manager;

class SurplusFlowCallback implements FreeflowManager.SurplusCallback {
    final FreeflowManager handler;
    final FreeflowManager owner;
    final String accountId;

    SurplusFlowCallback(FreeflowManager owner, String accountId, FreeflowManager handler) {
        this.owner = owner;
        this.accountId = accountId;
        this.handler = handler;
    }

    @Override
    public void onFailure(Throwable error, String message) {
    }

    @Override
    public void onSurplus(String surplus) {
        WoMailApplication.getDefaultPreferences().edit().putString("surplus_freeflow_" + this.accountId, surplus).apply();
        // The value is saved before it is parsed, so a non-numeric surplus is still stored and
        // then throws NumberFormatException here.
        if(Integer.parseInt(surplus) == 0) {
            this.handler.stopSurplusTimer();
            this.handler.applyEnabled(false);
        }
    }
}

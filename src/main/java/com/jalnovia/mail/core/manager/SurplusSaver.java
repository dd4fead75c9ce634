/*
 * Quota callback used by the poll timer. It stores each reported value under a per-phone
 * preference key. When the value is zero, it stops polling and switches free flow off for all
 * accounts.
 */
package com.jalnovia.mail.core.manager;

class SurplusSaver implements FreeflowManager.SurplusCallback {
    final SurplusPollTask task;
    final String accountKey;

    SurplusSaver(SurplusPollTask task, String accountKey) {
        this.task = task;
        this.accountKey = accountKey;
    }

    @Override
    public void onSurplus(String value) {
        // With no preferences, nothing is saved or checked.
        if (task.manager.prefs != null) {
            task.manager.prefs.edit().putString("surplus_freeflow_" + accountKey, value).apply();
            try {
                if (Integer.parseInt(value) == 0) {
                    task.manager.stopSurplusTimer();
                    task.manager.applyEnabled(false);
                }
            } catch (Exception e) {
                // A non-numeric value stops polling but leaves free flow as it is.
                task.manager.stopSurplusTimer();
                return;
            }

        }
    }

    @Override
    public void onFailure(Throwable error, String content) {

    }
}

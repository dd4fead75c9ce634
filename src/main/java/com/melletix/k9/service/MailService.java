/*
 * An AlarmManager alarm set to the shortest automatic check interval among the accounts drives
 * periodic mail checks. A reschedule request computes that interval and re-arms the alarm, and the
 * alarm fires a CHECK_MAIL intent back into this service. The check sends pending mail and syncs
 * the inbox of each account that has a positive interval. It then posts a background task that
 * sends a new reschedule request carrying the wake lock id, and that request releases the lock
 * after the alarm is set.
 */
package com.melletix.k9.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.helper.power.TracingPowerManager;

/**
 * Checks the accounts' inboxes and sends their outboxes at the shortest check interval of the
 * accounts, woken by an alarm.
 */
public class MailService extends Service {
    private static final String ACTION_RESCHEDULE_POLL = "com.melletix.k9.service.MailService.RESCHEDULE_POLL";
    private static final String ACTION_CHECK_MAIL = "com.melletix.k9.service.MailService.CHECK_MAIL";
    private static final String EXTRA_WAKE_LOCK_ID = "wakeLockId";
    /**
     * Ten minutes in milliseconds, or 600000.
     */
    private static final long CHECK_WAKE_LOCK_TIMEOUT = 10 * 60 * 1000;

    /**
     * Sets the alarm for the next check. wakeLockId, when not null, names a TracingPowerManager
     * lock that is released once that is done.
     */
    public static void actionReschedulePoll(Context context, Integer wakeLockId) {
        Intent intent = new Intent(context, MailService.class).setAction(ACTION_RESCHEDULE_POLL);
        if (wakeLockId != null) {
            intent.putExtra(EXTRA_WAKE_LOCK_ID, wakeLockId.intValue());
        }
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Stays null when the extra is absent, so release is then given null.
        Integer wakeLockId = intent != null && intent.hasExtra(EXTRA_WAKE_LOCK_ID)
                ? intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0) : null;
        // A null intent, as on a system restart, goes to the reschedule branch.
        if (intent != null && ACTION_CHECK_MAIL.equals(intent.getAction())) {
            checkMail(startId);
        } else {
            reschedule();
            // The lock is released only after the new alarm is set.
            TracingPowerManager.release(wakeLockId);
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void checkMail(final int startId) {
        // The lock id is passed on through the reschedule request below, which releases it.
        final Integer lock = TracingPowerManager.acquire(this, "MailService.checkMail", CHECK_WAKE_LOCK_TIMEOUT);
        MessagingController controller = MessagingController.getInstance(this);
        for (Account account : Preferences.getPreferences(this).getAccounts()) {
            // Accounts with an interval of 0 or less are left out of the automatic check.
            if (account.getAutomaticCheckIntervalMinutes() > 0) {
                controller.sendPendingMessages(account, null);
                controller.synchronizeMailbox(account, account.getInboxFolderName(), null, null);
            }
        }
        // The reschedule request and stopSelf are queued as controller background work behind the
        // calls above.
        controller.putBackground("rescheduleAfterCheck", null, new Runnable() {
            @Override
            public void run() {
                actionReschedulePoll(MailService.this, lock);
                stopSelf(startId);
            }
        });
    }

    private void reschedule() {
        // -1 means no positive interval has been found yet. With intervals 15, 60 and 0, minutes
        // ends at 15.
        int minutes = -1;
        for (Account account : Preferences.getPreferences(this).getAccounts()) {
            int interval = account.getAutomaticCheckIntervalMinutes();
            if (interval > 0 && (minutes < 0 || interval < minutes)) {
                minutes = interval;
            }
        }
        AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The same action and request code give the same PendingIntent each time, so cancel
        // removes any earlier alarm.
        PendingIntent check = PendingIntent.getService(this, 0,
                new Intent(this, MailService.class).setAction(ACTION_CHECK_MAIL),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarms.cancel(check);
        if (minutes > 0) {
            // The long constant keeps the product from overflowing int; 15 minutes gives 900000
            // ms. With no positive interval the alarm stays cancelled.
            alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60000L, check);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

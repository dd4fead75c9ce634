package com.melletix.k9;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.search.SearchSpecification;
import com.melletix.k9.service.MailService;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Global state of the mail core, set up by the application's onCreate: the application context,
 * the screens that notifications open, and the new-mail notification switches of the push
 * settings screen.
 */
public class K9 {
    public static Application app;
    public static boolean DEBUG = false;

    /** New-mail notifications are shown at all. */
    public static boolean togPushIsOpen = true;
    /** Notifications are silent between actionTime and endTime. */
    public static boolean togPushIsHide = false;
    /** Start of the silent period, as HHmm: 2200 is 22:00. */
    public static int actionTime = 2200;
    /** End of the silent period, as HHmm. */
    public static int endTime = 800;
    /**
     * Accounts added by the login in progress, until the login's listener sees their first check
     * finish; that check raises no new-mail notification.
     */
    public static HashMap<Account, String> addNewAccount = new HashMap<Account, String>();

    public enum Theme {
        LIGHT, DARK
    }

    /** The intents that notifications open. */
    public interface onDisplayMessageListener {
        Intent onDisplayMessageIntent(Context context, MessageReference messageReference);

        Intent onDisplayMessageListIntent(Context context, Account account);

        Intent onDisplayUnreadIntennt(Context context, SearchSpecification query, boolean noThreading,
                boolean allAccounts, boolean allFolders);
    }

    private static onDisplayMessageListener sDisplayListener;
    private static Class<?> sSendMailClass;
    private static final FontSizes sFontSizes = new FontSizes();
    private static String sAttachmentDefaultPath;

    public static void onCreate(Application application) {
        app = application;
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        sAttachmentDefaultPath = downloads.getAbsolutePath();
        MessagingController.getInstance(application);
    }

    public static void setDisplayListener(onDisplayMessageListener listener) {
        sDisplayListener = listener;
    }

    public static onDisplayMessageListener getDisplayListener() {
        return sDisplayListener;
    }

    /** The compose screen, opened from the notification of a failed send. */
    public static void setSendMailClass(Class<?> sendMailClass) {
        sSendMailClass = sendMailClass;
    }

    public static Class<?> getSendMailClass() {
        return sSendMailClass;
    }

    public static FontSizes getFontSizes() {
        return sFontSizes;
    }

    public static Theme getK9MessageViewTheme() {
        return Theme.LIGHT;
    }

    /** Where attachments are saved for the user: the Downloads directory. */
    public static String getAttachmentDefaultPath() {
        return sAttachmentDefaultPath;
    }

    /** Whether the current time falls in the silent period of the push settings. */
    public static boolean isQuietTime() {
        if (!togPushIsHide) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int time = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE);
        if (actionTime <= endTime) {
            return time >= actionTime && time < endTime;
        }
        return time >= actionTime || time < endTime;
    }

    /** Enables the mail service while there are accounts, and schedules its checks. */
    public static void setServicesEnabled(Context context) {
        boolean enabled = !Preferences.getPreferences(context).getAccounts().isEmpty();
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, MailService.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        if (enabled) {
            MailService.actionReschedulePoll(context, null);
        }
    }
}

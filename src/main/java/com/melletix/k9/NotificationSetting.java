package com.melletix.k9;

/**
 * How an account's new-mail notification alerts: sound and vibration.
 */
public class NotificationSetting {
    private boolean mRing = true;
    private boolean mVibrate;

    public boolean shouldRing() {
        return mRing;
    }

    public void setRing(boolean ring) {
        mRing = ring;
    }

    public boolean shouldVibrate() {
        return mVibrate;
    }

    public void setVibrate(boolean vibrate) {
        mVibrate = vibrate;
    }

    /** The sound a ringing notification plays: the device's default one (Notification.DEFAULT_SOUND). */
    public String getRingtone() {
        return android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString();
    }
}

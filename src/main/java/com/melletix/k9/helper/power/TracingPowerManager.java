package com.melletix.k9.helper.power;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Partial wake locks for background mail checks, each known by an id so that it can be handed
 * on and released by whoever finishes the work. Every acquire and release is logged.
 */
public class TracingPowerManager {
    private static final String TAG = "TracingPowerManager";
    private static volatile boolean sUsePowerLock = true;
    private static final Map<Integer, PowerManager.WakeLock> sLocks = new HashMap<Integer, PowerManager.WakeLock>();
    private static int sNextId = 1;

    /** Whether background work keeps the device awake. */
    public static void setUsePowerLock(boolean usePowerLock) {
        sUsePowerLock = usePowerLock;
    }

    /** Takes a wake lock held for at most timeoutMillis; its id, or null when locks are off. */
    public static synchronized Integer acquire(Context context, String tag, long timeoutMillis) {
        if (!sUsePowerLock) {
            return null;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "womail:" + tag);
        lock.setReferenceCounted(false);
        lock.acquire(timeoutMillis);
        int id = sNextId++;
        sLocks.put(id, lock);
        Log.d(TAG, "acquired wake lock " + id + " for " + tag);
        return id;
    }

    public static synchronized void release(Integer id) {
        PowerManager.WakeLock lock = id == null ? null : sLocks.remove(id);
        if (lock != null) {
            if (lock.isHeld()) {
                lock.release();
            }
            Log.d(TAG, "released wake lock " + id);
        }
    }
}

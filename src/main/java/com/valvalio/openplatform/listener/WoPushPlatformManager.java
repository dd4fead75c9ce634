/*
 * Lets a host app start the shared push BackgroundService and keep the stored phone number and
 * client id in step with the server. start() scans running services: if none of that class is
 * running, it registers the phone number and starts the service once a client id is known;
 * otherwise a worker thread refreshes registration, fetches a missing client id or node address,
 * and restarts the connection through PPlineService when the running service belongs to this app.
 * updatePhoneAndClientID does the server update on its own thread and can itself start the service
 * after a successful response. Static fields share the last Context, the wake-lock helper and the
 * reconnect thread across instances, so static helpers such as reconnect() and setSpecialIcon need
 * a constructor to have run first.
 */
package com.valvalio.openplatform.listener;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import com.valvalio.openplatform.entity.ControlParam;
import com.valvalio.openplatform.service.BackgroundService;
import com.valvalio.openplatform.service.ControlParamService;
import com.valvalio.openplatform.service.PPlineService;
import com.valvalio.openplatform.service.ServerService;
import com.valvalio.openplatform.service.ServiceFactory;
import com.valvalio.openplatform.service.WakeLockService;
import com.valvalio.openplatform.utils.LogUtil;
import com.valvalio.openplatform.utils.ParamsUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WoPushPlatformManager {
    /**
     * Comes from ServiceFactory and stays null if creation fails in the constructor; setTag and
     * the existing-service branch of start() call it directly.
     */
    ServerService service;
    /**
     * Static, so each new instance replaces the Context seen by every instance and by the static
     * methods.
     */
    static Context context;
    String phoneNumber;
    private int icon;
    /**
     * Keeps the last reconnect thread so reconnect() can tell whether one is still running.
     */
    static Thread reconenctThread;
    private static WakeLockService mWakeLockService;

    public static WakeLockService getWakeLockService() {
        return mWakeLockService;
    }

    /**
     * Replaces the shared helper; the constructor does the same, so this matters only to callers
     * that have not built a manager.
     */
    public static void setWakeLockService(Context context) {
        mWakeLockService = WakeLockService.getInstance(context);
    }

    /* 是否再次重连 */
    private static boolean isReconnectAtOnce = false;

    public static boolean isReconnectAtOnce() {
        return isReconnectAtOnce;
    }

    public static void setReconnectAtOnce(boolean isReconnectAtOnce) {
        WoPushPlatformManager.isReconnectAtOnce = isReconnectAtOnce;
    }

    /**
     * At most one reconnect runs at a time: if the previous thread is alive the call only logs its
     * id; otherwise a new daemon thread restarts the connection through PPlineService. Because it
     * is a daemon, the thread does not keep the process alive.
     */
    public static void reconnect() {
        if (reconenctThread != null && reconenctThread.isAlive()) {
            Log.e("", "reconnectThreadID=" + reconenctThread.getId());
        } else {
            reconenctThread = new Thread() {
                @Override
                public void run() {
                    // context is read when the thread runs, not when reconnect() is called, so a
                    // context set by a later constructor is the one used.
                    Log.e("", "reconnectThreadName=" + reconenctThread.getName() + " context=" + context);
                    if (context != null) {
                        PPlineService.restart(context);
                    } else {
                        Log.e("WoPushPlatformManager", "开启重连失败，丢失context;重启服务");
                        new BackgroundService().stopSelf();
                    }
                }
            };
            reconenctThread.setName("Self Reconnection Thread");
            reconenctThread.setDaemon(true);
            reconenctThread.start();
        }
    }

    /**
     * Each call builds a new manager rather than returning a shared one, and its constructor
     * overwrites the static context and wake-lock helper.
     */
    public static WoPushPlatformManager getInstance(Context context, String phoneNumber, int icon) {
        LogUtil.showLog("WoPushPlatformManager", "getInstance", "initial WoPushPlatformManager");
        return new WoPushPlatformManager(context, phoneNumber, icon);
    }

    /**
     * Turns the screen on with a bright wake lock that the system releases after 60 s (60*1000
     * ms); ON_AFTER_RELEASE keeps the screen lit briefly after that.
     */
    private void wakeSrc(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"wake_start");
        wl.acquire(60*1000);
    }

    /**
     * A failure to obtain the server service is logged and leaves service null instead of aborting
     * construction.
     */
    public WoPushPlatformManager(Context context, String phoneNumber, int icon) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.icon = icon;
        try {
            service = ServiceFactory.getServerService(context);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.showLog("WoPushPlatformManager", "construct method", "create manager fail");
        }
        mWakeLockService = WakeLockService.getInstance(context);
    }

    public synchronized void start() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Up to 10000 entries, which in practice is every running service, so the scan can find a
        // BackgroundService running in another app's process.
        List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(10000);

        // MODE_MULTI_PROCESS makes these preferences reload when another process has changed the
        // file, which the worker thread below relies on.
        final SharedPreferences sharedPreferences = context.getSharedPreferences("com.valvalio.openplatform.config",
                Context.MODE_MULTI_PROCESS);
        boolean flag = true;
        String packageName = "";
        for (ActivityManager.RunningServiceInfo runningServiceInfo : list) {
            // Matches on the class name alone, so a BackgroundService from any app that bundles
            // this code counts; the package of the last match is saved for the worker thread.
            if (runningServiceInfo.service.getClassName().trim().equals("com.valvalio.openplatform.service.BackgroundService")) {
                LogUtil.showLog("WoPushPlatformManager", "start()",
                        "service has exsit [" + runningServiceInfo.service.getPackageName() + "]" + "[" + runningServiceInfo.service.getClassName() + "]");
                packageName = runningServiceInfo.service.getPackageName();
                sharedPreferences.edit().putString("ServiceExistPackageName", packageName).commit();
                LogUtil.showLog("WoPush", "start()", "推送服务BackgroudnService存在于 " + packageName);
                flag = false;
            }
        }

        // Holds a 60 s wake lock (1000*60 ms) while start proceeds, if the helper exists.
        if (getWakeLockService() != null) {
            getWakeLockService().newWakeLock(1000 * 60, " start ");
        }

        if (flag) {
            // Without a phone number nothing is registered and no service is started.
            if (phoneNumber == null || phoneNumber.trim().equals("")) {
                LogUtil.showLog("WoPushPlatformManager", "start()", "stop execute service because phoneNumber is null");
                return;
            }
            LogUtil.showLog("WoPushPlatformManager", "start()", "no service exsit new service");
            LogUtil.showLog("WoPushPlatformManager", "start()", "phoneNumber[" + phoneNumber + "]");
            LogUtil.showLog("WoPushPlatformManager", "start()", "推送服务BackgroudnService存在于 " + packageName);
            Intent mIntent = new Intent(context, BackgroundService.class);
            mIntent.putExtra("type", "start");
            ControlParamService controlParamService = new ControlParamService(context);
            // Passing the intent lets the update thread start the service itself once the server
            // confirms the registration.
            updatePhoneAndClientID(controlParamService, flag, mIntent);

            try {
                if (flag && mIntent != null) {
                    // Only start the service once a client id is known
                    if (getClientId() != null && !"".equals(getClientId().trim())) {
                        context.startService(mIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The server calls below go to the network, so the existing-service path runs on a
                // worker thread and start() returns at once.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        LogUtil.showLog("WoPushPlatformManager", "start()", sharedPreferences.getString("ServiceExistPackageName", "") + " " + context.getPackageName());
                        ControlParamService controlParamService = new ControlParamService(context);
                        // Another app hosts the service: only this app's registration and ids are
                        // refreshed, and the connection is left alone.
                        if (!sharedPreferences.getString("ServiceExistPackageName", "").equals(context.getPackageName())) {
                            updatePhoneAndClientID(controlParamService, false, null);
                            // No stored client id yet, so one is requested from the server.
                            if (controlParamService.getClientId() == null) {
                                try {
                                    service.getClientID(null, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            String key = ParamsUtil.getAppKey(context);
                            // The node address is stored per app key; an empty value means none
                            // has been obtained yet, so getClientID("2", true) is requested.
                            String node = sharedPreferences.getString("node_adress_" + key, "");
                            if (node.equals("")) {
                                try {
                                    service.getClientID("2", true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The service runs in this app: after the same refresh, the connection
                            // is restarted through PPlineService.
                            LogUtil.showLog("WoPushPlatformManager", "start()", "服务已存在");
                            updatePhoneAndClientID(controlParamService, false, null);
                            String key = ParamsUtil.getAppKey(context);
                            String node = sharedPreferences.getString("node_adress_" + key, "");
                            if (node.equals("")) {
                                try {
                                    service.getClientID("2", true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            PPlineService.restart(context);
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the icon, then returns early only when the number is blank or unchanged and the stored
     * flag shows an earlier update succeeded; otherwise a worker thread saves the number, loads or
     * requests the control parameters and reports client id and phone number to the server. For
     * example, an unchanged number with the flag still false is sent again, so an earlier failed
     * update is retried. The flag parameter is not read.
     */
    final void updatePhoneAndClientID(final ControlParamService service, boolean flag, final Intent mIntent) {
        String oldPhoneNumber = service.getPhoneNumber();
        LogUtil.showLog("WoPushPlatformManager", "updatePhoneAndClientID(ControlParamService，boolean,Intent)", "oldPhoneNumber[" + oldPhoneNumber + "]" + " newPhoneNumber[" + phoneNumber + "]");
        service.saveIcon(icon, ParamsUtil.getAppKey(context));
        boolean updateClientPhoneFlag = service.getUpdateClientPhoneFlag();
        if (phoneNumber == null || "".equals(phoneNumber.trim()) || phoneNumber.equals(oldPhoneNumber)) {
            if (updateClientPhoneFlag) {
                LogUtil.showLog("WoPushPlatformManager", "updatePhoneAndClientID(ControlParamService，boolean,Intent)", "push manager same number ");
                return;
            }
        }

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Saved before the server call, so the stored number changes even if the
                    // update then fails.
                    service.savePhoneNumber(phoneNumber, false);

                    ControlParam controlParam = service.getControlParam();
                    boolean isSuccess = true;
                    if (controlParam == null) {
                        LogUtil.showLog("WoPushPlatformManager", "updatePhoneAndClientID(ControlParamService，boolean,Intent)", "push manager controlParam is not exsit");
                        // Missing parameters are requested from the server first; if that request
                        // fails or they are still null, the server update is skipped.
                        isSuccess = service.requestParam();
                        controlParam = service.getControlParam();
                    } else {
                        LogUtil.showLog("WoPushPlatformManager", "updatePhoneAndClientID(ControlParamService，boolean,Intent)", "push manager controlParam is exsit");
                    }
                    if (isSuccess && controlParam != null) {
                        try {
                            // A fresh server service is fetched because inside this method the
                            // name service refers to the ControlParamService parameter, not the
                            // field.
                            String res = ServiceFactory.getServerService(context).updateClientIdAndPhoneNumber(false);
                            JSONObject jsonObject = null;
                            try {
                                if (res != null) {
                                    jsonObject = new JSONObject(res);
                                    if (ParamsUtil.isSuccess(jsonObject)) {
                                        LogUtil.showLog("WoPushPlatformManager", "updatePhoneAndClientID(ControlParamService，boolean,Intent)", "updateClientIdAndPhoneNumber success");
                                        // Marks the update as done so later calls with the same
                                        // number return early.
                                        service.changeUpdateClientPhoneFlag(true);
                                        if (context != null && mIntent != null) {
                                            context.startService(mIntent);
                                        }
                                    } else {
                                        LogUtil.showLog("WoPushPlatformManager", "updatePhoneAndClientID(ControlParamService，boolean,Intent)", "updateClientIdAndPhoneNumber fail " + res);
                                    }
                                } else {
                                    LogUtil.showLog("WoPushPlatformManager", "updatePhoneAndClientID(ControlParamService，boolean,Intent)", "updateClientIdAndPhoneNumber result is null");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the static context, so a manager must have been constructed first.
     */
    public static void setSpecialIcon(int icon) {
        ControlParamService controlParamService = new ControlParamService(context);
        controlParamService.setSpecialIcon(icon);
    }

    /**
     * Reads the stored id through a new ControlParamService on each call, with no network request.
     */
    public String getClientId() {
        ControlParamService controlParamService = new ControlParamService(context);
        return controlParamService.getClientId();
    }

    public String getVersion() {
        return "6.4.2";
    }

    /**
     * Encoding and JSON exceptions from the server service pass straight to the caller.
     */
    public String setTag(List<String> tags, String operatetype) throws UnsupportedEncodingException, JSONException {
        return service.setTags(tags, operatetype);
    }

    /**
     * The time string is stored as given; parsing it is left to ControlParamService.
     */
    public void setQuiteTimeStart(String time) {
        ControlParamService controlParamService = new ControlParamService(context);
        controlParamService.setQuiteTimeStarts(time);
    }

    public void setQuiteTimeEnd(String time) {
        ControlParamService controlParamService = new ControlParamService(context);
        controlParamService.setQuiteTimeEnds(time);
    }

    /**
     * Schedules an RTC_WAKEUP broadcast starting now and repeating every 604800000 ms
     * (1000*60*60*24*7, one week), which still fits in an int; with request code 0 and
     * FLAG_UPDATE_CURRENT, a later call updates the same PendingIntent instead of adding another.
     */
    private void startUploadAppInfo(Context ctx) {
        Intent intent = new Intent();
        intent.setAction("");
        AlarmManager mgr = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long current = System.currentTimeMillis();
        mgr.setRepeating(AlarmManager.RTC_WAKEUP, current, 1000 * 60 * 60 * 24 * 7, pi);
    }
}

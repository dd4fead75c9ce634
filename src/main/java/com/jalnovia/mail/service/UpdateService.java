/*
 * Downloads an application update package while a notification shows its progress. Each start
 * command takes the download URL and file name from the intent extras. It then posts a
 * notification whose custom layout holds a 0–100 progress bar and launches ApkDownloadRunnable on
 * a new thread with a DownloadProgressHandler. downloadApk streams the HTTP body to a local file
 * and redraws the same notification in 5% steps, so it depends on showNotification having set the
 * notification fields first.
 */
package com.jalnovia.mail.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.MainActivity;
import com.melletix.k9.K9;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ApkDownloadRunnable;
import com.jalnovia.mail.util.AppUtil;
import unnamed.DownloadProgressHandler;

public class UpdateService extends Service {

    /**
     * Static, so each start replaces the name for all later uses.
     */
    public static String apkFileName = "Womail_Android.apk";
    static String apkDirectory = K9.getAttachmentDefaultPath() + "/womail/apk/";
    public NotificationManager notificationManager;
    public Notification notification;
    public PendingIntent contentIntent;
    public String apkPath = null;
    RemoteViews notificationViews;

    Intent mainIntent;

    public int notificationId = 11;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent; with nothing to download it stops and
        // asks not to be restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // This uses the file name held before the line below replaces it with this intent's
        // "app_name" extra.
        AppUtil.prepareFile(apkDirectory, apkFileName);
        apkPath = intent.getExtras().getString("path");
        apkFileName = intent.getExtras().getString("app_name");
        showNotification();
        startDownload();
        return super.onStartCommand(intent, flags, startId);
    }

    public void showNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notification = new Notification();
        notification.icon = R.drawable.icon_small;
        notification.tickerText = "开始下载";
        // AUTO_CANCEL removes the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationViews = new RemoteViews(getPackageName(), R.layout.notification_item);
        notificationViews.setTextViewText(R.id.notificationTitle, "正在下载");
        notificationViews.setTextViewText(R.id.notificationPercent, "0%");
        notificationViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = notificationViews;

        mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping opens MainActivity; SINGLE_TOP reuses it if it is already on top.
        contentIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
        notification.contentIntent = contentIntent;

        // The fixed id makes each later notify call update this entry instead of adding another.
        notificationManager.notify(notificationId, notification);
    }

    /*
    * 开始下载apk更新包
    * */
    public void startDownload() {
        DownloadProgressHandler downloadProgressHandler = new DownloadProgressHandler(this);

        Message msg = new Message();
        // The download runs off the main thread; the runnable gets this service, a fresh message
        // and the progress handler.
        Runnable runnable = new ApkDownloadRunnable(this, msg, downloadProgressHandler);
        new Thread(runnable).start();
    }

    /**
     * 下载apk包
     *
     * @param path 下载地址
     * @param pd   本地保存路径
     * @return 已下载的字节数
     */
    public long downloadApk(String path, String pd) throws Exception {
        URL url = new URL(path);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(5 * 1000);
        con.setReadTimeout(5 * 1000);
        int max = con.getContentLength();
        // Only 404 is turned into an exception here; getContentLength is -1 when the server sends
        // no length.
        if (con.getResponseCode() == 404) {
            throw new Exception("fail!");
        }
        // 从InputStream 读取内容
        InputStream inputStream = con.getInputStream();
        // 用OutputStream 写到本地文件
        OutputStream outputStream = new FileOutputStream(pd, false);
        byte buffer[] = new byte[1024];
        int readsize = 0;
        int currentpercent = 0;
        int lastpercent = 0;

        while ((readsize = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, readsize);
            currentpercent += readsize;
            // 每增加5%刷新一次通知栏进度
            if (lastpercent == 0 || (long) currentpercent * 100 / max - 5 >= lastpercent) {
                lastpercent += 5;
                notificationViews.setTextViewText(R.id.notificationPercent, lastpercent + "%");
                notificationViews.setProgressBar(R.id.notificationProgress, 100, lastpercent, false);
                notificationManager.notify(notificationId, notification);
            }
        }
        if (con != null) {
            con.disconnect();
        }
        inputStream.close();
        outputStream.close();
        // Returns the total bytes written, counted in currentpercent.
        return currentpercent;
    }
}

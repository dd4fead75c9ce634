/*
 * Turns the outcome of the update download into a final notification: the download thread posts
 * what 0 for failure or what 1 for success, and this handler rewrites the service's shared
 * builder, replaces the progress notification under the same id and stops the service. It needs
 * showDownloadNotification to have created notificationBuilder and notificationManager first.
 */
package com.jalnovia.mail.core.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.ApkStorage;

/**
 * Built in a field initializer of UpdateService, so it binds to the main thread's Looper, where
 * services are created.
 */
class UpdateHandler extends Handler{
    final UpdateService service;
    UpdateHandler(UpdateService service){
        this.service = service;
    }
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
        case 0:
            service.notificationBuilder.setContentTitle(service.appName);
            service.notificationBuilder.setContentText(service.getString(R.string.download_fail));
            service.notificationBuilder.setContentIntent(null);
            Notification errorNotification = service.notificationBuilder.getNotification();
            // AUTO_CANCEL lets a tap dismiss this final notification, unlike the ongoing progress
            // one it replaces.
            errorNotification.flags = Notification.FLAG_AUTO_CANCEL;
            service.notificationManager.notify(R.layout.notification_item, errorNotification);
            service.stopSelf();
            break;
        case 1:
            // On success, tapping the notification opens the package installer for the downloaded
            // file, and openDownloadedFile also launches it right away.
            Uri uri = Uri.fromFile(ApkStorage.apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive"); 
            service.pendingIntent = PendingIntent.getActivity(service,0,intent,0); 
            service.notificationBuilder.setContentTitle(service.appName);
            service.notificationBuilder.setContentText(service.getString(R.string.download_success));
            service.notificationBuilder.setContentIntent(service.pendingIntent);
            Notification successNotification = service.notificationBuilder.getNotification();
            successNotification.flags = Notification.FLAG_AUTO_CANCEL;
            service.notificationManager.notify(R.layout.notification_item, successNotification);
            service.openDownloadedFile();
            service.stopSelf();
            break;
        }
    }
}

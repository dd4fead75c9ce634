/*
 * Handles the attachment broadcasts that MailInfoActivity registers under the application's
 * attachKey action, and drives the activity's progress dialog and attachment opening from them.
 * The connectKey integer in the extras picks the case: 1002 updates progress, 1000 with
 * isActionStop set closes the dialog and opens the file, 3000 shows a cancellation toast, and any
 * other value shows a network failure dialog. All state it touches lives on the activity, so
 * currentAttachment must already be set by prepareAttachment before a 1000 status arrives.
 */
package com.jalnovia.android.mailbox;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jalnovia.db.ConfigException;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

import java.io.File;

public class MailInfoActivity$MyReceiveAttachBroadcastReceiver
  extends BroadcastReceiver
{
  final MailInfoActivity activity;
  
  public MailInfoActivity$MyReceiveAttachBroadcastReceiver(MailInfoActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    ServiceUtilApplication app = (ServiceUtilApplication)this.activity.getApplication();
    String action = intent.getAction();
    Log.d("main", "action====" + action);
    // The filter built in onCreate adds only attachKey, so any other action is ignored here.
    if (app.attachKey.equals(action))
    {
      Bundle extras = intent.getExtras();
      Log.d("test", "receive complete");
      Log.d("main", "backUI_connect====" + extras.getInt(app.connectKey));
      if (extras.getInt(app.connectKey) == 1002)
      {
        long succeed = extras.getLong("succeed");
        long total = extras.getLong("total");
        // Progress is applied only to a visible, determinate dialog, so a broadcast arriving after
        // dismissal or before showDownloadProgress has no effect.
        if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing()) && (!this.activity.progressDialog.isIndeterminate()))
        {
          // Byte counts are turned into KB to match the max set in showDownloadProgress; e.g.
          // succeed 512000 and total 2048000 give 500 of 2000.
          this.activity.progressDialog.setProgress((int)succeed / 1024);
          this.activity.progressDialog.setMax((int)total / 1024);
        }
      }
      else
      {
        if (extras.getInt(app.connectKey) == 1000)
        {
          Log.d("main", "isActionStop===" + extras.getBoolean("isActionStop"));
          if (extras.getBoolean("isActionStop"))
          {
            this.activity.onCloseSignal();
            String storagePath = null;
            try
            {
              // The store is opened just for the path lookup and closed again, so it is not left
              // open between broadcasts.
              this.activity.mailStore = ((ServiceUtilApplication)this.activity.getApplication()).getMdbHelper();
              storagePath = this.activity.mailStore.getSettings().getStoragePath();
              this.activity.mailStore.close();
            }
            catch (ConfigException e)
            {
              this.activity.mailStore.close();
              e.printStackTrace();
            }
            File attachFile;
            // Without a storage path the file is looked up by attachment id in the files
            // directory, otherwise under the storage path plus "1", the same layout
            // prepareAttachment reads; a missing file opens nothing.
            if (storagePath == null)
            {
              attachFile = new File(this.activity.getFilesDir().getPath() + File.separator + this.activity.currentAttachment.getId());
              if (attachFile.exists())
              {
                this.activity.onCloseSignal();
                this.activity.openAttachment(attachFile, this.activity.currentAttachment.getName());
              }
            }
            else
            {
              attachFile = new File(storagePath + "1" + File.separator + this.activity.currentAttachment.getId());
              if (attachFile.exists())
              {
                this.activity.onCloseSignal();
                this.activity.openAttachment(attachFile, this.activity.currentAttachment.getName());
              }
            }
          }
        }
        else
        {
          if (extras.getInt(app.connectKey) == 3000)
          {
            this.activity.onCloseSignal();
            Toast.makeText(this.activity.getApplicationContext(), "取消接收附件成功！", Toast.LENGTH_LONG).show();
          }
          else
          {
            this.activity.onCloseSignal();
            new AlertDialog.Builder(this.activity).setTitle("注意!").setMessage("网络连接失败!").setPositiveButton("确定", new NetworkErrorOkListener(this)).show();
          }
        }
      }
    }
  }
}

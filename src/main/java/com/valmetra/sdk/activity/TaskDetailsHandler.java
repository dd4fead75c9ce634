/*
 * Drives the task details screen through message codes. 13 loads the task parameters and either
 * restores an installed app's state or prepares download tracking. 4 starts the download, 14
 * reports its progress, 5 requests the experience reward, and 10 steps the web view back or closes
 * the screen. The activity's fields are the shared state, so 13 must run before 4 and 5, which
 * read the package name and task id it stores.
 */
package com.valmetra.sdk.activity;

import android.app.DownloadManager;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.valmetra.sdk.common.DataResponseHandler;
import com.valmetra.sdk.net.HttpClient;
import com.valmetra.sdk.util.Constants;
import com.valmetra.sdk.util.DownloadsContract;
import com.valmetra.sdk.util.Logger;
import com.valmetra.sdk.util.PackageUtils;
import com.valmetra.sdk.util.RandomUtils;

class TaskDetailsHandler extends Handler {

    final TaskDetailsActivity activity;

    TaskDetailsHandler(TaskDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i("TaskDetailsActivity handleMessage", msg.toString());
        switch (msg.what){
            case 4:
                // Sets PackageReceiver's static handler and package name before starting the
                // download. Each later message 4 overwrites them.
                PackageReceiver.handler = this;
                PackageReceiver.packageName = activity.packageName;
                activity.startDownload();
                break;
            case 5:
                // State 5 is set before the request is sent, and ExperienceRewardCallback moves it
                // to 7 on success.
                activity.updateState(5);
                HttpClient.get(
                        Constants.buildUrl(activity.taskId),
                        new DataResponseHandler(activity.getApplicationContext(),new ExperienceRewardCallback(this)));
                break;
            case 13:
                Bundle data = msg.getData();
                activity.appUrl = data.getString("appurl");
                activity.title = data.getString("title");
                activity.packageName = data.getString("packageName");
                Logger.log("TaskDetailsActivity", "cpi_packageName:" +
                        activity.packageName);
                // A missing "state" key yields 0 from Bundle.getInt, which forces the download
                // path below.
                activity.state = data.getInt("state");
                activity.taskId = data.getString("task_id");

                // An installed package with a non-zero state keeps that state and skips
                // registering the download receiver and observer.
                if (PackageUtils.isInstalled(activity.getApplicationContext(), activity.packageName) && activity.state !=0) {
                    activity.updateState(activity.state);
                    activity.lastState = activity.state;
                    break;
                }

                activity.updateState(0);

                // These inner-class instances are bound to this activity. The receiver listens for
                // DownloadManager completion broadcasts, and the observer watches the downloads
                // content URI and its descendants.
                activity.progressObserver = activity.new ProgressObserver();
                activity.completeReceiver = activity.new CompleteReceiver();

                IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                activity.registerReceiver(activity.completeReceiver, filter);

                activity.getContentResolver().registerContentObserver(DownloadsContract.CONTENT_URI, true, activity.progressObserver);
                // Each preparation draws a new 4-character suffix from the given alphabet, giving
                // names like Advertising_ab12.apk.
                activity.apkName = "Advertising_" + RandomUtils.randomString("qwertyuiopasdfghjklzxcvbnm123456789", 4) + ".apk";
                break;
            case 14:
                // download progress update
                int status = (Integer)msg.obj;

                if (activity.isTaskStateValid(status)) {
                    activity.loadingView.setVisibility(View.GONE);
                    activity.progressLayout.setVisibility(View.VISIBLE);
                    // A negative arg2 makes the bar indeterminate with a 0% label instead of
                    // setting a maximum.
                    if (msg.arg2 < 0) {
                        activity.progressBar.setIndeterminate(true);
                        activity.progressText.setText("0%");
                    } else {
                        activity.progressBar.setIndeterminate(false);
                        activity.progressBar.setMax(msg.arg2);
                        activity.progressBar.setProgress(msg.arg1);
                        // For example, arg1=50 and arg2=200 set the maximum to 200 and the
                        // progress to 50.
                        activity.progressText.setText(activity.formatProgress(msg.arg1, msg.arg2));
                    }
                }else if(status == DownloadManager.STATUS_FAILED){

                }else if(status == DownloadManager.STATUS_SUCCESSFUL){
                    // Statuses accepted by isTaskStateValid are handled first, so a success status
                    // reaches this branch only if that check rejects it.
                    activity.updateState(4);
                }
                break;
            case 10:
                // Either progress view may be null here, so each is checked before being hidden.
                if (activity.progressLayout != null) {
                    activity.progressLayout.setVisibility(View.GONE);
                }
                if (activity.loadingView != null) {
                    activity.loadingView.setVisibility(View.GONE);
                }

                // While there is history and the activity is not finishing, the web view navigates
                // back instead of closing the screen.
                if (activity.webView.canGoBack() && !activity.finishing) {
                    activity.webView.clearCache(true);
                    activity.webView.destroyDrawingCache();
                    int currentIndex = activity.getCurrentIndex();
                    String url = activity.webView.copyBackForwardList()
                            .getItemAtIndex(currentIndex).getUrl();
                    // If the entry at getCurrentIndex is a task detail page, the history is
                    // cleared and that page is reloaded fresh.
                    if (url.indexOf("getTaskDetail.do") > -1) {
                        String tempUrl = activity.webView.copyBackForwardList()
                                .getItemAtIndex(currentIndex).getUrl();
                        activity.webView.clearHistory();
                        activity.webView.loadUrl(tempUrl);
                    } else if (currentIndex != 0) {
                        // Otherwise it jumps back currentIndex entries (index 3 goes back three),
                        // and at index 0 it goes back one.
                        activity.webView.goBackOrForward(-currentIndex);
                    } else
                        activity.webView.goBack();
                } else {
                    // With no history left, or while finishing, the web view is torn down, and
                    // result code 10 is returned to the caller before finishing.
                    activity.webView.clearView();
                    activity.webView.clearDisappearingChildren();
                    activity.webView.clearHistory();
                    activity.webView.clearCache(true);
                    activity.webView.destroy();
                    if (activity.finishing) {

                    }
                    activity.setResult(10);
                    activity.finish();
                }
                break;
        }
    }
}

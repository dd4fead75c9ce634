/*
 * Keeps task wall navigation inside its web view. Task detail links open TaskDetailsActivity for a
 * result with request code 10, and all other links load in place. A shared loading dialog is shown
 * at each page start and dismissed when the page finishes.
 */
package com.valmetra.sdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmetra.sdk.activity.widget.LoadingDialog;
import com.valmetra.sdk.util.Logger;

class TaskWallWebViewClient extends WebViewClient{

    final TaskWallActivity activity;

    TaskWallWebViewClient(TaskWallActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("getTaskDetail")) {
            Intent details = new Intent(activity, TaskDetailsActivity.class);
            details.putExtra("url", url);
            // The return of true below covers this branch too, so the wall page itself never loads
            // the detail URL.
            activity.startActivityForResult(details, 10);
        } else {
            activity.webView.loadUrl(url);
        }

        return true;
    }

    @Override
    public void onPageFinished(WebView view, String address) {
        if (activity.loadingDialog != null)
            activity.loadingDialog.dismiss();
        if (address.contains("mobileList.do")) {
            // Reaching the list page clears history, so back navigation cannot return to pages
            // visited before it.
            view.clearHistory();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.log("TaskWallActivity onPageStarted", url);

        // The dialog is created lazily on the first page start and reused afterwards.
        if (activity.loadingDialog == null)
            activity.loadingDialog = new LoadingDialog(activity);

        activity.loadingDialog.show();
    }

}

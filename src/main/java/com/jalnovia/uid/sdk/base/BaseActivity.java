/*
 * Base for the SDK's screens. It locks portrait orientation, removes the window title, and lazily
 * creates one LoadingDialog and one UserManager per activity. It also fills the shared title-bar
 * views, looked up by name through ResourceUtils. Subclasses call super.onCreate before
 * setContentView, because requestWindowFeature only works before content is set.
 */
package com.jalnovia.uid.sdk.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalnovia.uid.sdk.d.LoadingDialog;
import com.jalnovia.uid.sdk.user.UserManager;
import com.jalnovia.uid.sdk.c.ResourceUtils;

public class BaseActivity extends Activity {

    private LoadingDialog loadingDialog;
    private UserManager userManager;

    public BaseActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    @Override
    public void onDestroy() {
        // The dialog exists only if something asked for it; dismissing it here removes it before
        // the activity's window is destroyed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(ResourceUtils.getId(this,"titleTextView"))).setText(title);
    }

    public void setRightButton(String text, View.OnClickListener listener)
    {
        ((TextView) findViewById(ResourceUtils.getId(this,"rightButton"))).setText(text);
        ((TextView) findViewById(ResourceUtils.getId(this,"rightButton"))).setOnClickListener(listener);
    }

    public void setLeftButton(String text, View.OnClickListener listener)
    {
        ((TextView) findViewById(ResourceUtils.getId(this,"leftButton"))).setText(text);
        ((TextView) findViewById(ResourceUtils.getId(this,"leftButton"))).setOnClickListener(listener);
    }

    public void showLoadingDialog() {
        getLoadingDialog().show();
    }

    public void showLoadingDialog(String msg) {
        getLoadingDialog().showMessage(msg);
    }

    public void hideLoadingDialog() {
        // hide() keeps the same dialog instance for reuse; it is dismissed only in onDestroy.
        getLoadingDialog().hide();
    }

    /**
     * Created on first use with this activity as its context, then reused for the rest of the
     * activity's life.
     */
    public UserManager getUserManager(){
        if (userManager == null) {
            userManager = new UserManager(this);
        }
        return userManager;
    }

    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }
}

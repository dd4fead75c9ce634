/*
 * Lets the user pick a mail provider to add as an account, and records push-notification clicks
 * that opened this screen. On creation it logs a push_click statistics event when the launch
 * intent carries push extras, then builds the custom action bar and wires the six provider tiles
 * to onClick. Each non-Gmail tile opens MailSettingActivity with a sample address as MailType and
 * finishes this screen. The Gmail tile shows a progress dialog and runs AccountSyncThread, which
 * loads the account list off the main thread and posts message 1 to AddAccountHandler, which then
 * opens the OAuth screen.
 */
package com.jalnovia.mail.ui.mainpage.oauth2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.PhoneInfoHelper;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.mainpage.MailSettingActivity;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.receiver.PushFlags;

import java.io.BufferedReader;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AddAccountActivity extends Activity implements View.OnClickListener {
    private ActionBar actionBar = null;

    private View actionBarView = null;

    public ImageView backButton = null;

    public TextView titleView = null;

    public MailTypeView womailView = null;

    public MailTypeView gmailView = null;

    public MailTypeView mail126View = null;

    public MailTypeView mail163View = null;

    public MailTypeView otherMailView = null;

    public MailTypeView qqView = null;

    /**
     * Kept across clicks so that repeated Gmail taps start a new sync only when no earlier one is
     * still running.
     */
    public AccountSyncThread gmailThread = null;

    // 用于更新UI
    public Handler handler = new AddAccountHandler(this);

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Push statistics are recorded first. The remaining calls depend on this order: initViews
        // looks the tiles up in the content view, and bindClickListeners uses the fields that
        // initViews fills.
        handlePushIntent(getIntent());
        setContentView(R.layout.activity_add_account_list);
        initActionBar();
        initViews();
        bindClickListeners();
    }

    /**
     * Records a push_click statistics event only when the intent's extras hold a click value. The
     * event carries the phone number, a timestamp, the type, the content and the stored client id.
     */
    public void handlePushIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String clickIndex = bundle.getString("click");
            if (clickIndex != null) {
                NetworkUtils.logDebug(true, "push 点击埋点 push_click");
                // Gives a local 24-hour timestamp with Chinese year, month and day markers between
                // the fields.
                SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                String timestamp = df.format(date);
                NetworkUtils.logDebug(true, "push 点击埋点 push_click timestamp=" + timestamp);
                HashMap<String, String> param = new HashMap<String, String>();
                PhoneInfoHelper phoneInfoHelper = new PhoneInfoHelper(WoMailApplication.getInstance());
                param.put("phonenum", phoneInfoHelper.getNativePhoneNumber());
                param.put("timestamp", timestamp);
                // The type depends on JUMPTYPE. When JUMPTYPE is native, the JUMPUINAME extra is
                // used, so native with JUMPUINAME inbox records inbox, while JUMPTYPE web records
                // web itself.
                if(bundle.getString("JUMPTYPE").equals("native")) {
					param.put("type", bundle.getString("JUMPUINAME"));
				}else {
					param.put("type", bundle.getString("JUMPTYPE"));
				}
                param.put("content", bundle.getString("content"));
				// Falls back to the text null when no clientId preference is stored, so the
				// clientid parameter is never left out.
				String clientid = WoMailApplication.getDefaultPreferences().getString(
						"clientId", "null");
                param.put("clientid",clientid);
                NetworkUtils.logDebug(true, "push 点击埋点 push_click clientid="+clientid);
                NetworkUtils.logDebug(true, "push 点击埋点 push_click type="+param.get("type"));
                NetworkUtils.logDebug(true, "push 点击埋点 push_click content="+bundle.getString("title"));
				StatisticsHelper.recordEvent(this, "push_click", param,
						"点击push消息");
            }
        }
		// Logged on every call, whether or not push extras were present.
		NetworkUtils.logDebug(true, "push 点击埋点 push_click end");
    }

    /**
     * Replaces the home and title parts of the action bar with a custom layout and routes its back
     * icon to onClick.
     */
    private void initActionBar() {
        actionBar = getActionBar();
        // 设置标题栏显示View
        actionBar.setCustomView(R.layout.action_bar_add_account);
        actionBarView = actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        backButton = (ImageView) actionBarView.findViewById(R.id.iv_bar_add_account);
        titleView = (TextView) actionBarView.findViewById(R.id.tv_bar_add_account);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks the six tiles up in the content view, so setContentView must have run first.
     */
    public void initViews() {
        womailView = (MailTypeView) findViewById(R.id.mtv_womail);
        gmailView = (MailTypeView) findViewById(R.id.mtv_gmail);
        mail126View = (MailTypeView) findViewById(R.id.mtv_126);
        mail163View = (MailTypeView) findViewById(R.id.mtv_163);
        otherMailView = (MailTypeView) findViewById(R.id.mtv_other);
        qqView = (MailTypeView) findViewById(R.id.mtv_qq);
    }

    /**
     * Requires initViews to have run; the activity is the listener for all six tiles.
     */
    public void bindClickListeners() {
        womailView.setOnClickListener(this);
        gmailView.setOnClickListener(this);
        mail126View.setOnClickListener(this);
        mail163View.setOnClickListener(this);
        otherMailView.setOnClickListener(this);
        qqView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NetworkUtils.logDebug(true, "v.getId=" + v.getId());
        Intent intent = new Intent();

        int tempId = v.getId();
        // Any provider tile first closes a MailSettingActivity that is still open, so only the one
        // started below remains.
        if (tempId == R.id.mtv_womail || tempId == R.id.mtv_qq || tempId == R.id.mtv_126 || tempId == R.id.mtv_163
                || tempId == R.id.mtv_gmail || tempId == R.id.mtv_other) {
            if (MailSettingActivity.instance != null) {
                MailSettingActivity.instance.finish();
            }
            
        }
        switch (v.getId()) {
            case R.id.mtv_womail:
                NetworkUtils.logDebug(true, "onClick AddAccountActivity mtv_womail");
                intent.setClass(AddAccountActivity.this, MailSettingActivity.class);
                // Each non-Gmail tile opens MailSettingActivity with SettingID 10 and a sample
                // address as MailType, then finishes this screen so that back does not return to
                // the list.
                intent.putExtra("SettingID", 10);
                intent.putExtra("MailType", "example@wo.cn");
                this.startActivity(intent);
                finish();
                break;
            case R.id.mtv_gmail:
                // The progress dialog is shown on each tap, but a new AccountSyncThread starts
                // only when none exists or the last one has finished. The running thread's message
                // 1 later dismisses the dialog.
                DialogUtils.showProgressDialog(AddAccountActivity.this);
                if (gmailThread != null) {
                    NetworkUtils.logDebug(true, "gupt != null");
                    if (gmailThread.isAlive() == false) {
                        NetworkUtils.logDebug(true, "!gupt.isAlive");
                        gmailThread = new AccountSyncThread(handler);
                        gmailThread.start();
                    }
                } else {
                    gmailThread = new AccountSyncThread(handler);
                    gmailThread.start();
                }
                break;
            case R.id.mtv_qq:
                NetworkUtils.logDebug(true, "onClick AddAccountActivity mtv_qq");
                intent.setClass(AddAccountActivity.this, MailSettingActivity.class);
                intent.putExtra("SettingID", 10);
                intent.putExtra("MailType", "example@qq.com");
                this.startActivity(intent);
                finish();
                break;
            case R.id.mtv_163:
                NetworkUtils.logDebug(true, "onClick AddAccountActivity mtv_163");
                intent.setClass(AddAccountActivity.this, MailSettingActivity.class);
                intent.putExtra("SettingID", 10);
                intent.putExtra("MailType", "example@163.com");
                this.startActivity(intent);
                finish();
                break;
            case R.id.mtv_126:
                NetworkUtils.logDebug(true, "onClick AddAccountActivity mtv_126");
                intent.setClass(AddAccountActivity.this, MailSettingActivity.class);
                intent.putExtra("SettingID", 10);
                intent.putExtra("MailType", "example@126.com");
                this.startActivity(intent);
                finish();
                break;
            case R.id.mtv_other:
                intent.setClass(AddAccountActivity.this, MailSettingActivity.class);
                intent.putExtra("SettingID", 10);
                intent.putExtra("MailType", "");
                this.startActivity(intent);
                finish();
                break;
            case R.id.iv_bar_add_account:
            	// When the add-account flag is set, it is cleared and MainActivity is opened
            	// before this screen finishes. Otherwise the back press is passed to
            	// NetworkUtils.startKeyEventThread.
            	if(PushFlags.getAddAccountActive()){
            		PushFlags.setAddAccountActive(false);
            		intent.setClass(AddAccountActivity.this, MainActivity.class);
                    this.startActivity(intent);
                    finish();
            	}else{
            		NetworkUtils.startKeyEventThread();
            	}
            	break;
            default:
                break;
        }
    }

    /**
     * Static, so while the account list loads the thread holds the handler but no direct reference
     * to the activity.
     */
    public static class AccountSyncThread extends Thread {

        URL url = null;

        HttpURLConnection connection = null;

        Handler handler = null;

        String responseBody = "";

        String requestMethod = "";

        BufferedReader reader = null;

        InputStream inputStream = null;

        HashMap<String, String> params = null;

        public boolean stopRequested = false;

        public AccountSyncThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
			// getAccountList blocks on this background thread. Once it returns, message 1 through
			// the handler moves the UI on to Oauth2Activity.
			MailAccountService.getInstance().getAccountList();
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

}

/*
 * Activity hosting a WebView page for either setting an alias or changing a password, chosen by
 * static fields that start fills in. start first maps the given address through the stored rename
 * list. onCreate then builds the toolbar and WebView and calls loadAccessToken, which completes
 * the address with @wo.cn, looks up its OAuth entity and sends a GET for the mode's page URL with
 * the access token. A missing entity or an empty token instead posts message 2 to the activity's
 * handler after 3 seconds. setSessionCookie replaces all WebView cookies with one fixed session
 * cookie for a given URL.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.WomailRename;
import com.jalnovia.mail.business.data.account.AccountAouthEntity;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.BridgeWebView;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashSet;
import java.util.Set;

public class AccountSettingChangeWomailByNameOrPswActivity extends Activity {

    /**
     * Static, so the values set by start are shared by every instance and read in onCreate; start
     * must run before the activity is created.
     */
    static String curSettingMail;

    static boolean isAliasMode = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. Both static fields are
     * written before startActivity so that onCreate sees them.
     */
    public static void start(Context context, boolean isAliasMode,
            String curSettingMail) {
        Intent intent = new Intent(context,
                AccountSettingChangeWomailByNameOrPswActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AccountSettingChangeWomailByNameOrPswActivity.isAliasMode = isAliasMode;
        AccountSettingChangeWomailByNameOrPswActivity.curSettingMail = resolveMail(curSettingMail);
        context.startActivity(intent);
    }

    /**
     * Returns the real address for an input that is either a stored address or its alias in the
     * rename set. Empty input, digits-only input and input with no match come back unchanged. With
     * an entry whose mail is m and whose rename is n, input n returns m.
     */
    public static String resolveMail(String curSettingMail) {
        try {
            if (!TextUtils.isEmpty(curSettingMail)
                    && !WoMailApplication.getInstance().isDigitsOnly(
                            curSettingMail)) {
                SharedPreferences prefTemp = WoMailApplication
                        .getDefaultPreferences();
                Set<String> renameSet = prefTemp.getStringSet(
                        "rename", new HashSet<String>());
                if (renameSet.size() > 0) {
                    for (String serialized : renameSet) {
                        WomailRename rn = WoMailApplication.getInstance()
                                .deserializeRename(serialized);
                        // The first entry whose mail or rename equals the input wins, and later
                        // entries are not checked.
                        if (rn.getMail().equals(curSettingMail)
                                || rn.getRename().equals(curSettingMail)) {
                            curSettingMail = rn.getMail();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return curSettingMail;
    }

    AccountAuthManager.AuthCallback renameCallback = new AuthResultListener(this);

    BridgeWebView webView;

    String requestUrl;

    Context context;

    private String resultMessage = "";

    Handler handler = new ActivityHandler(this);

    // Kept while its request runs: the HTTP client holds reply handlers only weakly.
    private PageLoadCheckHandler pageHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, since the platform throws
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.womail_by_name);
        this.context = this;
        DialogUtils.showLoadingDialog(this);

        initToolbar();
        initWebView();

        loadAccessToken(isAliasMode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause notifies the shared dispatcher with code 28161 and value 0.
        ActivityStateRegistry.dispatcher.notifyObservers(28161, 0);
    }

    /**
     * 初始化工具栏
     */
    private void initToolbar() {
        ImageView imBack = (ImageView) findViewById(R.id.iv_left_button);
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView tvRight = (TextView) findViewById(R.id.tv_right_desc);

        imBack.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);

        imBack.setImageResource(R.drawable.icon_login_back);// 更改图片
        // The title follows the static isAliasMode set by start.
        if (isAliasMode) {
            title.setText("设置别名");
        } else {
            title.setText("修改密码");
        }

        imBack.setOnClickListener(new ActivityClickListener(this));
    }

    @SuppressLint({"ResourceAsColor", "SetJavaScriptEnabled"})
    private void initWebView() {
        webView = (BridgeWebView) findViewById(R.id.webView);
        WebSettings webViewSettings = webView.getSettings();
        // JavaScript, DOM storage and database support are enabled for the page.
        // LOAD_CACHE_ELSE_NETWORK uses cached content when present, even if expired, and goes to
        // the network only when there is none.
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setAppCacheEnabled(true);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setDatabaseEnabled(true);
        webViewSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebChromeClient(new WebChromeClient());
        // PageWebViewClient and JsBridgeMessageHandler both receive this activity, and the bridge
        // handler is registered under an empty name.
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.registerHandler("", new JsBridgeMessageHandler(this));
    }

    private void loadAccessToken(final boolean isAliasMode) {
        if (!NetworkUtils
                .isNetworkConnected(getApplicationContext())) {
            DialogUtils.showNetworkError();
            handler.sendEmptyMessageDelayed(2, 3000);// 系统错误时显示3秒
        }

        /**
         * 账号缺少@wo.cn后缀时补上
         * */
        if (!TextUtils.isEmpty(curSettingMail)) {
            if (!curSettingMail.contains("@wo.cn")) {
                curSettingMail += "@wo.cn";
            }
        }
        DialogUtils.log("mmm...curSettingMail=" + curSettingMail);

        // The lookup uses the completed address, so an entity stored under the full address is
        // found even if start was given only the local part.
        AccountAouthEntity aae = MailAccountService.getInstance().getOauthEntity(
                curSettingMail);
        // With no stored OAuth entity, message 2 is sent after 3 seconds, as for an empty token.
        if (aae != null) {
            final String token = aae.getAccess_token();
            if (!TextUtils.isEmpty(token)) {
                if (isAliasMode) {
                    // The mode picks the page URL, and the token is appended as its only query
                    // parameter.
                    requestUrl = ServerUrls.getAliasIndexUrl()
                            + "?access_token=" + token;
                } else {
                    requestUrl = ServerUrls.getModifyPasswordUrl()
                            + "?access_token=" + token;
                }
                // Logs only the part before the last ?access_token=, so the token itself does not
                // reach the log.
                DialogUtils.log("===request loadUrl="
                        + requestUrl.substring(0, requestUrl.lastIndexOf("?access_token=")));
                AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                pageHandler = new PageLoadCheckHandler(this, isAliasMode);
                asyncHttpClient.get(requestUrl, pageHandler);
            } else {
                handler.sendEmptyMessageDelayed(2, 3000);
            }
            // Runs whenever an entity exists, whether or not its token was empty.
            WoMailApplication.startSecondaryBackgroundTask();
        } else {
            handler.sendEmptyMessageDelayed(2, 3000);
        }
    }

    // js-web同步 cookie
    public void setSessionCookie(Context context, String value) {
        try {
            String oldCookie; // 旧的cookie
            String newCookie; // 新的cookie

            // The CookieSyncManager instance must be created before getInstance is called at the
            // sync step.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie(); // 清除session的cookie
            cookieManager.removeAllCookie(); // 清除所有的cookie

            oldCookie = cookieManager.getCookie(value); // 获取原Cookie
            if (oldCookie != null) {
                DialogUtils.logDebug("", "mmm...oldCookie=" + oldCookie);
            }

            String cookieStr = String.format("JSESSIONID=%s",
                            "INPUT YOUR JSESSIONID STRING")
                    + String.format(";domain=%s", "INPUT YOUR DOMAIN STRING")
                    + String.format(";path=%s", "INPUT YOUR PATH STRING");

            cookieManager.setCookie(value, cookieStr);
            // sync writes the new cookie to storage before it is read back for logging.
            CookieSyncManager.getInstance().sync();

            newCookie = cookieManager.getCookie(value); // 获取新的cookie
            if (newCookie != null) {
                DialogUtils.logDebug("", "mmm...newCookie=" + newCookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs an OAuth-style authorization inside a WebView and returns the outcome to the caller as
 * Intent extras. onCreate reads the request from the launching Intent's extras and checks the
 * user's session through the UserManager. It then opens a login or registration screen, or loads
 * the authorize page directly, and onActivityResult continues the flow once those screens return.
 * RedirectWebViewClient watches each page start and passes the first URL beginning with the
 * caller's redirect URI to handleRedirect, which turns it into the activity result and finishes.
 * Connection failures and cancellations also go through handleRedirect, using a locally built URL
 * that carries error_code and error_description.
 */
package com.jalnovia.uid.sdk.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.http.JsonResponseCallback;
import com.jalnovia.uid.sdk.user.LoginActivity;
import com.jalnovia.uid.sdk.user.RegisterActivity;
import com.jalnovia.uid.sdk.c.ApiConfig;
import com.jalnovia.uid.sdk.c.QueryEncoder;
import com.jalnovia.uid.sdk.c.ToastUtils;

import org.json.JSONObject;

public class AuthActivity extends WebViewActivity {

    static final String LOG_TAG = AuthActivity.class.getSimpleName();

    /**
     * Set in onCreate from the launching Intent's extras, then read by loadAuthorizePage and by
     * the redirect check in the WebView client.
     */
    private UIDAuth.AuthInfo authInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authInfo = new UIDAuth.AuthInfo(getIntent().getExtras());
        if (authInfo.isInvalid()) {
            Log.e(LOG_TAG,"invalid auth parameters");
            finish();
            return;
        }else{
            //登录UID账号,先检查用户状态,如果没有登录，跳转到登陆页面
            showLoadingDialog();
            // A failed session check opens LoginActivity with request code 0. A network exception
            // skips the login screen and ends the flow with AUTHORIZE_FAILED.
            getUserManager().checkUserState(new JsonResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    hideLoadingDialog();
                    //判断是否要收集用户信息
                    if (getUserManager().getProfile().getState().equals("2")) {
                        Intent intent = new Intent(AuthActivity.this, RegisterActivity.class);
                        startActivityForResult(intent, 0);
                    }else{
                        loadAuthorizePage();
                    }
                }

                @Override
                public void onFailed(String code, String message) {
                    hideLoadingDialog();
                    Intent intent = new Intent(AuthActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onException(OUCException exception) {
                    Log.e(LOG_TAG, "Make user online failed",exception);
                    hideLoadingDialog();
                    ToastUtils.show(AuthActivity.this, "无法连接,请稍后重试", 2);
                    handleRedirect("http://127.0.0.1/auth#error_code=AUTHORIZE_FAILED&error_description=授权失败");
                }
            });
        }

        setWebViewClient(new RedirectWebViewClient());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 covers both the login and the registration screens. Result code 1 from
        // either continues to the authorize page; any other code, including 0 when the user backs
        // out, ends with CANCEL_AUTHORIZE.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case 1:
                        loadAuthorizePage();
                        break;
                    default:
                        handleRedirect("http://127.0.0.1/auth#error_code=CANCEL_AUTHORIZE&error_description=取消授权");
                        break;
                }
                break;
        }
    }

    final void loadAuthorizePage() {
        // Each value is percent-encoded with Uri.encode, so a space or '&' in the scope or
        // redirect URI cannot split the query; display=mobile is a fixed extra parameter.
        String url = String.format("%s/oauth/authorize?%s=%s&%s=%s&%s=%s&%s=%s&display=mobile",
                ApiConfig.baseUrl,
                "response_type", Uri.encode(authInfo.getResponseType()),
                "scope", Uri.encode(authInfo.getScope()),
                "client_id", Uri.encode(authInfo.getAppKey()),
                "redirect_uri", Uri.encode(authInfo.getRedirectUri())
        );
        loadUrl(url);
    }

    final void handleRedirect(String url) {
        // Only the five keys below are copied, and each only when present, so the caller sees just
        // the keys the parsed URL actually contained.
        Bundle parameters = QueryEncoder.parseQuery(url);

        Intent intent = new Intent();
        copyStringExtra(intent, parameters, "code");
        copyStringExtra(intent, parameters, "access_token");
        copyStringExtra(intent, parameters, "expires_in");
        copyStringExtra(intent, parameters, "error_code");
        copyStringExtra(intent, parameters, "error_description");
        // The result code is 0, the value of RESULT_CANCELED, on every path. Callers tell success
        // from failure by the extras, not by the code.
        setResult(0, intent);
        finish();
    }

    private void copyStringExtra(Intent intent, Bundle parameters, String key) {
        String value = parameters.getString(key);
        if (value != null) {
            intent.putExtra(key, value);
        }
    }

    private class RedirectWebViewClient extends WebViewActivity.LoadingWebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A prefix match, so any path or query appended to the redirect URI also triggers the
            // hand-off. stopLoading keeps the WebView from requesting the redirect target itself.
            if (authInfo != null && url.startsWith(authInfo.getRedirectUri())) {
                view.stopLoading();
                handleRedirect(url);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }
    }
}

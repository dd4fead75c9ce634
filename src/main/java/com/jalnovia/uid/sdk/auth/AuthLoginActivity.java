/*
 * Lets the signed-in user approve a login request carried by the URL in the launching Intent's
 * data. onCreate rejects any URL that UIDQuickLoginAuth.isAuthLoginUrl does not accept, builds the
 * views with the confirm button disabled, then checks the session. The button is enabled only
 * after that check succeeds, or after a login or registration screen returns result 1. Confirming
 * sends a GET to the same URL and finishes with 1 on success. Closing or cancelling finishes with
 * 2, connection errors and rejected URLs finish with -1, and other child results are passed on
 * unchanged.
 */
package com.jalnovia.uid.sdk.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnovia.uid.sdk.base.BaseActivity;
import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.http.JsonResponseCallback;
import com.jalnovia.uid.sdk.http.Requests;
import com.jalnovia.uid.sdk.user.ChangePasswordActivity;
import com.jalnovia.uid.sdk.user.LoginActivity;
import com.jalnovia.uid.sdk.user.RegisterActivity;
import com.jalnovia.uid.sdk.c.ResourceUtils;
import com.jalnovia.uid.sdk.c.ToastUtils;

import org.json.JSONObject;

public class AuthLoginActivity extends BaseActivity {

    static final String LOG_TAG = AuthLoginActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the null check and the URL check must pass before any layout is set. Otherwise the
        // activity finishes at once with -1 and never shows a screen.
        if (getIntent().getData() != null && UIDQuickLoginAuth.isAuthLoginUrl(getIntent().getDataString())) {
            setContentView(ResourceUtils.getLayout(this, "activity_authlogin"));

            initViews();

            // The confirm button stays disabled while this check runs, because initViews disabled
            // it just before.
            showLoadingDialog();
            getUserManager().checkUserState(new JsonResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    hideLoadingDialog();
                    //判断是否要收集用户信息
                    if (getUserManager().getProfile().getState().equals("2")) {
                        Intent intent = new Intent(AuthLoginActivity.this, RegisterActivity.class);
                        startActivityForResult(intent, 1);
                    } else {
                        findViewById(ResourceUtils.getId(AuthLoginActivity.this,"confirmButton")).setEnabled(true);
                    }
                }

                @Override
                public void onFailed(String code, String message) {
                    Log.e(LOG_TAG, String.format("Make user online failed, (code=%s,message=%s)", code, message));
                    hideLoadingDialog();
                    // The server's message is shown before LoginActivity opens with request code
                    // 0. Its result is handled in onActivityResult.
                    ToastUtils.show(AuthLoginActivity.this, message, 2);
                    Intent intent = new Intent(AuthLoginActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onException(OUCException exception) {
                    Log.e(LOG_TAG, "Make user online failed",exception);
                    hideLoadingDialog();
                    ToastUtils.show(AuthLoginActivity.this, "无法连接,请稍后重试", 2);
                    finishWithResult(-1);
                }
            });
        } else {
            Log.e(LOG_TAG,"invalid domain request " + getIntent().getDataString());
            finishWithResult(-1);
        }
    }

    /**
     * Wires the title bar and the buttons. The right title button and the cancel button both
     * finish with result 2.
     */
    private void initViews() {
        ((TextView) findViewById(ResourceUtils.getId(AuthLoginActivity.this, "titleTextView"))).setText("授权PC登录");
        ((Button) findViewById(ResourceUtils.getId(AuthLoginActivity.this, "rightButton"))).setText("关闭");
        ((Button) findViewById(ResourceUtils.getId(AuthLoginActivity.this, "rightButton"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(2);
            }
        });

        ((Button) findViewById(ResourceUtils.getId(AuthLoginActivity.this,"confirmButton"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed or errored request only dismisses the dialog and shows a toast. The
                // activity stays open, so the user can press confirm again.
                getLoadingDialog().show();

                // The approval goes to the same URL that launched the activity, so everything the
                // server receives comes from that URL.
                Requests.get(getIntent().getDataString(), new JsonResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        getLoadingDialog().dismiss();
                        ToastUtils.show(AuthLoginActivity.this, ResourceUtils.getString(AuthLoginActivity.this,"login_success"), 2);
                        finishWithResult(1);
                    }

                    @Override
                    public void onFailed(String code, String message) {
                        getLoadingDialog().dismiss();
                        ToastUtils.show(AuthLoginActivity.this, message, 2);
                    }

                    @Override
                    public void onException(OUCException exception) {
                        getLoadingDialog().dismiss();
                        ToastUtils.show(AuthLoginActivity.this, exception.getMessage(), 2);
                    }
                });
            }
        });
        ((Button) findViewById(ResourceUtils.getId(AuthLoginActivity.this, "cancelButton"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(2);
            }
        });

        ((Button) findViewById(ResourceUtils.getId(AuthLoginActivity.this,"confirmButton"))).setEnabled(false);
        // If the profile reports no static password, the link text switches to the set_password
        // string. The link opens ChangePasswordActivity either way.
        if (!getUserManager().getProfile().getHasStaticPassword()) {
            ((TextView) findViewById(ResourceUtils.getId(this,"changePasswordTextView"))).setText(ResourceUtils.getString(this,"set_password"));
        }
        ((TextView) findViewById(ResourceUtils.getId(AuthLoginActivity.this,"changePasswordTextView"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AuthLoginActivity.this, ChangePasswordActivity.class);
                startActivityForResult(intent,2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the password screen, and its result is ignored. For codes 0 (login)
        // and 1 (registration), result 1 enables confirming; any other result, including 0 when
        // the user backs out, becomes this activity's result unchanged.
        switch (requestCode) {
            case 2:
                break;
            default:
                switch (resultCode) {
                    case 1:
                        findViewById(ResourceUtils.getId(AuthLoginActivity.this,"confirmButton")).setEnabled(true);
                        break;
                    default:
                        finishWithResult(resultCode);
                        break;
                }
                break;
        }
    }

    /**
     * The result Intent carries no extras, so callers read only the code: 1 approved, 2 closed or
     * cancelled, -1 for a rejected URL or connection error, or a code passed through from a child
     * screen.
     */
    final void finishWithResult(int result) {
        Intent intent = new Intent();
        setResult(result, intent);
        super.finish();
    }
}

/*
 * Runs the registration and password-reset form for a phone-number account. The launching Intent
 * picks the flow (type 1 register, 2 reset, default 2) and the phone source: a number passed in
 * when modify_pass_orig is 0, otherwise the default account's number. validateInput checks the
 * fields and stores them. getVerifyCode, sendSmsCode, checkVerifyCodeAndRegister and resetPassword
 * each encode their parameters, build a JSON body and start an asynchronous task that posts to a
 * path under serverUrl with its own callback. When entered from settings (mode 1), the title text
 * and the back key reopen SettingActivity before closing.
 */
package com.jalnovia.mail.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.entity.CheckVerifyCodeAndRegRequestEntity;
import com.jalnovia.mail.entity.GetVerifyCodeRequestEntity;
import com.jalnovia.mail.entity.ResetPasswordRequestEntity;
import com.jalnovia.mail.ui.view.TitleBar;
import com.melletix.k9.K9;
import com.jalnovia.mail.ui.discover.app.WoMailActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.jalnovia.mail.util.DeviceUtil;
import com.jalnovia.mail.util.ParamEncoder;
import cn.wo.mail.framework.core.util.JsonUtils;
import com.jalnovia.mail.util.ToastUtil;
import com.jalnovia.mail.util.AppUtil;
import com.melletix.k9.Preferences;

public class RegisterActivity extends WoMailActivity implements View.OnClickListener {
    
    int flowType = 2;
    private EditText usernameEdit, pswEdit, surePswEdit, verifyEdit;
    private TextView resendText;
    private TextView countdownText;
    private LinearLayout sendingLayout;
    /**
     * Starts at 30; onCountdownFinished sets it to 0.
     */
    int countdownSeconds = 30;
    private Button submitButton;
    private HashMap<String, String> paramMap;
    String phone;
    String newPsw;
    private String confirmPsw;
    String verifyCode;
    private int cancelDelayMs = 10000;
    private int sendDelayMs = 10000;
    private int retryDelayMs = 10000;
    private int checkDelayMs = 10000;
    private final int stateNone = 11;
    private final int stateUsernameEmpty = 1;
    private final int statePswEmpty = 2;
    private final int stateVerifyEmpty = 3;
    private final int stateSurePswMismatch = 4;
    private final int stateNetworkError = 5;
    private final int stateInvalidPhone = 6;
    private final int stateSent = 7;
    private final int stateChecked = 8;
    private final int stateReset = 9;
    private final int stateCountdown = 10;
    private final int stateResend = 11;
    private final int stateRetry = 12;
    private final int stateTimeout = 13;
    private final int stateDone = 14;
    private final int stateFailed = 15;
    private final int stateCancelled = 16;
    private final int stateBusy = 17;
    private final int stateLocked = 19;
    private final int stateExpired = 18;
    private TitleBar titleBar;
    /**
     * 0 takes the phone number from the Intent. 1 reads the default account and also makes title
     * clicks and back presses reopen SettingActivity. Other nonzero values read the default
     * account without returning to settings.
     */
    private int modifyPassMode;
    /**
     * Each of these four flags is set to false just before its matching task is executed.
     */
    public boolean checkRegInProgress = false;
    public boolean verifyCodeRequestActive = false;
    public boolean sendCodeInProgress = false;
    /**
     * Common base for all four request paths, passed through ServerHosts.url.
     */
    public static String serverUrl = ServerHosts.url("http://203.0.113.10:2090");
    public boolean resetInProgress = false;
    private String pendingText = "";
    Handler uiHandler = new RegisterHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.regist_resetpsw_layout);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setCustomView(R.layout.action_bar_only_text);
        usernameEdit = (EditText) findViewById(R.id.resetpsw_username_edit);
        pswEdit = (EditText) findViewById(R.id.resetpsw_psw_edit);
        surePswEdit = (EditText) findViewById(R.id.resetpsw_surepsw_edit);
        verifyEdit = (EditText) findViewById(R.id.resetpsw_verify_edit);
        resendText = (TextView) findViewById(R.id.resendandsend_text);
        countdownText = (TextView) findViewById(R.id.coundown_text);
        sendingLayout = (LinearLayout) findViewById(R.id.sending_verify_layout);
        submitButton = (Button) findViewById(R.id.register_findpsw_sure_btn);
        resendText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        flowType = getIntent().getIntExtra("type", 2);
        setupTitleBar(titleBar.getCustomView(), flowType);
        if (getIntent() != null) {
            modifyPassMode = getIntent().getIntExtra("modify_pass_orig", 0);
            if (modifyPassMode == 0) {
                // 使用传入的手机号
                phone = getIntent().getStringExtra("phoneNum");
                usernameEdit.setText(phone);

            } else {
                // 使用当前账户的手机号
                phone = Preferences.getPreferences(this).getDefaultAccount().getPhoneNumber();
                usernameEdit.setText(phone);

            }

        }

        bindListeners();

    }

    /**
     * Ends a verification-code wait: the counter is zeroed, the sending indicator is hidden and
     * the resend link is shown with its resend label.
     */
    public void onCountdownFinished() {
        countdownSeconds = 0;
        sendingLayout.setVisibility(View.GONE);
        resendText.setVisibility(View.VISIBLE);
        resendText.setText(getString(R.string.verifycode_resend));
    }

    private void setupTitleBar(View view, int flowType) {
        TextView titleTxt = (TextView) view.findViewById(R.id.title_text);
        ImageButton backBtn = (ImageButton) view.findViewById(R.id.other_opration);

        // Any flowType other than 1 or 2 leaves the title text as the layout defines it.
        if (flowType == 1) {
            titleTxt.setText(getResources().getString(R.string.register_titile_hint));

        } else if (flowType == 2) {
            titleTxt.setText(getResources().getString(R.string.resetpsw_title_hint));
        }
        // setOnClickListener makes a view clickable again, so after these lines the title still
        // responds to taps while the image button does not.
        titleTxt.setClickable(false);
        backBtn.setClickable(false);
        titleTxt.setOnClickListener(this);
    }

    private void bindListeners() {
        surePswEdit.setOnFocusChangeListener(new SurePswFocusListener(this));
        resendText.setOnClickListener(new ResendClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));

    }

    /**
     * 点击确定按钮的check输入的合法性
     */
    boolean validateInput() {
        // 检查网络连接
        if (!DeviceUtil.isNetworkAvailable(this)) {
            // Network is checked first, so with no connection no field is read and phone, newPsw,
            // confirmPsw and verifyCode keep their earlier values.
            ToastUtil.showLongToast(this, getResources().getString(R.string.dateConnectedErro));
            return false;
        } else {
            // 检验用户名
            phone = usernameEdit.getText().toString().trim();
            if (phone == null || phone.length() <= 0) {
                ToastUtil.showToast(this, getResources().getString(R.string.login_username_empty));
                return false;
            } else if (AppUtil.isValidAccount(phone) || phone.length() == 11) {

                // 检验新密码是否为空
                newPsw = pswEdit.getText().toString().trim();
                if (newPsw == null || newPsw.length() <= 0) {
                    ToastUtil.showToast(this, getResources().getString(R.string.new_pwd_empty));
                    return false;
                }

                // 检验密码是否一致
                confirmPsw = surePswEdit.getText().toString().trim();
                // Both values are trimmed first, so "abc " and "abc" count as matching.
                if (!newPsw.equals(confirmPsw)) {
                    ToastUtil.showToast(this, getResources().getString(R.string.two_input_pwd_notsame));
                    return false;
                }

                // 检验验证码是否为空
                verifyCode = verifyEdit.getText().toString().trim();
                if (verifyCode == null || verifyCode.length() <= 0) {
                    ToastUtil.showToast(this, getResources().getString(R.string.verifycode_empty));
                    return false;
                }
            } else {
                ToastUtil.showToast(this, getResources().getString(R.string.username_phone_wrong));
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        // Home finishes the activity but still falls through, and the superclass result is
        // returned.
        return super.onOptionsItemSelected(item);

    }

    void getVerifyCode(String phoneNumber) {
        GetVerifyCodeRequestEntity entity = new GetVerifyCodeRequestEntity();
        // The number is encoded with ParamEncoder under a fixed key before serialization; the raw
        // number appears only in the debug log, which is written only when K9.DEBUG is set.
        entity.setPhoneNum(ParamEncoder.encode("aiwmMobile", phoneNumber));
        JsonUtils serializer = new JsonUtils();
        String postContent = serializer.toJson(entity);
        if (K9.DEBUG) {
            Log.e("LoginMail", "parsedResponse.getMdn()ddddd-------------->" + phoneNumber);
        }
        // The request URL is serverUrl plus the endpoint path; the callback object receives the
        // task's outcome.
        GetVerifyCodeTask task = new GetVerifyCodeTask(
                this,
                new GetVerifyCodeCallback(this),
                serverUrl + "/aiwmServPortal/rest/client/getVerifyCode",
                postContent);
        verifyCodeRequestActive = false;
        task.execute("");

    }

    /**
     * Builds the same body as getVerifyCode, holding only the encoded phone number, but posts it
     * to the SMS endpoint with its own task and callback.
     */
    public void sendSmsCode(String phoneNumer) {
        GetVerifyCodeRequestEntity entity = new GetVerifyCodeRequestEntity();
        entity.setPhoneNum(ParamEncoder.encode("aiwmMobile", phoneNumer));
        JsonUtils serializer = new JsonUtils();
        String postContent = serializer.toJson(entity);

        SendSmsCodeTask task = new SendSmsCodeTask(
                this,
                new SendSmsCodeCallback(this),
                serverUrl + "/aiwmServPortal/rest/client/sendSMSVerifyCode",
                postContent);
        sendCodeInProgress = false;
        task.execute("");

    }

    /**
     * Phone and password are encoded, while the verification code is sent as entered.
     */
    void checkVerifyCodeAndRegister(String phoneNumber, String verifyCode, String passWd) {
        CheckVerifyCodeAndRegRequestEntity entity = new CheckVerifyCodeAndRegRequestEntity();
        entity.setPhoneNum(ParamEncoder.encode("aiwmMobile", phoneNumber));
        entity.setVerifyCode(verifyCode);
        entity.setPassWd(ParamEncoder.encode("aiwmMobile", passWd));
        JsonUtils serializer = new JsonUtils();
        String postContent = serializer.toJson(entity);
        CheckVerifyCodeTask task = new CheckVerifyCodeTask(
                this,
                new CheckVerifyCodeCallback(this),
                serverUrl + "/aiwmServPortal/rest/client/checkVerifyCodeAndReg",
                postContent);
        checkRegInProgress = false;
        task.execute("");
    }

    void resetPassword(String phoneNumber, String verifyCode, String newPassWd) {
        ResetPasswordRequestEntity entity = new ResetPasswordRequestEntity();
        // The body is built by hand with keys phoneNum, SMSVerifyCode and newPassword; as in
        // registration, only phone and password are encoded.
        JSONObject paraJson = new JSONObject();
        try {
            paraJson.put("phoneNum", ParamEncoder.encode("aiwmMobile", phoneNumber));
            paraJson.put("SMSVerifyCode", verifyCode);
            paraJson.put("newPassword", ParamEncoder.encode("aiwmMobile", newPassWd));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postContent = paraJson.toString();
        ResetPasswordTask task = new ResetPasswordTask(
                this,
                new ResetPasswordCallback(this),
                serverUrl + "/aiwmServPortal/rest/client/resetPassword",
                postContent);
        resetInProgress = false;
        task.execute("");

    }

    @Override
    public void onClick(View v) {
        // Only the title text is wired to this listener; in mode 1 it first reopens
        // SettingActivity, then closes this screen.
        if (v.getId() == R.id.title_text) {
            if (modifyPassMode == 1) {
                startActivity(new Intent(this, SettingActivity.class));
            }
            finish();
        }
    }

    /**
     * 跳转到登录界面
     */
    void goToLogin() {
        Intent intent = new Intent(getApplicationContext(), LoginAcivity.class);
        intent.putExtra("isLogOff", true);// 标记是退出操作
        intent.putExtra("resetPsw", true);
        startActivity(intent);
        finish();
        // finish alone would close only this screen; finishAffinity also finishes the activities
        // below it with the same affinity, so back cannot lead to the form or earlier screens.
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        // Behaves like a title tap: in mode 1 it reopens settings, then this screen closes.
        if (modifyPassMode == 1) {
            startActivity(new Intent(this, SettingActivity.class));
        }
        finish();
    }
}

/*
 * Shows the gesture unlock screen. The stored gesture hash is read from preferences, and each
 * finished drawing on the gesture view goes to GestureVerifyListener, which reads and updates this
 * activity's package-visible fields. Tapping the forgot-password text opens
 * MailAccountVerifyActivity. A receiver registered in initViews and removed in onDestroy closes
 * this screen when a login-success broadcast arrives. MailAccountVerifyActivity and
 * LoginResultHandler send that broadcast after a successful account check.
 */
package com.jalnovia.mail.ui.mainpage.activity.gesture;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.jalnovia.mail.ui.mainpage.view.gesture.GesturePasswordView;

public class GestureLoginActivity extends Activity implements View.OnClickListener
{
    /**
     * 本Activity上下文
     */
    Context context;

    /**
     * 提示文字
     */
    TextView tipText;

    /**
     * 忘记密码
     */
    private TextView forgetPasswordText;

    /**
     * 手势密码View
     */
    GesturePasswordView gesturePasswordView;

    /**
     * 当前用户保存的手势密码
     */
    String savedGesturePassword;

    /**
     * 最大允许失败次数
     */
    private final int maxRetryCount = 4;

    private final int warnRetryCount = 1;

    /**
     * 目前剩余尝试次数
     */
    int remainingRetries = maxRetryCount;

    private MyBroadcastReceiver loginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_gesture_login);
        context = this;
        // Views and the draw listener are set up before the hash is loaded. The listener only
        // reads savedGesturePassword once a drawing finishes, and by then onCreate has already
        // loaded it.
        initViews();


        // 加载用户自己设定过的手势密码
        loadSavedGesturePassword();

    }

    private void loadSavedGesturePassword()
    {
        // Reads the gesture_password_key entry of the gesture_password preferences. If the value
        // is empty by TextUtils.isEmpty, every drawing ends with the missing-password toast in
        // GestureVerifyListener.
        savedGesturePassword = SharedPreferencesHelper.getString2(context,
                "gesture_password",
                "gesture_password_key");
    }

    /**
     * 初始化画面
     */
    private void initViews()
    {
        loginReceiver = new MyBroadcastReceiver();
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_action_login_success");
        // Registration here is paired with unregisterReceiver in onDestroy. Keep the two together,
        // because unregistering a receiver that was never registered throws.
        registerReceiver(loginReceiver, intentFilter);
        
        // 提示文字
        tipText = (TextView) this.findViewById(R.id.tv_gesture_login_tip);
        // 忘记密码
        forgetPasswordText = (TextView) this.findViewById(R.id.tv_forget_gesture_password);
        forgetPasswordText.setOnClickListener(this);

        // 手势密码View
        gesturePasswordView = (GesturePasswordView) this.findViewById(R.id.g_gesture_login);
        // 设定密码绘制完毕的回调
        gesturePasswordView.setOnDrawFinishedListener(new GestureVerifyListener(this));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 忘记手势密码处理
            case R.id.tv_forget_gesture_password:
                // This opens the account check without finishing the screen. The screen closes
                // later through the login-success broadcast.
                Intent intentticket = new Intent(context, MailAccountVerifyActivity.class);
                startActivity(intentticket);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver
    {
        public MyBroadcastReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Only the login-success action is handled, which matches the single action added to
            // the filter.
            if (action.equals("broadcast_action_login_success"))
            {
                // 收到登录成功广播，则本Activity可以消失掉
                GestureLoginActivity.this.finish();
            }
        }
    }
}

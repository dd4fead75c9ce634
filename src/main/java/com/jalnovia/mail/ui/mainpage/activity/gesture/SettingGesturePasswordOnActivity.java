/*
 * Shows the gesture password settings: a switch whose starting state comes from
 * MailAccountService, and a row for changing the gesture that is shown only while the switch is
 * on. GestureSwitchListener is given this activity and can call setPasswordOptionsVisible to fold
 * the row. Tapping the row opens SettingChangeGestureActivity. Leaving through the back icon or
 * the system back key runs exitWithConfirm. It reads the switch and the saved gesture from
 * preferences, then either finishes or opens a confirm dialog.
 */
package com.jalnovia.mail.ui.mainpage.activity.gesture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.jalnovia.mail.ui.mainpage.view.gesture.ImageViewRadioButton;

/**
 * 手势密码设置
 */
public class SettingGesturePasswordOnActivity extends Activity implements View.OnClickListener
{
    /**
     * 上下文
     */
    Context context;

    /**
     * 开关按钮
     */
    private ImageViewRadioButton switchButton;

    /**
     * 修改手势密码选项上方的View
     */
    private View passwordOnView;

    /**
     * 修改手势密码字段
     */
    private RelativeLayout passwordOnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_gesture_password_on);
        this.context = this;
        this.initViews();
        // Runs after initViews because it writes to switchButton and to both option views.
        refreshSwitchState();
    }

    private void initViews()
    {
        initActionBar();

        switchButton = (ImageViewRadioButton) findViewById(R.id.s_setting_gesture_password);
        switchButton.setOnCheckedChangeListener(new GestureSwitchListener(this));

        passwordOnView = findViewById(R.id.v_setting_password_on);
        passwordOnLayout = (RelativeLayout) findViewById(R.id.rl_setting_gesture_password_on);

        passwordOnLayout.setOnClickListener(this);
    }

    private void initActionBar()
    {
        ImageView backBtn = (ImageView) findViewById(R.id.iv_left_button);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        backBtn.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);

        backBtn.setImageResource(R.drawable.icon_login_back);
        titleText.setText(R.string.pocket_settging_safe);
        backBtn.setOnClickListener(this);
    }

    /**
     * 根据当前用户登录信息刷新开关状态
     */
    private void refreshSwitchState()
    {
        // The starting state comes from isGesturePasswordOn, while exitWithConfirm reads the
        // preference entries directly.
        boolean isOn = MailAccountService.getInstance().isGesturePasswordOn(context);

        switchButton.setChecked(isOn);

        setPasswordOptionsVisible(isOn);
    }

    /**
     * 折叠可展开手势密码选项
     * 
     * @param bIsOn
     *            是否展开
     */
    final void setPasswordOptionsVisible(boolean bIsOn)
    {
        // GONE rather than INVISIBLE, so the hidden divider and row take no space.
        if (bIsOn)
        {
            passwordOnView.setVisibility(View.VISIBLE);
            passwordOnLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            passwordOnView.setVisibility(View.GONE);
            passwordOnLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_left_button:
                exitWithConfirm();
                break;
            case R.id.rl_setting_gesture_password_on:
                startActivity(new Intent(context, SettingChangeGestureActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so the back key never finishes the screen by itself;
        // exitWithConfirm decides.
        exitWithConfirm();
    }

    /**
     * 退出本Activity时，如果手势密码开关为开并且没有保存手势密码，提示用户；否则直接退出
     */
    private void exitWithConfirm()
    {
        // 手势密码开关
        boolean isOn = SharedPreferencesHelper.getBoolean2(context, "gesture_password",
                "gesture_password_on");
        // 已保存的手势密码
        String gesturePassword = SharedPreferencesHelper.getString2(context,
                "gesture_password", "gesture_password_key");

        // 开关为开，并且无密码
        if (isOn && TextUtils.isEmpty(gesturePassword))
        {
        	// Any loading dialog is closed before the confirm dialog opens. The dialog's two
        	// buttons go to GestureDisableClickListener and GestureSetupClickListener, both given
        	// this activity, and this branch does not call finish.
        	DialogUtils.dismissLoadingDialog();
            DialogUtils.showConfirmDialog(context, getResources().getString(R.string.no_gesture),
                    getResources().getString(R.string.pocket_settging_gesture_password),
                    new GestureDisableClickListener(this), new GestureSetupClickListener(
                            this), getResources().getString(R.string.confirm), getResources()
                        .getString(R.string.cancel), false);
        }
        else
        {
            finish();
        }
    }
}

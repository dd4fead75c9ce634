/*
 * Hosts the screen for drawing a new gesture, with a square drawing view at the bottom and a
 * non-touchable indicator view above it. Each finished drawing goes to ChangeGestureListener,
 * which is given this activity and the drawing view. The step counter, the first and second
 * patterns, indicatorView and tipText are package-visible, so that listener can reach them.
 * gesturesToString turns a drawing's index list into text.
 */
package com.jalnovia.mail.ui.mainpage.activity.gesture;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.mainpage.view.gesture.GesturePasswordView;

import java.util.List;

public class SettingChangeGestureActivity extends Activity implements View.OnClickListener
{
    /**
     * 本Activity上下文
     */
    Context context;

    /**
     * Step values run from 1 to 3, and step starts at stepFirst.
     */
    private final int stepFirst = 1;

    private final int stepSecond = 2;

    private final int stepThird = 3;

    String firstPassword;

    String secondPassword;

    /**
     * 上方提示图案View
     */
    GesturePasswordView indicatorView;

    /**
     * 当前步骤
     */
    int step = stepFirst;

    /**
     * 顶部提示文字
     */
    TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_change_gesture);
        context = this;
        // initViews only sets up the action bar. tipText and indicatorView are found afterwards,
        // but before the draw listener is attached, so both are set before any drawing ends.
        initViews();

        // 手势密码绘制View
        final GesturePasswordView passwordView = (GesturePasswordView) this
                .findViewById(R.id.g_password);

        // 顶部提示文字
        tipText = (TextView) this.findViewById(R.id.tv_gesture_tip);

        // 上方提示图案View
        indicatorView = (GesturePasswordView) this.findViewById(R.id.g_indicator);
        // Touch is turned off so the indicator only displays patterns.
        indicatorView.setTouchAble(false);

        int width = ScreenUtil.getScreenWidth(context);
        // The screen width is used for both sides, so the drawing view is a square as wide as the
        // screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        // -1 is RelativeLayout.TRUE, which switches each rule on.
        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        passwordView.setLayoutParams(params);

        passwordView.setOnDrawFinishedListener(new ChangeGestureListener(this, passwordView));
    }

    /**
     * 初始化画面，返回按钮处理注册
     */
    private void initViews()
    {
        initActionBar();
    }

    /**
     * 初始化ActionBar，返回按钮注册
     */
    private void initActionBar()
    {
        ImageView backBtn = (ImageView) findViewById(R.id.iv_left_button);
        TextView titleText = (TextView) findViewById(R.id.tv_title);

        backBtn.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);

        backBtn.setImageResource(com.jalnovia.task.R.drawable.setting_left_icon);
        titleText.setText(R.string.pocket_settging_gesture_password);
        backBtn.setOnClickListener(this);
    }

    /**
     * 获取手势数组中数字连起来的字符串
     * 
     * @param patternList
     *            当前手势结果数组
     * @return 当前手势结果数字连起来的字符串
     */
    final String gesturesToString(List<Integer> patternList)
    {
        // Each index is appended with no separator, so [0, 1, 2] gives "012". This is the same
        // joining GestureVerifyListener applies before hashing.
        StringBuilder pattern = new StringBuilder();
        for (Integer i : patternList)
        {
            pattern.append(i);
        }
        return pattern.toString();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_left_button:
                this.finish();
                break;
            default:
                break;
        }
    }
}

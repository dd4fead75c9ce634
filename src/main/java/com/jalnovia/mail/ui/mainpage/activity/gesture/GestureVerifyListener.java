/*
 * Checks a finished gesture against the stored hash held by GestureLoginActivity, and counts down
 * the retries kept in that activity. The drawn cell indices are joined into one string, hashed
 * with WoMd5.encode and compared with savedGesturePassword. A match opens MainActivity and
 * finishes the login screen. A miss shows the remaining count and resets the view, and once the
 * count runs out the user is sent to MailAccountVerifyActivity.
 */
package com.jalnovia.mail.ui.mainpage.activity.gesture;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.view.gesture.GesturePasswordView;
import com.lordavex.wo_key.WoMd5;

import java.util.List;

/**
 * 手势密码绘制完毕后的校验
 */
class GestureVerifyListener implements GesturePasswordView.OnDrawFinishedListener
{
    final GestureLoginActivity activity;

    GestureVerifyListener(GestureLoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onDrawFinished(List<Integer> patternList)
    {
        boolean result = false;
        // A null or empty stored hash stops here before any counting, so the retry count is left
        // untouched.
        if (TextUtils.isEmpty(activity.savedGesturePassword))
        {
            // 用户没有手势密码则显示异常
            Toast.makeText(activity.context, "原手势密码不存在",
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            StringBuilder pattern = new StringBuilder();
            // Indices are appended with no separator, so [0, 4, 8] becomes "048".
            for (Integer i : patternList)
            {
                pattern.append(i);
            }

            // 输入手势密码md5和用户原手势密码比对
            if (activity.remainingRetries >= 0
                    && WoMd5.encode(pattern.toString()).equals(activity.savedGesturePassword))
            {
                // 验证通过，进入主页
                Intent intent = new Intent(activity.context, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                result = true;
            } else
            {   
            	if(activity.remainingRetries<1){
            		activity.remainingRetries = -1;
            		activity.tipText.setText("密码错误，请点击忘记密码");
            		activity.gesturePasswordView.reset();
            		// 跳转邮箱账号验证
                    Intent intent = new Intent(activity.context, MailAccountVerifyActivity.class);
                    activity.startActivity(intent);
            	}
            	else
            	{
                // 输入密码错误，提示用户并扣除一次尝试次数
                activity.tipText.setTextColor(Color.RED);
                activity.tipText.setText("密码错误，还可以再输入" + activity.remainingRetries + "次");
                activity.gesturePasswordView.reset();
                activity.remainingRetries--;
            	}
            }
        }
        return result;
    }
}

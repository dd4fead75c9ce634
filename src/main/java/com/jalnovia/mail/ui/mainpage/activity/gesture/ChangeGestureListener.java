/*
 * Finishes each draw on the change-gesture screen as a two-step confirm, reading and writing the
 * activity's step, firstPassword, secondPassword, tipText and indicatorView directly. The first
 * pattern of three or more points is kept and shown on the indicator. A matching second pattern is
 * stored in preferences through WoMd5.encode and closes the activity. A mismatch sends the flow
 * back to step one.
 */
package com.jalnovia.mail.ui.mainpage.activity.gesture;

import android.graphics.Color;
import android.widget.Toast;

import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.jalnovia.mail.ui.mainpage.view.gesture.GesturePasswordView;
import com.lordavex.wo_key.WoMd5;

import java.util.List;

/**
 * 滑动解锁监听
 */
class ChangeGestureListener implements GesturePasswordView.OnDrawFinishedListener {
	final GesturePasswordView passwordView;
	final SettingChangeGestureActivity activity;
	
	ChangeGestureListener(SettingChangeGestureActivity activity, GesturePasswordView passwordView){
		this.activity = activity;
		this.passwordView = passwordView;
	}
	@Override
	public boolean onDrawFinished(List<Integer> list) {
		// A short pattern is rejected without touching step, so the user redraws for whichever
		// step they were on.
		if (list.size() < 3) {
			Toast.makeText(activity.context, "密码不能少于3个点", Toast.LENGTH_SHORT)
					.show();
			passwordView.clearPassword();
			return false;
		}
		if (activity.step == 1) {
			activity.firstPassword = activity.gesturesToString(list);
			activity.step = 2;
			activity.indicatorView.setPath(list);
			activity.tipText.setText("请再次绘制解锁图案");
		} else {
			activity.secondPassword = activity.gesturesToString(list);
			if (activity.firstPassword.equals(activity.secondPassword)) {
				SharedPreferencesHelper.putString(activity.context, 
						"gesture_password",
						"gesture_password_key",
						WoMd5.encode(activity.firstPassword));
				Toast.makeText(activity.context, "设置成功", Toast.LENGTH_SHORT).show();
				activity.finish();
			} else {
				activity.tipText.setTextColor(Color.RED);
				activity.tipText.setText("与上次绘制的不一致，请重新绘制");
				// Going back to step 1 means the next draw overwrites firstPassword, so the user
				// must enter both patterns again.
				activity.step = 1;
				list.clear();
				activity.indicatorView.clearPath();
				passwordView.clearPassword();
				return false;
			}

		}

		// Clears the pad after an accepted first draw so the second draw starts blank.
		passwordView.clearPassword();
		return true;
	}

}

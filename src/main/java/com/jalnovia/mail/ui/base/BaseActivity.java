/*
 * Base FragmentActivity that adds itself to ActivityStack in onCreate and removes itself on finish
 * and destroy, and gives subclasses a message hook through MessageHandler. onStop and onRestart
 * both run isInBackground. A stop while the process is not in the foreground records the time, and
 * a later foreground check refreshes accounts when more than an hour has passed since then.
 */
package com.jalnovia.mail.ui.base;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.jalnovia.mail.core.manager.AccountAuthManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class BaseActivity extends FragmentActivity {

	/**
	 * Forwards each message to onHandleMessage on the activity it received; that activity is taken
	 * from the weak reference once, in the constructor.
	 */
	public static class MessageHandler extends Handler {
		private WeakReference<BaseActivity> activityRef = null;

		private BaseActivity activity;
		
		public MessageHandler(BaseActivity activity) {
			super();
			if(activityRef == null)
				activityRef = new WeakReference<BaseActivity>(activity);
			
			this.activity = activityRef.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(activity != null)
				activity.onHandleMessage(msg);
		}
	}

	public MessageHandler handler = new MessageHandler(this);

	/**
	 * Empty by default; subclasses override it to handle messages posted to handler.
	 */
	public void onHandleMessage(Message msg){

	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityStack.getInstance().push(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onRestart() {

		isInBackground();
		super.onRestart();

	}

	@Override
	protected void onStop() {
		isInBackground();
		super.onStop();
	}

	@Override
	public void finish() {
		// Removal runs in both finish and onDestroy; the second call finds nothing to remove and
		// does nothing.
		ActivityStack.getInstance().remove(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().remove(this);
		super.onDestroy();
	}

	private boolean isInBackground() {
		ActivityManager mActivityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> mRunningProcess = mActivityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo rapi : mRunningProcess) {
		    if (rapi.processName.equals(this.getPackageName())) {

					// Any importance other than IMPORTANCE_FOREGROUND counts as background.
					boolean isBackground = rapi.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
					if(!isBackground){
						// 回到前台时，若在后台停留超过一小时则刷新账户
						if(lastBackgroundTime != 0){
							// Example: a return after 61 minutes is 3,660,000 ms, which exceeds
							// 3,600,000, so accounts refresh. The first return, while
							// lastBackgroundTime is still 0, never refreshes.
							if(System.currentTimeMillis() - lastBackgroundTime > 1 * 60 * 60 * 1000){
								AccountAuthManager.getInstance().refreshAccount(null);
							}
						}
					}else{
						lastBackgroundTime = System.currentTimeMillis();
					}
					return isBackground;

			}
		}
		// Also returns false when this package's process is not in the running list.
		return false;
	}

	/**
	 * Per activity instance and zero until the first background check; it is only updated by a
	 * background check, not by a refresh.
	 */
	private long lastBackgroundTime;

}

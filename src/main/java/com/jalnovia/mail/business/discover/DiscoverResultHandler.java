/*
 * Caches the result of a discover-content task. When the result is a DiscoverContent and the task
 * payload is an AppRequestEntity, content whose code is "0" is cached under a key made from task
 * id 32769 and the request's model name, and that model's sync time is saved. Any other code,
 * payload or result type is only logged. After any of these cases, the result is passed on to the
 * base handler.
 */
package com.jalnovia.mail.business.discover;

import android.util.Log;

import cn.wo.mail.framework.core.task.TaskInfo;
import cn.wo.mail.framework.core.a.handler.SerializableHandler;

import com.jalnovia.mail.business.data.discover.AppRequestEntity;
import com.jalnovia.mail.business.data.discover.DiscoverContent;
import com.jalnovia.mail.core.manager.DiscoverCache;
import com.jalnovia.mail.core.manager.DiscoverManager;

public class DiscoverResultHandler extends SerializableHandler {
	private static final String TAG = DiscoverResultHandler.class.getSimpleName();

	private static DiscoverResultHandler sInstance;
	
	@Override
	public int getId() {
		return 32769;
	}

	@Override
	public void handleObject(Object from, TaskInfo info) {
		DiscoverContent mDiscoverContent = null;

		if (from instanceof DiscoverContent) {
			if(info != null && info.getPayload() != null && info.getPayload() instanceof AppRequestEntity) {
				String modelname = ((AppRequestEntity) info.getPayload()).getModelname();
				mDiscoverContent = (DiscoverContent) from;
				if ("0".equals(mDiscoverContent.getCode())) {
					// Appending the model name gives each model its own cache entry under the same
					// task key.
					DiscoverCache.getInstance().save(mDiscoverContent, DiscoverCache.getTaskKey(32769) + modelname);
					DiscoverManager.getInstance().saveSyncTime(modelname);
				} else {
					Log.e(TAG, "hanldeSucceedResuilt: the bussiness code is ...." + mDiscoverContent.getRes_code());
				}
			} else {
				Log.e(TAG, "hanldeSucceedResuilt: the from obj is not right ....");
			}
		} else {
			logError(0);
	    }
		super.handleObject(from, info);
	}

	@Override
	public void handleString(String reason, boolean hasNet, TaskInfo info) {
		// Failure strings are logged with the fixed code 2 and non-DiscoverContent results with
		// code 0, before being passed up.
		logError(2);
		super.handleString(reason, hasNet, info);
	}

	private void logError(int i) {
		Log.e(TAG, "error: code is :" + i);
	}

	/**
	 * Lazily creates the single instance on first call; later calls return the same object.
	 */
	public static DiscoverResultHandler getInstance() {
		if(sInstance != null){
			return sInstance;
		}
		sInstance = new DiscoverResultHandler();
		return sInstance;
	}
}

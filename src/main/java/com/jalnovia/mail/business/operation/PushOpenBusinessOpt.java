/*
 * Handles the outcome of a push-related task. Success only logs the result, and failure broadcasts
 * the task name on ChangeObserver with code 327698. Like the other handlers, it is a lazily
 * created singleton whose preHandle returns the identifier unchanged.
 */
package com.jalnovia.mail.business.operation;

import android.util.Log;

import cn.wo.mail.framework.core.task.TaskInfo;

import com.jalnovia.mail.business.data.pushtime.PushTimeModel;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.melletix.k9.helper.Msg;

import java.io.Serializable;

public class PushOpenBusinessOpt extends BusinessOpt {

    private static final String TAG = PushOpenBusinessOpt.class.getSimpleName();
    
    private static PushOpenBusinessOpt instance = null;
    
    @Override
    public int getId() {
        return 24065;
    }

    @Override
    public Serializable preHandle(Serializable identifier) {
        Log.e(TAG, "the PushOpenBusinessOpt preHandle is running...." + identifier);
        return identifier;
    }

    @Override
    public void handleSuccess(Object obj, TaskInfo taskInfo) {
        // A PushTimeModel result is only logged, and every result type reaches the same debug log
        // below.
        if (obj instanceof PushTimeModel) {
            Msg.le("", "mmm...");
        }
        
        Log.d(TAG, "post is ok:" + obj);
    }

    @Override
    public void handleFailure(String error, boolean isRetry, TaskInfo taskInfo) {
        // taskInfo is dereferenced here, so callers other than BusinessOpt.handleInfo must pass a
        // non-null TaskInfo.
        ActivityStateRegistry.ChangeObserver.notifyObservers(327698,
            taskInfo.getTaskName());
        Log.d(TAG, "post is fail:" + error);
    }
    
    public static PushOpenBusinessOpt getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new PushOpenBusinessOpt();
            return instance;
        }
    }

}

/*
 * Applies a server-supplied SettingConfig to static fields of ServerHosts. handleObject turns on
 * enableCache and sets enableRetry from the local-mail-setting flag and cacheHours from the mark
 * upload time. It updates pageSize from the local-use time string only when the value changes. It
 * calls checkConnection when the config allows connecting without a phone. On failure,
 * handleString logs the error and also calls checkConnection. Payloads of any other type are
 * ignored.
 */
package com.jalnovia.mail.business.send;

import android.text.TextUtils;
import android.util.Log;

import cn.wo.mail.framework.core.a.handler.SerializableHandler;
import cn.wo.mail.framework.core.task.TaskInfo;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.data.SettingConfig;

import java.io.Serializable;

//处理服务端返回的配置信息
public class SettingConfigHandler extends SerializableHandler {
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    public static SettingConfigHandler instance;
    public static final String TAG = SettingConfigHandler.class.getSimpleName();

    @Override
    public int getId() {
        return 0x5006;
    }

    public static SettingConfigHandler getInstance() {
        if (instance == null) {
            instance = new SettingConfigHandler();
        }
        return instance;
    }

    @Override
    public Serializable transform(Serializable payload) {
        return super.transform(payload);
    }

    @Override
    public void handleObject(Object param, TaskInfo taskInfo) {
        if (param instanceof SettingConfig) {
            SettingConfig setting = (SettingConfig) param;
            Log.d(TAG, "setting:" + setting);

            // Set before the checkConnection call below, so that call sees it as true.
            ServerHosts.enableCache = true;
            if (setting.isConnectWithoutPhone()) {
                checkConnection();
            }

            ServerHosts.enableRetry = setting.isUseLocalMailSetting();

            ServerHosts.cacheHours = setting.getMarkUploadTime();

            String loacluseTime = setting.getLoacluseTime();
            // A null or empty string leaves pageSize unchanged. A non-numeric string makes
            // Integer.valueOf throw out of handleObject.
            if (!TextUtils.isEmpty(loacluseTime)) {
                Integer integer = Integer.valueOf(loacluseTime);
                // 如果值与原本不一致时需要保存并且生效
                if (ServerHosts.pageSize != integer) {
                    // Updated and applied only on a change. For example, a current value of 20 and
                    // the string "30" store 30, while "20" does nothing.
                    ServerHosts.pageSize = integer;
                    applyUseTime(integer);
                }
            }
        }
    }

    private void applyUseTime(Integer integer) {
    }

    @Override
    public void handleString(String error, boolean busiError, TaskInfo taskInfo) {
        Log.e(TAG, "获取配置失败" + error);

        // Runs with whatever enableCache currently holds, since a failed fetch sets nothing.
        checkConnection();
    }

    public void checkConnection() {
        if (ServerHosts.enableCache) {
        }
    }
}

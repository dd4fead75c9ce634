/*
 * Receives broadcasts and, for the IP-Push bind action, reads a type and an mdn extra and asks the
 * IPPushManager singleton to bind or unbind that number. Every received intent is then logged
 * through DialogUtils, whatever its action.
 */
package com.jalnovia.mail.core.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalnovia.mail.core.manager.IPPushManager;
import com.jalnovia.mail.core.util.DialogUtils;

/**
 * IP-Push绑定逻辑的广播接受器
 *
 */
public class IPPushBindReceiver extends BroadcastReceiver{
    
        @Override
        public void onReceive(Context context, Intent intent) {
            
            // IP-Push 绑定操作提交广播 接受器
            if("com.jalnovia.mail.ippush.bind".equals(intent.getAction())){
                
                // A missing type extra defaults to 0, so a bind-action intent without it is
                // treated as a bind; values other than 0 and 1 do nothing.
                int type = intent.getIntExtra("type", 0);
                String mdn = intent.getStringExtra("mdn");
                
                Log.e("IPPushBindReceiver", "10秒已到，mdn="+mdn+" type="+type);
                if(type == 0){
                    //绑定
                    IPPushManager.getInstance().bindPhone(mdn);
                }else if(type == 1){
                    // 解绑
                    IPPushManager.getInstance().unbindPhone(mdn);
                }
            }
            DialogUtils.logMessage("receive push:"+intent);
        }
}

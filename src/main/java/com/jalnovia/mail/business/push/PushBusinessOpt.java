/*
 * Sends the push client ID bind or unbind request and reacts to its outcome. buildUrl chooses the
 * endpoint from the type of the previous task's result and records the operation in the static
 * opType; transform passes the request object on unchanged; handleObject and handleString later
 * read that same opType to choose the success message or the retry. Because serverUrl and opType
 * are static, every instance shares them, and a response is read according to whichever buildUrl
 * call ran last.
 */
package com.jalnovia.mail.business.push;

import android.util.Log;

import cn.wo.mail.framework.core.a.handler.SerializableHandler;
import cn.wo.mail.framework.core.task.TaskInfo;

import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.push.PushBindEntity;
import com.jalnovia.mail.business.data.push.PushResponseEntity;
import com.jalnovia.mail.business.data.push.PushUnbindEntity;
import com.jalnovia.mail.core.manager.IPPushManager;
import com.jalnovia.mail.core.util.DialogUtils;

import java.io.Serializable;

/**
 * 推送 clientid 的绑定与解绑请求处理
 */
public class PushBusinessOpt extends SerializableHandler {
    public static PushBusinessOpt instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static PushBusinessOpt getInstance(){
        if(null == instance){
            instance = new PushBusinessOpt();
        }
        return instance;
    }


    @Override
    public int getId() {
        return 20040;
    }

    public static String serverUrl;
    public static int opType;//绑定或者解绑操作：0 绑定，1 解绑

    /**
     * A PushUnbindEntity selects unbind and sets opType 1; a PushBindEntity selects bind and sets
     * opType 0. For null or any other type, neither static changes, so the URL from the previous
     * call, or null if none has run yet, is returned.
     */
    public String buildUrl(Object preTaskRet) {

        if(preTaskRet!= null){
            if(preTaskRet instanceof PushUnbindEntity){ //解绑
                serverUrl = ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/unbindbymdn";
                opType = 1;
            }else if(preTaskRet instanceof PushBindEntity){ //绑定
                serverUrl = ServerUrls.mailServerUrl + "/aiwmServPortal/rest/client/bind";
                opType = 0;
            }

        }else{
            Log.e("PushBusinessOpt","doTask:the pre task obj is null");
        }

        return serverUrl;
    }

    @Override
    public Serializable transform(Serializable requestDataObj) {

        // The request object goes through as it is; its serialized form is whatever the base
        // handler produces for it.
        return requestDataObj;
    }

    @Override
    public void handleObject(Object result, TaskInfo task) {

        // res_code 为 "0" 表示绑定或者解绑成功，否则 5 分钟后重试
        if(result instanceof PushResponseEntity){
            // A null res_code fails the "0" check and takes the retry branch, and the log line
            // then prints "null".
            String res_code = ((PushResponseEntity) result).getRes_code();
            Log.d("Test", res_code + "res_code");
            if("0".equals(res_code)){
                Log.d("PushBusinessOpt","绑定或者解绑成功");
                // opType was set by the last buildUrl call, so 0 shows the bind message and any
                // other value shows the unbind message.
                if(opType == 0)
                    DialogUtils.showMessage("绑定成功");
                else{
                    DialogUtils.showMessage("解绑成功");
                }
            }else{
                Log.d("PushBusinessOpt","绑定或者解绑失败");

                IPPushManager.getInstance().scheduleBindRetry(opType,300000);
            }


        }


    }

    @Override
    public void handleString(String request_url, boolean isCanceled, TaskInfo task) {
        // isCanceled is not consulted, so a cancelled request also logs and schedules a retry with
        // the current opType.
        Log.e("PushBusinessOpt","绑定或者解绑clientid 失败："+request_url);
        IPPushManager.getInstance().scheduleBindRetry(opType,300000);


    }
}

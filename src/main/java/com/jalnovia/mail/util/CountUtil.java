/*
 * Sends usage logs to a logging server. setLogData collects device, app and user values into a
 * CountInfo, serializes it, stores the wrapped text in the static json field and starts a
 * LogUploadRunnable on a new thread. logInfo percent-escapes a string and sends it as a query
 * parameter in a POST request, doing its network I/O on the calling thread.
 */
package com.jalnovia.mail.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.entity.Data;
import com.melletix.k9.K9;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;



import cn.wo.mail.framework.core.util.JsonUtils;


/**
 * 
 * @title: 日志收集工具类
 * 
 */
public class CountUtil {

    /**
     * Overwritten by each setLogData call before its thread starts, so it holds the text of the
     * most recent call.
     */
    public static String       json;

    /**
     * Not read by setLogData, which takes the channel from its cc argument.
     */
    public static final String canalCode = "CHANNEL";

    public static void logInfo(String content) throws IOException {

        String text = "";
        char ch;
        // Only '/', '+' and '"' are escaped; every other character is copied as is. Example:
        // a/b+"c" becomes a%2fb%2b%22c%22.
        for (int i = 0; i < content.length(); i++) {
            ch = content.charAt(i);
            if (ch == '/') {
                text = text + "%2f";
            } else if (ch == '+') {
                text = text + "%2b";
            } else if (ch == '"') {
                text = text + "%22";
            } else {
                text = text + content.charAt(i);
            }
        }
        Log.e("上传日志", "内容=" + text);

        // The escaped text is appended directly after the logInfo= parameter name, so it forms the
        // whole query value.
        String path = ServerHosts.url("http://sso.logs.example/ssogw/systemLogUtil.jsp?logInfo=")
                + text;

        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url
                .openConnection();
        // Connection timeout of 5000 ms.
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("POST");
        // getResponseCode sends the request. A non-200 reply is dropped without notice, and the
        // body is only logged when K9.DEBUG is set.
        if (conn.getResponseCode() == 200) {
            InputStream inputStream = conn.getInputStream();
            byte[] data = AppUtil.readInputStream(inputStream);
            String result = new String(data);
            if (K9.DEBUG) {
                Log.d("LOG_ON_COUNT", result);
            }
        }
    }

    /**
     * 设置日志数据
     * 
     * @param context
     *            上下文
     * @param cid
     *            用户号码
     */
    public static void setLogData(Application application, Context context, String cid, String cc) {

        String vn = AppUtil.getVersionName(application);

        // An empty version name falls back to AppInfo.defaultVersion.
        if (vn.equals("")) {
            vn = AppInfo.defaultVersion;
        }

        CountInfo countInfo = new CountInfo();
        String imsi = DeviceUtil.getImsi(context);

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();

        countInfo.setAndroidVersion(Build.VERSION.RELEASE);
        countInfo.setCanalCode(cc);
        countInfo.setImeiCode(imei);
        countInfo.setImsiCode(imsi);
        countInfo.setWomailVersion(vn);
        countInfo.setPhoneNum(cid);

        List<ServiceContent> list = new ArrayList<ServiceContent>();
        ServiceContent sc = new ServiceContent();
        sc.setBizCode("01");
        List<Data> data = new ArrayList<Data>();
        Data d = new Data();
        // The option time is the current epoch time in milliseconds, written as a decimal string.
        d.setOptTime(System.currentTimeMillis() + "");
        d.setViewCode("01");
        data.add(d);
        sc.setData(data);
        list.add(sc);

        countInfo.setServiceContent(list);
        json = JsonUtils.toJson(countInfo);
        // Wraps the record under a msg key: a serialized {"x":1} becomes {"msg":{"x":1}}.
        json = "{\"msg\":" + json + "}";

        Log.e("上传日志", json + "");

        // The upload runs on a separate thread, so this method returns before any network work
        // happens.
        Runnable runnable = new LogUploadRunnable();

        new Thread(runnable).start();

    }

}

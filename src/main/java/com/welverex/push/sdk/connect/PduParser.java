/*
 * Reads the SMS PDUs carried in an intent's "pdus" extra and extracts a JSON push message from
 * each one's payload, filling a PushInfo from its short keys s, m, i, t, c and n. Each PDU that
 * parses replaces the previous result, so the last one wins. Any failure is logged and ends
 * parsing, and the method returns whatever was built up to that point, which may be null.
 */
package com.welverex.push.sdk.connect;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import com.welverex.push.util.log.LogUtils;
import com.welverex.push.sdk.info.SdkInfo;
import com.welverex.push.sdk.model.PushInfo;

public class PduParser {

    private static final String TAG = PduParser.class.getName();
    public static boolean DEBUG = SdkInfo.DEBUG;

    /**
     * 静态方法用于创建消息实体对象.
     */
    public static PushInfo parse(Intent intent) {
        return parsePdu(intent);
    }

    private PduParser() {
    }

    private static PushInfo parsePdu(Intent intent) {

        PushInfo msg = null;
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                byte[] data = bundle.getByteArray("data");
                if (data != null) {
                    StringBuffer sb = new StringBuffer();
                    for (int w = 0; w < data.length; w++) {
                        sb.append(Integer.toHexString(data[w] & 0xff));
                    }
                }
            }
            // 提取SMS消息
            Object[] pdusObj = (Object[]) intent.getSerializableExtra("pdus");
            byte[][] pdus = new byte[pdusObj.length][];
            for (int i = 0; i < pdusObj.length; i++) {
                pdus[i] = (byte[]) pdusObj[i];
                byte[] buffer = pdus[i];
                StringBuffer sb = new StringBuffer();
                for (int w = 0; w < buffer.length; w++) {
                    String s = Integer.toHexString(buffer[w] & 0xff);
                    if (s.length() < 2) {
                        s = ('0') + s;
                    }
                    ;
                    sb.append(s);
                }
                // 先按36字节头部解析，失败再按40字节头部解析
                JSONObject jObj = null;
                String decode = "";
                // The payload is taken to start after a 36-byte header and to end one byte before
                // the end of the PDU; a 100-byte PDU gives 63 bytes from offset 36.
                try {
                    byte[] buf = new byte[buffer.length - 37];
                    System.arraycopy(buffer, 36, buf, 0, buf.length);
                    decode = new String(buf, "utf-8");
                    jObj = new JSONObject(decode);
                } catch (Exception e) {
                    // If that slice is not valid JSON, or the PDU is shorter than 37 bytes, a
                    // 40-byte header is tried instead, giving 59 bytes from offset 40 for a
                    // 100-byte PDU; a second failure escapes to the outer catch.
                    byte[] buf = new byte[buffer.length - 41];
                    System.arraycopy(buffer, 40, buf, 0, buf.length);
                    decode = new String(buf, "utf-8");
                    jObj = new JSONObject(decode);
                }
                if (jObj != null) {
                    msg = new PushInfo();
                    // 设置sender
                    msg.setSender("" + jObj.get("s"));
                    // 设置msgContent
                    msg.setMsgContent("" + jObj.get("m"));
                    // 设置msgTitle
                    msg.setMsgTitle("" + jObj.get("i"));
                    // 设置receiver
                    msg.setReceiver("" + jObj.get("t"));
                    // 设置msgId
                    msg.setMsgId("" + jObj.get("c"));
                    // 设置notifyId
                    msg.setNotifyId(jObj.getInt("n"));
                    // The decoded text of the slice that parsed is kept as the message's JSON
                    // string.
                    msg.setJsonString(decode);
                }
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage(), DEBUG);
        }
        return msg;
    }

}

/*
 * Turns the JSON obj of a pushed server message into a PushMessage by walking the object's keys
 * and copying each recognised one through its setter. Unknown keys are ignored and the raw JSON
 * text is kept on the message. A parse error stops the walk but keeps the fields already set, so
 * callers always get a message object back.
 */
package com.welverex.push.sdk.connect;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.welverex.push.sdk.client.PushMessage;
import com.welverex.push.sdk.info.SdkInfo;

public class MessageParser {

    private static final String TAG = MessageParser.class.getName();
    public static boolean DEBUG = SdkInfo.DEBUG;

    /**
     * 静态方法用于创建消息实体对象
     */
    public static PushMessage parse(JSONObject jobj) {
        return parseMessage(jobj);
    }

    /**
     * Private so the class is used only through its static parse method.
     */
    private MessageParser() {
    }

    private static PushMessage parseMessage(JSONObject jObj) {
        PushMessage msg = new PushMessage();

        if (jObj != null) {
            // The raw JSON is stored before any field is read, so it survives even if a later key
            // fails to parse.
            msg.setJsonString(jObj.toString());

            try {
                // Fields are set in the object's own key order; a value of the wrong type throws
                // and ends the loop, leaving every later key unset.
                Iterator<String> iter = jObj.keys();
                while (iter.hasNext()) {
                    String key = iter.next();

                    switch (key) {
                        case "appPk":
                            msg.setAppPk(jObj.getString(key));
                            break;

                        case "appPkey":
                            msg.setAppPkey(jObj.getString(key));
                            break;

                        case "appClsName":
                            msg.setAppClsName(jObj.getString(key));
                            break;

                        case "sender":
                            msg.setSender(jObj.getString(key));
                            break;

                        case "receiver":
                            msg.setReceiver(jObj.getString(key));
                            break;

                        case "ordered":
                            // getBoolean accepts a JSON boolean or the strings "true" and "false"
                            // in any case; anything else throws.
                            msg.setOrdered(jObj.getBoolean(key));
                            break;

                        case "mId":
                            msg.setMsgId(jObj.getString(key));
                            break;

                        case "nId":
                            // getInt converts numbers and numeric strings, so "7" gives 7, while
                            // "abc" throws and stops the loop.
                            msg.setNotifyId(jObj.getInt(key));
                            break;

                        case "mType":
                            msg.setMsgType(jObj.getString(key));
                            break;

                        case "mTitle":
                            msg.setMsgTitle(jObj.getString(key));
                            break;

                        case "mContent":
                            msg.setMsgContent(jObj.getString(key));
                            break;

                        case "timestamp":
                            msg.setTimestamp(jObj.getLong(key));
                            break;

                        case "icon":
                            msg.setIcon(jObj.getString(key));
                            break;

                        case "url":
                            msg.setUrl(jObj.getString(key));
                            break;

                        case "intentAction":
                            // Errors here are caught locally, so a bad intentAction leaves actions
                            // unset but lets the remaining keys be parsed; an empty array also
                            // leaves them unset.
                            try {
                                JSONArray arr = jObj.getJSONArray(key);
                                if (arr != null && arr.length() > 0) {
                                    String[] actions = new String[arr.length()];
                                    for (int i = 0; i < arr.length(); i++) {
                                        actions[i] = arr.getString(i);
                                    }
                                    msg.setActions(actions);
                                }
                            } catch (Exception e) {
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                // Logged only when DEBUG is set; the partly filled message is still returned.
                if (DEBUG)
                    Log.e(TAG, e.getMessage());
            }

        }

        return msg;
    }

}

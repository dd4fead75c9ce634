/*
 * Receives connection events from the push service over a binder interface and acts on them for
 * the owning PushClient, reading and changing its binder, account, package name, context and
 * connection fields directly. Open re-runs the account bind check. Messages are split into
 * heartbeat requests, push messages handed to a background thread, and status events dispatched
 * back to the client. Close drops the binder, unbinds the service and reconnects. Every event
 * except a heartbeat request ends with a broadcast to the app's own package carrying a text
 * description.
 */
package com.welverex.push.sdk.client;

import android.content.Intent;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.welverex.push.util.log.LogUtils;
import com.welverex.push.util.text.StringUtils;
import com.welverex.push.sdk.connect.MessageParser;
import com.welverex.push.sdk.thread.PushThread;

/**
 * 处理服务器的回调
 */
class ServerCallback extends IpPushMsgListener.Stub {
    final PushClient owner;

    ServerCallback(PushClient pushClient) {
        this.owner = pushClient;
    }

    /**
     * 服务器通知客户端连接成功
     *
     * @param msg 服务器回调参数
     */
    @Override
    public void onOpen(String msg) throws RemoteException {
        if (owner.binder != null) {
            owner.binder.notifyOpened(null);
        }
        // Re-checks the bind state of the current account with the BIND message type each time the
        // connection opens.
        owner.checkBinding(owner.account, ClientConstants.MessageType.BIND, true);
        Intent intent = new Intent();
        // The action carries the package name as a suffix and the intent is restricted to that
        // package, so only the host app receives this status text.
        intent.setAction("test_zzx_push_msg_" + owner.packageName);
        intent.setPackage(owner.packageName);
        intent.putExtra("msg", "服务器： onOpen连接成功   " + msg);
        owner.context.sendBroadcast(intent);
    }

    /*客户端与服务器发生通信
     */
    @Override
    public void onMessage(String msg) throws RemoteException {
        if (StringUtils.isValid(msg)) {
            // 心跳检测消息
            if (msg.equals("zzx_server_hb_request")) {
                List<String> uids = new ArrayList<>();
                uids.add("system");
                // A heartbeat request is answered with a fixed response addressed to the single
                // uid "system" and returns at once, so it is neither parsed as JSON nor broadcast.
                owner.send(ClientConstants.MessageType.HEARTBEAT_RESPOND, uids, "zzx_client_hb_response");
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(msg);

                // getString throws JSONException when code or status is missing, which skips both
                // branches below and only logs the error.
                String code = jsonObject.getString("code");
                String status = jsonObject.getString("status");
                // Code "0" with status "112" carries a push message in obj, which is parsed and
                // then handled on a new PushThread started for that one message rather than on
                // this binder call.
                if ("0".equals(code) && "112".equals(status)) {
                    JSONObject jObj = jsonObject.getJSONObject("obj");
                    PushMessage pushMsg = MessageParser.parse(jObj);

                    PushThread<PushMessage> pushThread = new PushThread<PushMessage>(owner.context, pushMsg);
                    pushThread.start();
                }

                // Checked independently of the branch above: code "200" sends its data object to
                // the client's dispatchEvent, keyed by the status string.
                if ("200".equals(code)) {
                    JSONObject jObj = jsonObject.getJSONObject("data");
                    owner.dispatchEvent(status, jObj);
                }
            } catch (JSONException e1) {
                LogUtils.logError("MyClient", e1.getMessage(), PushClient.DEBUG);
            }

        }

        // Reached for invalid, non-JSON and parsed messages alike.
        Intent intent = new Intent();
        intent.setAction("test_zzx_push_msg_" + owner.packageName);
        intent.setPackage(owner.packageName);
        intent.putExtra("msg", "服务器：  onMessage   " + msg);
        owner.context.sendBroadcast(intent);
    }

    /*客户端与服务器发生错误
     */
    @Override
    public void onError(String msg) throws RemoteException {
        Intent intent = new Intent();
        intent.setAction("test_zzx_push_msg_" + owner.packageName);
        intent.setPackage(owner.packageName);
        intent.putExtra("msg", "服务器：  onError   " + msg);
        owner.context.sendBroadcast(intent);
    }

    /*客户端与服务端连接断开
     */
    @Override
    public void onClose(int code, String msg, boolean onTime) throws RemoteException {
        Intent intent = new Intent();
        intent.setAction("test_zzx_push_msg_" + owner.packageName);
        intent.setPackage(owner.packageName);
        intent.putExtra("msg", "服务器：  onClose   " + msg);
        owner.context.sendBroadcast(intent);
        // The binder field is cleared before unbinding, and an unbind failure is only logged, so
        // the reconnect below still runs.
        if (owner.binder != null) {
            try {
                owner.binder = null;
                owner.context.unbindService(owner.connection);
            } catch (Exception e) {
                LogUtils.logError("MyClient", e.getMessage(), PushClient.DEBUG);
            }
        }
        // Reconnects on every close, whatever the close code or onTime flag.
        owner.connect();
    }

}

/*
 * Handles the result of the server address request started by AddressFetchThread and ends by
 * asking that thread's PushManager to connect. A response that decrypts and parses replaces the
 * shared default address and is saved to the XML store. Otherwise the manager falls back to its
 * cached address, or to the default one when nothing is cached.
 */
package com.welverex.push.sdk.connect;

import org.json.JSONException;
import org.json.JSONObject;

import com.welverex.push.config.BaseInfo;
import com.welverex.push.core.util.crypto.Crypto;
import com.welverex.push.util.log.LogUtils;
import com.welverex.push.storage.XmlFileStore;
import com.welverex.push.util.text.StringUtils;
import com.welverex.push.heartbeat.ResultCallback;
import com.welverex.push.sdk.client.ClientConstants;

/**
 * 获取服务器地址的回调
 */
class AddressCallback implements ResultCallback {
    final AddressFetchThread fetchThread;
    private final XmlFileStore store;

    AddressCallback(AddressFetchThread aFetchThread, XmlFileStore xmlFileStore) {
        this.fetchThread = aFetchThread;
        this.store = xmlFileStore;
    }

    @Override
    public void onResult(int statusCode, Object result) {
        // The result is cast to String, so a non-string result throws ClassCastException here.
        onAddressResult(statusCode, (String) result);
    }

    /**
     * @param statusCode 0 表示成功
     * @param result     请求地址接口返回的结果
     */
    public void onAddressResult(int statusCode, String result) {
        String serverUrl = null;

        //解析服务器返回结果
        if (statusCode == 0 && StringUtils.isValid(result)) {
            try {
                String plainText = Crypto.decrypt(
                        result, BaseInfo.CipherKeys.AES.getKeyPart(2));

                JSONObject jObj = new JSONObject(plainText);
                String ip = jObj.getString("ip");
                String[] ipa = ip.split("//");
                serverUrl = ipa[ipa.length - 1];
            } catch (JSONException e1) {
                LogUtils.logError("IPushEngine", e1.getMessage(), PushManager.DEBUG);
            }
        }

        // A new address becomes the process-wide ClientConstants.serverUrl and is also stored
        // under the key that PushManager reads on later starts.
        if (StringUtils.isValid(serverUrl)) {
            ClientConstants.serverUrl = serverUrl;
            this.store.setValue(BaseInfo.ConfigKeys.KEY_SERURL.getValue(), serverUrl);

            fetchThread.manager.connect(serverUrl, fetchThread.manager.appKey);

        } else {
            // Without a usable response, the manager's cached address is used if set, otherwise
            // the default in ClientConstants.
            if (StringUtils.isEmpty(fetchThread.manager.serverUrl))
                fetchThread.manager.connect(ClientConstants.serverUrl, fetchThread.manager.appKey);
            else
                fetchThread.manager.connect(fetchThread.manager.serverUrl, fetchThread.manager.appKey);
        }
    }

    @Override
    public void onError(int statusCode, String message) {

        // Request errors take the same fallback as an unusable response.
        if (StringUtils.isEmpty(fetchThread.manager.serverUrl))
            fetchThread.manager.connect(ClientConstants.serverUrl, fetchThread.manager.appKey);
        else
            fetchThread.manager.connect(fetchThread.manager.serverUrl, fetchThread.manager.appKey);
    }
}

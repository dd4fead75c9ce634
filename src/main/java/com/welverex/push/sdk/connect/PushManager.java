/*
 * Holds the process-wide push setup. init stores the app credentials and then picks a server
 * address: it either connects at once to a stored one or fetches a fresh one on a background
 * thread whose callback connects later. One PushClient is created on the first connect and reused
 * afterwards, and sendMessage forwards feedback through it once it exists.
 */
package com.welverex.push.sdk.connect;

import android.content.Context;

import com.welverex.push.config.BaseInfo;
import com.welverex.push.storage.SharedPrefUtils;
import com.welverex.push.storage.XmlFileStore;
import com.welverex.push.util.text.StringUtils;
import com.welverex.push.sdk.client.ClientConstants;
import com.welverex.push.sdk.client.PushClient;
import com.welverex.push.sdk.info.SdkInfo;

public class PushManager {

    static final Boolean DEBUG = SdkInfo.DEBUG;
    private static PushManager instance;//PushManager是单例对象
    Context context;                        //上下文

    String appKey;                         //AppKey
    private String appSecret;
    private PushClient client;   //客户端连接

    protected String serverUrl;                       //服务器地址

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null)
            instance = new PushManager();
        return instance;
    }

    /**
     * 设置应用的相关信息
     */
    public void init(Context context, String appKey, String appSecret) {

        // The app secret is saved as the link account in shared preferences before the fields are
        // set.
        SharedPrefUtils.setLinkAccount(context, appSecret);

        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;

        fetchServerAddress();
    }

    private void fetchServerAddress() {
        // 获取服务器地址
        final XmlFileStore store = new XmlFileStore(BaseInfo.ConfigKeys.FILE_PATH.getValue(), BaseInfo.ConfigKeys.FILE_NAME.getValue());
        serverUrl = store.getValue(BaseInfo.ConfigKeys.KEY_SERURL.getValue());
        // A stored address is used directly only when it also equals ClientConstants.serverUrl;
        // otherwise, or when nothing is stored, the address is fetched again.
        if (StringUtils.isValid(serverUrl) && (ClientConstants.serverUrl.equals(serverUrl))) {
            // 连接服务器
            connect(serverUrl, appKey);
            return;
        }
        new AddressFetchThread(this, store).start();
    }

    final void connect(String aServerUrl, String anAppKey) {
        // Only the first call builds the client, using that call's address and the manager's
        // appKey; later calls ignore their arguments and reconnect the same client.
        if (client == null) {
            client = new PushClient(context, aServerUrl, appKey, appSecret);
        }

        client.connect();
    }

    public void sendMessage(String type, String content, String title, String desc) {

        // Calls made before the first connect, or with invalid content, are dropped without
        // notice.
        if (client != null && StringUtils.isValid(content))
            client.sendFeedback(type, content, title, desc);
    }

}

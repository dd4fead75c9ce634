// Stand-in for the WeChat SDK's IWXAPI: registering the app and sending share requests to the WeChat client.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);
}

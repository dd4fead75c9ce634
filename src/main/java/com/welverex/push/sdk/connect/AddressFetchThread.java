/*
 * Runs the server address request on its own thread, handing the manager and store to an
 * AddressCallback that connects once the request answers.
 */
package com.welverex.push.sdk.connect;

import com.welverex.push.storage.XmlFileStore;
import com.welverex.push.sdk.net.request.AddressRequester;

class AddressFetchThread extends Thread {
    final PushManager manager;
    private final XmlFileStore store;

    AddressFetchThread(PushManager aManager, XmlFileStore xmlFileStore) {
        this.manager = aManager;
        this.store = xmlFileStore;
    }

    @Override
    public void run() {
        //向服务器请求地址
        new AddressRequester().request(manager.context, new AddressCallback(this, store));
    }
}

/*
 * Joins the ChinaUnicom Wi-Fi network and runs CUWifiAuth on a background thread, reporting back
 * through Listener via a Handler. The worker enables Wi-Fi and refuses to leave another network
 * unless forced. If it is not already on ChinaUnicom, it scans for that network, adds it, waits
 * for the connection, then authenticates. Success posts message 0, and any exception posts -1 with
 * the exception attached. A new worker starts only when no earlier one is still alive.
 */
package com.jalnovia.uid.sdk.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.jalnovia.uid.sdk.c.UIDStringUtils;
import com.jalnovia.uid.sdk.c.WifiUtils;
import com.jalnovia.uid.sdk.exception.wifi.OUCWifiAddNetworkException;
import com.jalnovia.uid.sdk.exception.wifi.OUCWifiBusyException;
import com.jalnovia.uid.sdk.exception.wifi.OUCWifiConnectException;
import com.jalnovia.uid.sdk.exception.wifi.OUCWifiEnableException;
import com.jalnovia.uid.sdk.exception.wifi.OUCWifiSSIDUnExistedException;

/**************************
 * 联通WiFi的自动接入
 * 
 */
public class CUWifiConnector {

	Context context;
	private Thread connectThread;
	Listener listener;
	
	public CUWifiConnector(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	public interface Listener {
        public void onException(Throwable e);
        public void onConnected();
    }
	
	public void connect(final Integer authType, final String multiKey) {
		startConnect(authType, multiKey, false);
	}
	
	
	private void startConnect(final Integer authType, 
			final String multiKey, final boolean force) {
		// A call while a worker is alive is dropped silently; the listener hears only from the
		// running attempt.
		if (connectThread != null && connectThread.isAlive())
            return;

        connectThread = new Thread() {
            public void run() {
                try {
                    WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                    waitForWifiEnabled(wm, 10000);

                    WifiInfo info = wm.getConnectionInfo();
                    // getConnectionInfo reports the SSID in double quotes, unlike scan results,
                    // hence the quoted literal. connect always passes force as false.
                    if (info != null && !UIDStringUtils.isEmpty(info.getSSID()) && 
                    	!info.getSSID().equals("\"ChinaUnicom\"") && !force) {
                        throw new OUCWifiBusyException(info.getSSID());
                    }
                    
                    // Already being on ChinaUnicom skips scanning and goes straight to
                    // authentication.
                    if (info != null && !"\"ChinaUnicom\"".equals(info.getSSID()))
                        scanAndConnect(wm, 30000);
                    
                    new CUWifiAuth(context).authenticate(authType, multiKey);
                    handler.sendEmptyMessage(0);
                }
                catch (Exception e) {
                    handler.sendMessage(Message.obtain(handler, -1, e));
                }
            }
        };
        connectThread.start();
	}
	
	/**
	 * new Handler() binds to the Looper of the thread constructing the connector, so that thread
	 * needs one, and the listener runs on it.
	 */
	Handler handler = new Handler() {  //主线程与线程间通信
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                	listener.onConnected();
                    break;
                case -1:
                	listener.onException((Throwable)msg.obj);
                    break;
            }
		}
	};
	
	final void waitForWifiEnabled(WifiManager wm, int waitms) throws OUCWifiEnableException {
        if (!WifiUtils.ensureWifiEnabled(wm))
            throw new OUCWifiEnableException();

        int counter = 0;
        // Polls every 500 ms and gives up once counter exceeds waitms, so 10000 allows about 10.5
        // s. An interrupted sleep does not advance the counter.
        while (wm.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            if (counter > waitms)
                throw new OUCWifiEnableException();

            try {
                Thread.sleep(500);
                counter += 500;
            }
            catch (Exception e) {}
        }
    }
	
	private void waitForConnected(WifiManager wm, int networkId, int waitms)
            throws OUCWifiConnectException {
        if (!wm.enableNetwork(networkId, true))
            throw new OUCWifiConnectException("ChinaUnicom");

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Requires both the quoted SSID and a CONNECTED Wi-Fi NetworkInfo, checked every 500 ms
        // until waitms runs out.
        for (int counter = 0; counter < waitms; counter += 500) {
            WifiInfo info = wm.getConnectionInfo();
            NetworkInfo ninfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && ninfo != null && "\"ChinaUnicom\"".equals(info.getSSID()) && 
                 ninfo.getState() == NetworkInfo.State.CONNECTED)
                return;

            try {
                Thread.sleep(500);
            }
            catch (Exception e) {}
        }
        throw new OUCWifiConnectException("ChinaUnicom");
	}
	
	final void scanAndConnect(WifiManager wm, int waitms) throws Exception {
        wm.startScan();
        // One scan is started, then its results are re-read each second. With waitms 30000 that is
        // up to 30 checks, and waitForConnected gets the same budget again.
        for (int counter = 0; counter < waitms; counter += 1000) {
            for (ScanResult result : wm.getScanResults()) {
                // Scan results give the SSID without quotes. The first entry whose level is at
                // most 60 is used.
                if (result.SSID.equals("ChinaUnicom") &&
                    result.level <= 60) {
                    int networkId = WifiUtils.addWpaNetwork(wm, result.SSID, "WIFI_PASSWORD");
                    if (networkId < 0)
                        throw new OUCWifiAddNetworkException(result.SSID);

                    waitForConnected(wm, networkId, waitms);
                    return;
                }
            }

            try {
                Thread.sleep(1000);
            }
            catch (Exception e) {}
        }
        throw new OUCWifiSSIDUnExistedException("ChinaUnicom");
    }
}

/*
 * Broadcast receiver that, on a connectivity change, reads the network state from the intent and
 * publishes it on the global channel.
 */
package cn.wo.mail.framework.core.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import cn.wo.mail.framework.core.Channels;

/**
 *<p>类摘要: 监听网络状态变化并分发</p>
 */
class NetworkChangeReceiver extends BroadcastReceiver {
	final DeviceInfo owner;

	NetworkChangeReceiver(DeviceInfo owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i(DeviceInfo.TAG, "PfDataTransReceiver receive action " + action);
		// Any other action is logged and dropped. For connectivity changes, the state computed by
		// DeviceInfo.getNetworkState is sent with the message id 1799.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			int status = DeviceInfo.getNetworkState(intent);
			Channels.globalChannel.send(1799, status);
			// getNetworkState stored the status in DeviceInfo.networkStatus, which this logs.
			Log.d("net", "ischange is not change ......the status is:"+ DeviceInfo.networkStatus);
		}
	}
}

/*
 * Shows a toast on the legacy login screen when the network drops; connecting and restoring show
 * nothing.
 */
package com.jalnovia.mail.ui;

import com.jalnovia.android.R;
import com.jalnovia.mail.receiver.ConnectivityListener;
import com.jalnovia.mail.util.ToastUtil;

/**
 * Tells the legacy login screen's user when the network is lost.
 */
public class ConnectivityCallback implements ConnectivityListener {
	private final LoginAcivity activity;

	public ConnectivityCallback(LoginAcivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onDisconnected() {
		// A disconnect is handled as a lost connection, so both give the same toast.
		onConnectionLost();
	}

	@Override
	public void onConnectionLost() {
		ToastUtil.show(activity, activity.getString(R.string.your_network_has_disconnected));
	}

	@Override
	public void onConnectionRestored() {
	}
}

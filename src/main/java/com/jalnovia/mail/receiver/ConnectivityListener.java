package com.jalnovia.mail.receiver;

/**
 * Told by ConnectivityReceiver when the network comes and goes.
 */
public interface ConnectivityListener {
	void onConnected();

	void onDisconnected();

	void onConnectionLost();

	void onConnectionRestored();
}

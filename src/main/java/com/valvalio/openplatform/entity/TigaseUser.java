package com.valvalio.openplatform.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's user on the push server: its name is the client id, in the server's domain; nodes
 * are subscribed for its JID (getNodeName).
 */
public class TigaseUser {

	/** the push server's XMPP domain; its nodes are on pubsub.DOMAIN */
	public static final String DOMAIN = "push.example";

	private final String username;
	private final String password;
	private String clientId;
	private final List<String> nodeInfos = new ArrayList<String>();

	public TigaseUser(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getDomain() {
		return DOMAIN;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/** the user's JID, name@domain */
	public String getNodeName() {
		return username + "@" + DOMAIN;
	}

	/** the nodes to subscribe */
	public List<String> getNodeInfos() {
		return nodeInfos;
	}
}

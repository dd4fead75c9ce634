package com.valvalio.openplatform.service;

import java.util.List;

/**
 * The push platform's server, as the control parameters, the messages' feedback and the upload of
 * the installed apps use it; each call returns the server's JSON reply, null when it can't be had.
 */
public interface IServerService {

	/** The control parameters for the phone number. */
	String getParamConfig(String phoneNumber);

	/** Feedback on a message: type 1 received, 2 clicked. */
	String messageNotificationToServer(String taskId, String type, String appKey);

	/** The packages installed on the device. */
	String uploadAppInfo(List<String> packageNames);
}

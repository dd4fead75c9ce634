package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.android.wo.mc.model.MCResponse;
import com.jalnovia.android.wo.mc.util.MCCallback;

/**
 * The missed-call service's unread count for the contacts tab: unread missed calls show the row's
 * NEW badge; none leaves the row as its flags say.
 */
final class UnreadCountCallback implements MCCallback {
	final ContactPulseFragment fragment;

	UnreadCountCallback(ContactPulseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object obj) {
		Integer count = ((MCResponse<Integer>) obj).getBody();
		if (count != null && count != 0) {
			fragment.setMissedCallBadge(true, true);
		} else {
			fragment.refreshMissedCallState();
		}
	}

	@Override
	public void onFailed(String code, String message) {
	}
}

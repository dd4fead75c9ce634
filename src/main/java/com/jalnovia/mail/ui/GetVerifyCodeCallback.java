package com.jalnovia.mail.ui;

import android.content.Context;

import cn.wo.mail.framework.core.util.JsonUtils;

import com.jalnovia.android.R;
import com.jalnovia.mail.entity.GetVerifyCodeResponseEntity;
import com.jalnovia.mail.login.PortalTask;
import com.jalnovia.mail.util.ToastUtil;

/**
 * The portal's reply to getVerifyCode: "0" tells that the code was sent; otherwise why not, and
 * the countdown ends so that another may be asked for.
 */
public class GetVerifyCodeCallback implements PortalTask.Callback {
	private final RegisterActivity activity;

	public GetVerifyCodeCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String body, boolean timedOut) {
		if (timedOut) {
			activity.verifyCodeRequestActive = true;
		}
		GetVerifyCodeResponseEntity reply = reply(body, GetVerifyCodeResponseEntity.class);
		codeSent(activity, reply == null ? null : reply.getGetVerifyCodeResult());
	}

	/**
	 * Tells the user what became of the code by the portal's result code (null: no reply).
	 */
	static void codeSent(RegisterActivity activity, String code) {
		if ("0".equals(code)) {
			ToastUtil.showToast(activity, activity.getString(R.string.legacy2_verifycode_sent));
			return;
		}
		ToastUtil.showToast(activity, codeError(activity, code));
		activity.onCountdownFinished();
	}

	private static String codeError(Context context, String code) {
		if (code == null) {
			return context.getString(R.string.dateConnectedErro);
		} else if ("2016".equals(code)) {
			return context.getString(R.string.legacy2_verifycode_too_many);
		} else if ("2015".equals(code)) {
			return context.getString(R.string.legacy2_verifycode_not_operator);
		}
		return context.getString(R.string.legacy2_verifycode_failed);
	}

	/**
	 * The reply read as the type; null when none came or it is no such object.
	 */
	static <T> T reply(String body, Class<T> type) {
		try {
			return body == null ? null : JsonUtils.fromJson(body, type);
		} catch (RuntimeException e) {
			return null;
		}
	}
}

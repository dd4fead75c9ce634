/*
 * Passes a phone number from the account service's lookup back to DiscoverFragment. The callback
 * wraps the phone in message 3 and posts it to the fragment's handler after 500 ms, and the
 * handler then calls onPhoneReceived.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.jalnovia.mail.business.data.collect.NickName;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;

	class NickNamePhoneListener implements NickName.NickNameListener{
		final DiscoverFragment fragment;
		
		NickNamePhoneListener(DiscoverFragment fragment){
			this.fragment = fragment;
		}
		
		@Override
		public void onResiverPhone(String phone, int code) {
			Message msg = fragment.handler.obtainMessage();
			msg.what = 3;
			Bundle data = new Bundle();
			NetworkUtils.logDebug(true, "handle123 nResiverPhone phoneNum=" + phone);
	       	// A null phone is sent as an empty string.
	       	data.putString("phone", TextUtils.isEmpty(phone) ? "": phone);
	       	msg.setData(data);
	       	// Only posts when refreshUrl got no phone synchronously, because a returned phone has
	       	// already been loaded.
	       	if (TextUtils.isEmpty(fragment.phoneNative)) {
	       		fragment.handler.sendMessageDelayed(msg, 500);
			}
			
		}
		
	}

/*
 * Callback receiving the tapped address view and its address string.
 */
package com.jalnovia.mail.ui.showmail.detail;

import android.view.View;

public interface OnAddressCheckedListener {
	public void onCheck(View addressView, String address);
}

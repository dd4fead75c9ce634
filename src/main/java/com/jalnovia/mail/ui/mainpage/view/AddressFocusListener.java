/*
 * Turns the text left in the address input into an address entry when the input loses focus, once
 * the view's overall validity has been rechecked.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.view.View;

class AddressFocusListener implements View.OnFocusChangeListener{
	final AddressShowView addressView;

	AddressFocusListener(AddressShowView view){
		addressView=view;
	}
	
	@Override
	public void onFocusChange(View arg0, boolean focusAble) {
		addressView.isAllValid();
		// It adds only when focus is lost, the input exists, settingAddress is true and the text
		// is non-empty; it appends a comma and then clears the field so the same text is not added
		// twice.
		if(!focusAble && addressView.addressInput != null && addressView.settingAddress && !addressView.addressInput.getText().toString().equals("")){
			addressView.addAddress("", addressView.addressInput.getText().toString()+",");
			addressView.addressInput.setText("");
		}
	}
}

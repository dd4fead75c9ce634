/*
 * Watches the address input and turns its text into an address as soon as the last typed character
 * is a comma, semicolon (ASCII or full-width) or space. Unlike the enter and focus paths, the text
 * is passed on with its separator still attached, not with an appended comma.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.text.Editable;
import android.text.TextWatcher;

class AddressSeparatorWatcher implements TextWatcher{
	final AddressShowView addressView;
	
	AddressSeparatorWatcher(AddressShowView view){
		addressView=view;
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String keyText = s.toString();
		// Empty text and a lone space are ignored. This check also makes the setText("") below
		// re-enter this method without adding anything.
		if(keyText != null && keyText.length() > 0 && !keyText.equals("") && !keyText.equals(" ")){
			char lastch = keyText.charAt(keyText.length()-1);
			if(lastch == ',' || lastch == '，' || lastch == ';' || lastch == '；' || lastch ==' '){
				// The flag is cleared around addAddress so that AddressFocusListener does not add
				// the same text if focus moves while it runs.
				addressView.settingAddress = false;
				//最后一个字符是 , 或 ，或 ; 或 ； 或 空格
				addressView.addAddress("", addressView.addressInput.getText().toString());
				addressView.settingAddress = true;
				addressView.addressInput.setText("");
				addressView.addressInput.requestFocus();
			}
		}
	}

}

/*
 * Handles delete and enter keys for the address input in two steps. With the input empty, the
 * first DEL selects the last address item and the next DEL removes the selected one. Removing an
 * item drops it from addressText and nameToAddress, then rebuilds every line through
 * relayoutViews. Enter turns non-empty input into an address.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

class AddressKeyListener implements View.OnKeyListener{
    
	final AddressShowView addressView;
	AddressKeyListener(AddressShowView view){
		addressView=view;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if(addressView.addressInput.getText().toString().equals("")){
			if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
				// With at most one entry in the item list there is nothing to select, so DEL only
				// clears the address string and the name map.
				if(addressView.getItemList().size() > 1){
					if(addressView.selectedLineIndex == -1){
						//没有选中项,先选中最后一个地址
						final View lastChildAddress = addressView.getItemList().get(addressView.getItemList().size() - 1);
						TextView tv = (TextView) lastChildAddress.findViewById(R.id.itemTv);
						if(!AddressShowView.isValidAddress(tv.getTag().toString())){
							lastChildAddress.setBackgroundResource(R.drawable.mail_address_error_item_bg);
							tv.setTextColor(addressView.context.getResources().getColor(com.melletix.k9.R.color.white));
						}else{
							lastChildAddress.setBackgroundResource(R.drawable.mail_address_click_item_bg);
							tv.setTextColor(addressView.context.getResources().getColor(com.melletix.k9.R.color.white));
						}
						// Recording the index makes the next DEL on an empty input take the
						// removal branch below.
						addressView.selectedLineIndex = addressView.getItemList().size()-1;
					}else{
						//已有选中项,删除该地址并重新排列
						final View lastChildAddress = addressView.getItemList().get(addressView.selectedLineIndex);
						LinearLayout lineLayout = (LinearLayout) lastChildAddress.getTag();
						TextView tv = (TextView) lastChildAddress.findViewById(R.id.itemTv);
						lineLayout.removeView(lastChildAddress);
						//从地址串和联系人映射中移除该地址
						String tag = tv.getTag().toString();
						String originalAddress = tag.substring(0, tag.length()-1)+",";
						addressView.addressText = removeAddress(addressView.addressText, originalAddress.trim());
						String nameKey = tv.getText().toString();
						if(addressView.nameToAddress.containsKey(nameKey)){
							addressView.nameToAddress.remove(nameKey);
						}
						// Every remaining address view is collected from all lines, skipping the
						// AutoCompleteTextView input, so the lines can be cleared and refilled in
						// order without gaps.
						List<View> list = new ArrayList<View>();
						int count = addressView.itemContainer.getChildCount();
						for(int i = 0;i < count;i++){
							LinearLayout line = (LinearLayout) addressView.itemContainer.getChildAt(i);
							int len = line.getChildCount();
							for(int j = 0 ;j < len;j++){
								View v = line.getChildAt(j);
								if(!(v instanceof AutoCompleteTextView)){
									list.add(v);
								}
							}
							line.removeAllViews();
						}
						addressView.itemContainer.removeAllViews();
						addressView.lines.clear();
						addressView.relayoutViews(list);
						// Resetting to -1 means the next DEL selects again instead of deleting
						// straight away.
						addressView.selectedLineIndex = -1;
						DialogUtils.log("[del addresses]="+addressView.addressText);
					}
				}else{
					addressView.addressText = "" ;
					addressView.nameToAddress.clear();
				}
			}
		}
		//输入框不为空时,按回车直接生成地址
		if(!addressView.addressInput.getText().toString().equals("") && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
			// While settingAddress is false, AddressFocusListener will not add the input text
			// itself if focus changes during addAddress.
			addressView.settingAddress = false;
			addressView.addAddress("", addressView.addressInput.getText().toString()+",");
			addressView.settingAddress = true;
			addressView.addressInput.setText("");
			addressView.addressInput.requestFocus();
		}
		// Returning false lets the view still handle the key normally.
		return false;
	}

	static String removeAddress(String text, String entry){
		int idx = text.indexOf(entry);
		while(idx > 0 && text.charAt(idx - 1) != ',' && !Character.isWhitespace(text.charAt(idx - 1))){
			idx = text.indexOf(entry, idx + 1);
		}
		if(idx < 0){
			return text;
		}
		return text.substring(0, idx) + text.substring(idx + entry.length());
	}

}

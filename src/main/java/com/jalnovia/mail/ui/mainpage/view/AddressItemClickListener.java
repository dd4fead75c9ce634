/*
 * Handles a tap on an address item by highlighting it and then walking the view's item list to
 * mark the matching entry as selected and restyle the rest. Selection state lives on the shared
 * AddressShowView: selectedLineIndex, addressChanged and the target that notifyTarget updates.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jalnovia.android.R;

class AddressItemClickListener implements View.OnClickListener{
	final AddressShowView addressView;

	AddressItemClickListener(AddressShowView view){
		addressView=view;
	}
	@Override
	public void onClick(View view) {
		TextView tv = (TextView) view.findViewById(R.id.itemTv);
		view.setBackgroundResource(R.drawable.mail_address_item_bg);
		tv.setTextColor(Color.WHITE);
		// Items are matched by the tag on their text view, not by the view itself. If two items
		// carry the same tag, both are treated as matches and selectedLineIndex ends on the later
		// one.
		String tag = tv.getTag().toString();
		boolean matched = false;
		// The walk starts at index 1, so item 0 is never compared or restyled.
		for(int i = 1;i < addressView.getItemList().size();i++){
			final View v = addressView.getItemList().get(i);
			TextView lineTv = (TextView) v.findViewById(R.id.itemTv);
			String lineTag = lineTv.getTag().toString();
			if(tag.equals(lineTag)){
				matched = true;
				if(!AddressShowView.isValidAddress(lineTag)){
					addressView.selectedLineIndex = i;
					addressView.addressChanged = true ;
					addressView.notifyTarget(lineTv);
				}else{
					addressView.selectedLineIndex = i;
					addressView.addressChanged = true ;
					addressView.notifyTarget(lineTv);
				}
			}else{
				if(!AddressShowView.isValidAddress(lineTag)){
					v.setBackgroundResource(R.drawable.mail_address_error_item_bg);
					// An invalid unselected item before the match clears addressChanged.
					if(!matched){
						addressView.addressChanged = false;
					}
				}else{
					v.setBackgroundResource(R.drawable.mail_address_item_bg);
				}
				// Every non-matching item gets white text whether or not it is valid; only its
				// background shows whether the address is invalid.
				lineTv.setTextColor(addressView.context.getResources().getColor(com.melletix.k9.R.color.white));
				// This runs only for non-matching items before the match.
				if(!matched){
					addressView.notifyTarget((TextView) null);
				}
			}
		}
	}
}

/*
 * Fills the edit field from a tapped suggestion row and closes the list. The row's description
 * text is copied with the cursor placed at its end.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalnovia.android.R;

class EditListItemClickListener implements AdapterView.OnItemClickListener{
	final EditListViewLinearLayout editListView;

	EditListItemClickListener(EditListViewLinearLayout editlistView){
		this.editListView = editlistView;
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,long id) {
		TextView tv = (TextView) view.findViewById(R.id.tv_mail_desc);
		// An empty description leaves the field untouched, but the list below is hidden in every
		// case.
		if(!"".equals(tv.getText()) && tv.getText() != null){
			editListView.editText.setText(tv.getText());
			editListView.editText.setSelection(tv.getText().length());
		}
		editListView.listView.setVisibility(View.GONE);
	}
	
}

/*
 * Dialog whose content is inflated from a layout resource when it is created. The context and
 * layout id passed in are kept in fields and used in onCreate, sized to wrap its content.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LayoutDialog extends Dialog {
int layoutId;
Context context;
	public LayoutDialog(Context context,int theme,int layoutId) {
		super(context, theme);
		this.context = context;
		this.layoutId = layoutId;
	}
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
             // Inflating with no parent drops the layout root's own size attributes, so explicit
             // WRAP_CONTENT parameters are passed to setContentView.
             View dialogView = inflater.inflate(layoutId, null);
             setContentView(dialogView, new ViewGroup.LayoutParams(
                             ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
     }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling is left entirely to Dialog.
		return super.onKeyDown(keyCode, event);
	}
}

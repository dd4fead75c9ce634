package com.jalnovia.task.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputUtil {

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Activity activity,View view){
		// A null view does nothing. The keyboard is hidden through this view's window token.
		if(view != null){
			view.clearFocus();
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 显示软件盘
	 */
	public static void showSoftInput(Activity activity,EditText input){
		if(input != null){
			// Focus comes first so the keyboard opens for this input. A keyboard that is
			// already showing stays shown.
			input.setFocusable(true);
			input.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(input, InputMethodManager.SHOW_FORCED);
		}
	}

}

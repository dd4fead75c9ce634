package com.jalnovia.mail.ui.mainpage.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.jalnovia.android.R;

public class PopupHelper {
	private PopupWindow popupWindow;
	private View contentView;
	public PopupHelper(View contentView) {
		this.contentView=contentView;
	}
	public void dismiss(){
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	public void showAtLocation(View parent){
		createPopup(1);
		popupWindow.setAnimationStyle(R.style.AnimationFromButtom);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM|Gravity.LEFT, 0, 0);
	}
	
	public void setOutsideFocusable(boolean focusable){
		if(focusable){
			////弹出窗外部可触摸，可聚焦
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}else {
			////弹出窗外部不可触摸，不聚焦
			popupWindow.setOutsideTouchable(false);
			popupWindow.setFocusable(false);
		}
	}
	
	public void createPopup(int style){
		if(style==0){
			popupWindow=new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}else if (style==1) {
			popupWindow=new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		//弹出窗背景透明
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		setOutsideFocusable(true);
		
	}
}

/*
 * A GridView that lays out at its full content height and does not scroll itself, for use inside a
 * scrolling parent.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class ContactGridView extends GridView {

    public ContactGridView(Context context) {
        super(context);
    }

    public ContactGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 按全部内容高度测量，不在自身内部滚动
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    
    
    
    // 拦截滑动事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Move events are consumed here and never reach the grid, so it cannot scroll, while down
    	// and up still pass.
    	if(ev.getAction()==MotionEvent.ACTION_MOVE){
    		return true;
    	}
    	return super.dispatchTouchEvent(ev);
    }
    
}

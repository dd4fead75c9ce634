/*
 * A ScrollView whose height is capped at a quarter of the display height. When the content is
 * shorter than the cap, the view wraps it.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

@SuppressWarnings("deprecation")
public class MaxHeightScrollView extends ScrollView {

    private Context context;

    public MaxHeightScrollView(Context context) {
        super(context);
        this.setContext(context);
    }

    public MaxHeightScrollView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        this.setContext(context);
    }

    public MaxHeightScrollView(Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.setContext(context);
    }


    private void setContext(Context context) {
        this.context = context;

    }


    /**
     * The cap replaces the parent's height spec with AT_MOST a quarter of the display height, so a
     * 1920-pixel display allows up to 480. The context has to be an Activity: otherwise the cast
     * throws, the exception is caught, and the parent's original spec is used.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        int newHeight = 0;
        try {
            Display display = ((Activity)context).getWindowManager()
                    .getDefaultDisplay();
            DisplayMetrics d = new DisplayMetrics();
            display.getMetrics(d);
            newHeight = d.heightPixels / 4;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight,
                    MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

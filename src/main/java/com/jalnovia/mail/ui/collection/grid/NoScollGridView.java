/*
 * GridView that is measured at the full height of its content instead of scrolling inside itself,
 * so it can sit inside a list row.
 */
package com.jalnovia.mail.ui.collection.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScollGridView extends GridView {
    public NoScollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public NoScollGridView(Context context) {
        super(context);
    }

    //测量时给出最大高度，使其全部展开，不再自身滚动
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a measure spec, because
        // the top two bits hold the mode; AT_MOST lets the grid report its whole content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}

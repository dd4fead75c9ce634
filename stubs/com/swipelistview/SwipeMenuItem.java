// Stand-in for SwipeMenuListView's SwipeMenuItem: one button of a swipe menu (background, icon, title, width).
package com.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private final Context context;
    Drawable background;
    Drawable icon;
    String title;
    int titleSize = 15;
    int titleColor = 0xffffffff;
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setIcon(int resId) {
        icon = context.getResources().getDrawable(resId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Title size in sp. */
    public void setTitleSize(int size) {
        titleSize = size;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }
}

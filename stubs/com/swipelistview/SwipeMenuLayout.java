// Part of the SwipeMenuListView stand-in: one row, the adapter's view with its swipe menu laid out to the right of it; swiping moves both left.
package com.swipelistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SwipeMenuLayout extends ViewGroup {

    final SwipeMenuListView listView;
    View content;
    SwipeMenu menu;
    SwipeMenuCreator creator;
    LinearLayout menuView;
    int position;
    private int requestedOffset;
    private int offset;

    SwipeMenuLayout(Context context, SwipeMenuListView listView) {
        super(context);
        this.listView = listView;
    }

    void setContent(View view) {
        if (view == content) {
            return;
        }
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0);
    }

    /** Builds the menu from {@code creator} (none when null). */
    void setMenu(SwipeMenuCreator creator) {
        this.creator = creator;
        if (menuView != null) {
            removeView(menuView);
            menuView = null;
        }
        menu = new SwipeMenu(getContext());
        if (creator == null) {
            return;
        }
        creator.create(menu);
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            menuView.addView(createItemView(menu.getMenuItems().get(i), i));
        }
        addView(menuView);
    }

    private View createItemView(SwipeMenuItem item, final int index) {
        LinearLayout itemView = new LinearLayout(getContext());
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
        itemView.setBackground(item.background);
        if (item.icon != null) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(item.icon);
            itemView.addView(icon);
        }
        if (item.title != null) {
            TextView title = new TextView(getContext());
            title.setText(item.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            title.setTextColor(item.titleColor);
            title.setGravity(Gravity.CENTER);
            itemView.addView(title);
        }
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.onMenuItemClick(SwipeMenuLayout.this, index);
            }
        });
        return itemView;
    }

    int getMenuWidth() {
        return menuView == null ? 0 : menuView.getMeasuredWidth();
    }

    int getOffset() {
        return offset;
    }

    /** Moves the row {@code offset} pixels left, between closed (0) and fully open (the menu's width). */
    void setOffset(int offset) {
        // Kept as asked, so that a row opened before it is measured opens once it is laid out.
        requestedOffset = offset;
        // The row jumps straight to the clamped offset here, while the library's SwipeMenuLayout
        // slides open and closed with a scroller animation.
        this.offset = Math.max(0, Math.min(offset, getMenuWidth()));
        content.setTranslationX(-this.offset);
        if (menuView != null) {
            menuView.setTranslationX(-this.offset);
        }
    }

    boolean isOpen() {
        return offset > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int contentHeightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
        int height = content.getMeasuredHeight();
        if (menuView != null) {
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        content.layout(0, 0, width, content.getMeasuredHeight());
        if (menuView != null) {
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
        setOffset(requestedOffset);
    }
}

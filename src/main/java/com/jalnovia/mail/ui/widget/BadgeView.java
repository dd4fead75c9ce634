/*
 * Draws a red dot badge with centred white text over one corner of a target view. The constructor
 * only styles the badge and leaves it gone. The first show wraps the target in a new frame that
 * takes its slot in the parent and adds the badge at the chosen corner; later shows and hides only
 * toggle visibility.
 */
package com.jalnovia.mail.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red badge shown over a corner of a target view. The first show puts the target into a
 * frame (in the target's place in its parent) and the badge over it.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;

    private final View target;
    private final int position;
    private boolean attached;

    public BadgeView(Context context, View target, int position) {
        super(context);
        this.target = target;
        this.position = position;
        // The dot is 8 dp; at a density of 2.0 that is 16 pixels, truncated by the int cast.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        dot.setSize(size, size);
        setBackground(dot);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // The minimums keep an empty badge at the dot's size; text can still widen it.
        setMinWidth(size);
        setMinHeight(size);
        setVisibility(View.GONE);
    }

    /** Shows the badge; anim, when animate is set, plays as it appears. */
    public void show(boolean animate, Animation anim) {
        attach();
        setVisibility(View.VISIBLE);
        if (animate && anim != null) {
            startAnimation(anim);
        }
    }

    /** Hides the badge. */
    public void hide() {
        setVisibility(View.GONE);
    }

    private void attach() {
        // Without a target parent that is a view group it returns with attached still false, so a
        // later show tries again.
        if (attached || target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // A view can have only one parent, so the target leaves before joining the frame, which
        // reuses its index and params.
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        parent.addView(frame, index, params);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int gravity;
        switch (position) {
            case POSITION_TOP_LEFT: gravity = Gravity.TOP | Gravity.LEFT; break;
            case POSITION_BOTTOM_LEFT: gravity = Gravity.BOTTOM | Gravity.LEFT; break;
            case POSITION_BOTTOM_RIGHT: gravity = Gravity.BOTTOM | Gravity.RIGHT; break;
            // Any unknown position falls back to the top right corner.
            default: gravity = Gravity.TOP | Gravity.RIGHT; break;
        }
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        attached = true;
    }
}

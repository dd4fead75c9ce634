/*
 * Pull-to-refresh header whose visible size is set through setVisiableHeight and whose arrow, hint
 * text and progress bar follow setState's three states. The inflated container starts at zero
 * height and only grows when a caller sets a height; gravity BOTTOM keeps its contents pinned to
 * the lower edge while it opens. setState compares the new state with the stored one to pick the
 * arrow animation, so the stored state must only change through setState.
 */
package com.jalnovia.mail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnovia.android.R;

/**
 *@title 下拉刷新头布局
 */
public class XListViewHeader extends LinearLayout {

    private LinearLayout container;
    private ImageView    arrowView;
    private TextView     hintView;
    private ProgressBar  progressBar;

    private Animation    rotateUpAnimation;
    private Animation    rotateDownAnimation;

    /**
     * Duration in milliseconds for both arrow rotations.
     */
    private final int    rotateDuration = 180;

    // 0 = normal, 1 = ready, 2 = refreshing
    private int          state          = 0;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.xlistview_header, null);
        addView(container, lp);
        setGravity(Gravity.BOTTOM);

        arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

        // Both rotations pivot on the arrow's centre and use fillAfter, so after the up animation
        // the arrow stays turned by -180 degrees until the down animation or clearAnimation resets
        // it.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
    }

    public void setState(int statee) {
        // Repeated calls with the same value change nothing, so an animation already running is
        // not restarted.
        if (statee == state) return;

        // Refreshing shows only the progress bar; both other states show only the arrow.
        if (statee == 2) {
            arrowView.clearAnimation();
            arrowView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (statee) {
            case 0:
                // Going from ready back to normal rotates the arrow back down; coming from
                // refreshing clears the animation instead, since the arrow was cleared and hidden
                // when refreshing began.
                if (state == 1) {
                    arrowView.startAnimation(rotateDownAnimation);
                }
                if (state == 2) {
                    arrowView.clearAnimation();
                }
                hintView.setText(R.string.xlistview_header_hint_normal);
                break;
            case 1:
                if (state != 1) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateUpAnimation);
                    hintView.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case 2:
                hintView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
        }

        state = statee;
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0, which fully collapses the header.
        if (height < 0) height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Reads the measured height, so after setVisiableHeight it reports the new value only
        // after the next layout pass.
        return container.getHeight();
    }
}

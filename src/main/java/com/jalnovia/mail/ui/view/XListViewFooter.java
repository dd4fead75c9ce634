/*
 * Footer view for a list that inflates its own layout, then switches between a hint text and a
 * progress indicator through setState and resizes its inner content view through the margin and
 * height calls. Every resizing call reads and rewrites contentView's LinearLayout.LayoutParams, so
 * initView must have run first; both constructors call it.
 */
package com.jalnovia.mail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovia.android.R;

/**
 *@title 列表尾布局
 */
public class XListViewFooter extends LinearLayout {

    /**
     * Kept only from initView, where it supplies the LayoutInflater.
     */
    private Context    context;

    private View       contentView;
    private View       progressBar;
    private TextView   hintView;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * state: 1 = ready, 2 = loading, anything else = normal
     */
    public void setState(int state) {
        // Both views are hidden first, so after each call exactly one of the hint text or the
        // progress bar is visible, never both.
        hintView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.INVISIBLE);
        if (state == 1) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == 2) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setBottomMargin(int height) {
        // A negative height is ignored and the previous margin stays; 0 is accepted and removes
        // the margin.
        if (height < 0) return;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        // Returns the margin stored in the layout params, which is the last value set, not a
        // measured size.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * collapses the footer content to zero height
     */
    public void hideContent() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    /**
     * restores the footer content to wrap its children
     */
    public void showContent() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with a null root drops the inflated layout's own root layout params, so they
        // are set explicitly right after addView: full width, with a height that wraps the
        // content.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(this.context)
                .inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));

        contentView = moreView.findViewById(R.id.xlistview_footer_content);
        progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }
}

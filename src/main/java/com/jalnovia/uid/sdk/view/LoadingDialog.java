/*
 * Shows a spinning image with an optional caption, and counts show and hide calls so overlapping
 * tasks can share one dialog. The view tree is built in onCreate, which the first super.show()
 * triggers, so mRootLayout and mTextView are usable only from then on. show(String) relies on this
 * by calling super.show() before it touches the caption. Each call attaches or removes the caption
 * view depending on whether its title is empty.
 */
package com.jalnovia.uid.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jalnovia.uid.sdk.R;
import com.jalnovia.uid.sdk.utils.DeviceUtils;
import com.jalnovia.uid.sdk.utils.StringUtils;

public class LoadingDialog extends Dialog {

    private Context mContext;
    
    private LinearLayout mRootLayout;
    
    private ImageView mImageView;
    
    private TextView mTextView;
    
    // number of outstanding show() calls not yet balanced by hide()
    private int mShowCount = 0;
    
    /**
     * These fixed ids let setLoadingTitle find whether the caption view is currently attached to
     * the root layout.
     */
    private static final int IMAGE_VIEW_ID = 100;
    
    private static final int TEXT_VIEW_ID = 101;
    
    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog();
        
        // Tapping outside the window does not close the spinner.
        this.setCanceledOnTouchOutside(false);
    }
    
    protected void initDialog() {
        int padding = DeviceUtils.dip2px(mContext, 10);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mRootLayout = new LinearLayout(mContext);
        mRootLayout.setLayoutParams(params);
        mRootLayout.setMinimumHeight(DeviceUtils.dip2px(mContext, 100));
        mRootLayout.setMinimumWidth(DeviceUtils.dip2px(mContext, 100));
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLayout.setGravity(Gravity.CENTER);
        mRootLayout.setPadding(padding, padding, padding, padding);
        
        int margin = DeviceUtils.dip2px(mContext, 20);
        LayoutParams imageParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        imageParams.setMargins(margin, margin, margin, margin);
        
        mImageView = new ImageView(mContext);
        mImageView.setId(IMAGE_VIEW_ID);
        mImageView.setLayoutParams(imageParams);
        mImageView.setImageResource(R.drawable.loading);
        AnimationSet animationSet = new AnimationSet(false);

        // Turns one full circle per second around the image's centre, with a linear interpolator
        // and infinite restarts, so the speed stays constant.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(mContext, android.R.anim.linear_interpolator);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(-1);

        animationSet.addAnimation(rotateAnimation);

        mImageView.startAnimation(animationSet);
        
        mRootLayout.addView(mImageView);
        
        // Created here but added to the root only when a show call passes a non-empty title.
        mTextView = new TextView(mContext);
        mTextView.setId(TEXT_VIEW_ID);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setLayoutParams(params);
        
        setContentView(mRootLayout);
    }
    
    private void setLoadingTitle(String title) {
        mTextView.setText(title);
        
        // Checking by id keeps a second titled show from adding the same view twice, which Android
        // rejects for a view that already has a parent.
        if (mRootLayout.findViewById(TEXT_VIEW_ID) == null) {
            mRootLayout.addView(mTextView);
        }
    }
    
    private void clearLoadingTitle() {
        mRootLayout.removeView(mTextView);
        mTextView.setText("");
    }
    
    @Override
    public void show() {
        show("");
    }
    
    public void show(String title) {
        // Only the change from zero to one actually shows the window. For example, show("A") then
        // show("B") displays the dialog once and leaves caption B. An empty title removes the
        // caption.
        if (mShowCount++ == 0) {
            super.show();
        }
        
        if (StringUtils.isEmpty(title)) {
            clearLoadingTitle();
        } else {
            setLoadingTitle(title);
        }
    }

    @Override
    public void hide() {
        // Each hide undoes one show: after two shows the first hide keeps the dialog visible and
        // the second hides it. Extra hides reset the count to zero, so the next show displays the
        // dialog again.
        if (--mShowCount <= 0) {
            super.hide();
            mShowCount = 0;
        }
    }

    public TextView getTextView() {
        return mTextView;
    }
    
}

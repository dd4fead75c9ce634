/*
 * A ViewPager whose touch interception catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the stock implementation and logs them instead of letting
 * them propagate.
 */
package com.jalnovia.mail.ui.attach.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {
        public HackyViewPager(Context context) {
                super(context);
        }

        public HackyViewPager(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
                try {
                        return super.onInterceptTouchEvent(e);
                } catch (IllegalArgumentException e1) {
                        Log.e("HackyViewPager", "hacky viewpager error1");
                        // Returning false leaves the event with the child view, as if the pager
                        // had not claimed it.
                        return false;
                } catch (ArrayIndexOutOfBoundsException e1) {
                        Log.e("HackyViewPager", "hacky viewpager error2");
                        return false;
                }
        }

}

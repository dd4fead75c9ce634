/*
 * A three-position slide switch drawn from two bitmaps: a background and a button. State 0 puts
 * the button at the left edge, 1 centers it and 2 puts it at the right edge. onTouchEvent tracks
 * the finger while it is down, and onDraw draws the button under the finger. On release, the state
 * is chosen from which quarter of the width the finger was in, and the listener gets that state.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.d.IndexListener;

@SuppressLint("ClickableViewAccessibility")
public class SlideLockView extends View {

    private int slideButtonX;

    private int touchX;

    private Bitmap backgroundBitmap;

    private Bitmap slideButtonBitmap;

    private boolean dragging = false;

    /**
     * Current position: 0 is left, 1 is centered and 2 is right; it starts centered.
     */
    private int slideState = 1;

    private IndexListener listener;

    public SlideLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("Recycle")
    public SlideLockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideLockView);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
            case 0:
                slideState = typedArray.getInt(attr, 1);
                break;
            case 1:
                setBgResourceId(typedArray.getResourceId(attr, -1));
                break;
            case 2:
                setSlideBtResourceId(typedArray.getResourceId(attr, -1));
                break;
            default:
                break;
            }
        }
        typedArray.recycle();

    }

    public SlideLockView(Context context) {
        super(context);
    }

    /**
     * The view takes the size of the background bitmap, so a background has to be set before the
     * first layout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        int slideButtonXMax = backgroundBitmap.getWidth() - slideButtonBitmap.getWidth();
        // Recomputed on every draw as the centered position.
        slideButtonX = backgroundBitmap.getWidth() / 2 - slideButtonBitmap.getWidth() / 2;
        if (dragging) {
            // The button is centered under the finger and clamped to the background; with a
            // 300-pixel background and a 60-pixel button, a touch at 20 gives -10, clamped to 0,
            // and a touch at 290 gives 260, clamped to 240.
            int slideButtonNewX = touchX - slideButtonBitmap.getWidth() / 2;
            if (slideButtonNewX < 0) {
                slideButtonNewX = 0;
            } else if (slideButtonNewX > slideButtonXMax) {
                slideButtonNewX = slideButtonXMax;
            }
            canvas.drawBitmap(slideButtonBitmap, slideButtonNewX, 0, null);
        } else {
            if (slideState == 0) {
                canvas.drawBitmap(slideButtonBitmap, 0, 0, null);
            } else if (slideState == 2) {
                canvas.drawBitmap(slideButtonBitmap, backgroundBitmap.getWidth() - slideButtonBitmap.getWidth(), 0, null);
            } else {
                canvas.drawBitmap(slideButtonBitmap, slideButtonX, 0, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            dragging = true;
            touchX = (int) event.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            touchX = (int) event.getX();
            break;
        case MotionEvent.ACTION_UP:
            dragging = false;
            touchX = (int) event.getX();
            // The outer quarters snap to the edges and the rest snaps to the center; with a
            // 300-pixel background, x below 75 gives 0, above 225 gives 2, and anything else gives
            // 1.
            if (touchX < backgroundBitmap.getWidth() / 4) {
                slideState = 0;
            } else if (touchX > (backgroundBitmap.getWidth() / 4) * 3) {
                slideState = 2;
            } else {
                slideState = 1;
            }

            if (listener != null) {
                listener.onIndexSelected(slideState);
            }
            break;
        default:
            break;
        }

        invalidate();
        // Every event is consumed so that the move and up events keep arriving after the down
        // event.
        return true;
    }

    public void setBgResourceId(int id) {
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), id);
    }

    public void setSlideBtResourceId(int id) {
        slideButtonBitmap = BitmapFactory.decodeResource(getResources(), id);
    }

    public Bitmap getSlideBtBitmap() {
        return slideButtonBitmap;
    }

    public void setIndexListener(IndexListener listener) {
        this.listener = listener;
    }
}

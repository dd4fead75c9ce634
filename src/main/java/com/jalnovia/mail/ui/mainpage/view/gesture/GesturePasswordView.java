package com.jalnovia.mail.ui.mainpage.view.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture lock: nine points in a 3 x 3 grid, numbered 1 to 9 row by row. A drag joins the
 * points it passes (each once); lifting the finger hands the joined points, in order, to the
 * OnDrawFinishedListener. Without touch (setTouchAble(false)) it only shows a path given by setPath.
 */
public class GesturePasswordView extends View {

    /** Told when a drawing is finished; returns whether the pattern was accepted. */
    public interface OnDrawFinishedListener {
        boolean onDrawFinished(List<Integer> passList);
    }

    private final List<Integer> path = new ArrayList<Integer>();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDrawFinishedListener listener;
    private boolean touchAble = true;
    private float touchX = -1;
    private float touchY = -1;

    public GesturePasswordView(Context context) {
        this(context, null);
    }

    public GesturePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointPaint.setColor(Color.GRAY);
        selectedPaint.setColor(Color.rgb(0x3f, 0x6f, 0xb5));
        linePaint.setColor(Color.rgb(0x3f, 0x6f, 0xb5));
        linePaint.setStrokeWidth(6f);
    }

    public void setOnDrawFinishedListener(OnDrawFinishedListener listener) {
        this.listener = listener;
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    /** Shows the points of a pattern (for the small indicator above the drawing board). */
    public void setPath(List<Integer> points) {
        path.clear();
        path.addAll(points);
        invalidate();
    }

    public void clearPath() {
        clearPassword();
    }

    /** Empties the board for the next drawing. */
    public void clearPassword() {
        path.clear();
        touchX = touchY = -1;
        invalidate();
    }

    public void reset() {
        clearPassword();
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int point) {
        float left = (getWidth() - cell() * 3) / 2;
        return left + cell() * ((point - 1) % 3) + cell() / 2;
    }

    private float centerY(int point) {
        float top = (getHeight() - cell() * 3) / 2;
        return top + cell() * ((point - 1) / 3) + cell() / 2;
    }

    /** The point whose circle (a third of a cell around its centre) holds x, y; 0 for none. */
    private int pointAt(float x, float y) {
        float radius = cell() / 3;
        for (int p = 1; p <= 9; p++) {
            float dx = x - centerX(p);
            float dy = y - centerY(p);
            if (dx * dx + dy * dy <= radius * radius) {
                return p;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchAble) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.clear();
                // fall through
            case MotionEvent.ACTION_MOVE:
                int p = pointAt(event.getX(), event.getY());
                if (p != 0 && !path.contains(p)) {
                    path.add(p);
                }
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touchX = touchY = -1;
                invalidate();
                if (!path.isEmpty() && listener != null) {
                    listener.onDrawFinished(new ArrayList<Integer>(path));
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() / 6;
        for (int i = 1; i < path.size(); i++) {
            canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)),
                    centerX(path.get(i)), centerY(path.get(i)), linePaint);
        }
        if (!path.isEmpty() && touchX >= 0) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        for (int p = 1; p <= 9; p++) {
            canvas.drawCircle(centerX(p), centerY(p), radius, path.contains(p) ? selectedPaint : pointPaint);
        }
    }
}

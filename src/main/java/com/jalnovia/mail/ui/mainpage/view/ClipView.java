/*
 * Draws a dimmed mask over the view with a clear scan area left open. When the static start is 0,
 * onDraw draws a white ring of radius 150dp at the view's center and shades everything outside it.
 * Otherwise it shades the bands above and below a full-width square centered vertically, and
 * outlines that square in white. Because start is static, setStart on any instance changes the
 * shape for every ClipView at its next redraw.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 类描述：
 * 功能说明：绘制扫描框遮罩，start为0时为圆形框，否则为正方形框
 */
public class ClipView extends View {
    private Paint paint = new Paint();

    /**
     * Kept for dpToPx in onDraw; each constructor chain ends in the three-argument one, which sets
     * it first.
     */
    private Context context;

    public static int start=0;

    public ClipView(Context context) {
        this(context, null);
        this.context=context;
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画阴影部分
        int height = getHeight();
        int width = getWidth();

        if(start==0){
            //圆形扫描区域的半径
            int lineDiameter = dpToPx(context,150);
            paint.setColor(Color.WHITE);
            paint.setDither(true);// 设置防抖动
            paint.setAntiAlias(false);// 设置是否使用抗锯齿功能
            paint.setStrokeWidth(4);
            paint.setStyle(Paint.Style.STROKE);//设置空心
            // 画圆形扫描区域边框
            canvas.drawCircle(width/2,height/2, lineDiameter,
                    paint);
            paint.setColor(0xaa000000);//阴影颜色
            paint.setStrokeWidth(height);
            // The shade is a stroke as wide as the view's height, so its inner edge sits at
            // lineDiameter-2 and it covers 2 px of the border, which is why the border is drawn
            // again.
            canvas.drawCircle(width/2,height/2, lineDiameter-2+height/2,
                    paint);// 重新绘制一个画笔宽度高度的内圆阴影，可以将扫描区域变成一个圆环的选框。
            //重新绘制扫描区域的边框
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(4);
            canvas.drawCircle(width/2,height/2, lineDiameter,paint);
        }else{
            // Example: a 1080x1920 view gives shaded bands from 0 to 420 and from 1500 to 1920.
            int rectDiameter = width;
            paint.setColor(0xaa000000);
            canvas.drawRect(0, 0, width, (height-rectDiameter)/2, paint);
            canvas.drawRect(0, (height+rectDiameter)/2, width, height, paint);
            canvas.drawRect(0, (height-rectDiameter)/2, 0, (height+rectDiameter)/2, paint);
            canvas.drawRect(rectDiameter, (height-rectDiameter)/2, width, (height+rectDiameter)/2, paint);
            //画白线
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            canvas.drawLine(0,(height-rectDiameter)/2,(width+rectDiameter)/2,(height-rectDiameter)/2,paint);
            canvas.drawLine(0,(height+rectDiameter)/2,(width+rectDiameter)/2,(height+rectDiameter)/2,paint);
            canvas.drawLine(0,(height-rectDiameter)/2,0,(height+rectDiameter)/2,paint);
            canvas.drawLine((width+rectDiameter)/2,(height-rectDiameter)/2,(width+rectDiameter)/2,(height+rectDiameter)/2,paint);
        }

    }
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 150dp at density 2.75 is 412.5 + 0.5, giving
        // 413.
        return (int) (dp * scale + 0.5f);
    }

    public void setStart(int s){
        start=s;
    }
}

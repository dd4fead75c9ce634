/*
 * Draws a chart on a custom View: dashed axes, text labels along both axes, and data points joined
 * by dashed segments. Constructors that receive an AttributeSet first read layout attributes over
 * the field defaults, and every constructor then creates the four paints. onDraw fills the
 * background, draws the axes, then the labels, then the data, using whatever the setters last
 * stored. Only setValues calls invalidate, so other setters take effect on the next redraw.
 * maxValue, set by setYLabels or setMaxValue, scales every point, and xLabels must be set before
 * values, because drawDataLine reads its length.
 */
package com.jalnovia.mail.ui.contactlife.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jalnovia.android.R;

import java.util.List;

/**
 * 带有xy轴的折线/散点组合图
 * 
 * 
 */
public class FoldLineChartView extends View {

	private int xLineColor = Color.BLACK; // x轴颜色
	private int yLineColor = Color.BLACK; // y轴颜色
	private int backgroundColor = 0; // 背景色
	private int pointColor = 0xFF06F7E3; // 点的填充色
	private int pointLineColor = 0xFFF73F3F; // 连接各个点的线条颜色
	private int xLabelColor = 0xFF440000; // X坐标轴刻度文字颜色
	private int yLabelColor = 0xFF440000;// Y坐标轴刻度文字颜色

	private float pointRadius = 5; // 点半径
	private float pointLineWidth = 2; // 连接各个点的线条宽度
	/**
	 * Field initializers run after the View super constructor, so getResources is already usable
	 * here; yLabelSize copies this value once, at construction.
	 */
	private float xLabelSize = getResources().getDimension(
			R.dimen.contact_chart_line_textsize); // X坐标轴刻度文字大小
	private float yLabelSize = xLabelSize; // Y坐标轴刻度文字大小
	private float xLineWidth = 1; // X坐标轴横线宽度，默认1f，可不和pointLineWidth值保持一致
	private float yLineWidth = 1; // Y坐标轴横线宽度，默认1f，可不和pointLineWidth值保持一致
	private float offset = 25; // x轴上下边缘与y轴左右边缘的偏移量
	/**
	 * Divides offset when placing the x labels, so it needs a nonzero value before labels are
	 * drawn.
	 */
	private int multiple;// x轴刻度与文字之间的间距倍数
	/**
	 * Left at 0, the first y label sits at the top edge and is then lifted by half its font height
	 * in drawLabel.
	 */
	private float sizeAdapter;// y轴刻度与文字之间的间距隐含系数适配

	private String[] xLabels;// X坐标轴刻度文字数组
	private float[] yLabels;// Y坐标轴刻度文字数组

	/**
	 * Only the first xLabels.length entries are drawn; later entries are ignored.
	 */
	private List<Float> values;// 折线各点代表的数值大小

	/**
	 * Each value is divided by this, so a value equal to maxValue lands on the top of the plot
	 * area.
	 */
	private float maxValue; // y轴各点值最大值，默认取yLabels数组最后一个值

	private Paint pointPaint;
	private Paint linePaint;
	private Paint labelPaint;
	private Paint axisPaint;

	public FoldLineChartView(Context context) {
		super(context);
		initPaints();
	}

	public FoldLineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initPaints();
	}

	public FoldLineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initPaints();
	}

	/**
	 * @return
	 * @Description: 获取x轴刻度与文字之间的间距倍数
	 */
	public int getMultiple() {
		return multiple;
	}

	/**
	 * x轴刻度与文字之间的间距倍数
	 * 
	 * @param multiple
	 */
	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	/**
	 * 初始化画笔
	 */
	private void initPaints() {
		pointPaint = new Paint();
		pointPaint.setAntiAlias(true);
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		axisPaint = new Paint();
		axisPaint.setAntiAlias(true);
	}

	/**
	 * 读取布局文件中配置的自定义属性
	 * 
	 * @param context
	 * @param attrs
	 */
	@SuppressLint("Recycle")
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.FoldLineChartView);

		// Attributes are read by styleable index, and 0 means "keep the field default", so an
		// attribute cannot set a color or size to exactly 0.
		int tempColor = typedArray.getInt(0, 0);
		if (tempColor != 0)
			xLineColor = tempColor;

		tempColor = typedArray.getInt(1, 0);
		if (tempColor != 0)
			yLineColor = tempColor;

		tempColor = typedArray.getInt(4, 0);
		if (tempColor != 0)
			xLabelColor = tempColor;

		tempColor = typedArray.getInt(5, 0);
		if (tempColor != 0)
			yLabelColor = tempColor;

		tempColor = typedArray.getInt(2, 0);
		if (tempColor != 0)
			pointColor = tempColor;

		tempColor = typedArray.getInt(3, 0);
		if (tempColor != 0)
			pointLineColor = tempColor;

		float tempSize = typedArray.getFloat(6, 0);
		if (tempSize != 0)
			pointRadius = tempSize;

		tempSize = typedArray.getFloat(7, 0);
		if (tempSize != 0)
			pointLineWidth = tempSize;

		tempSize = typedArray.getFloat(8, 0);
		if (tempSize != 0)
			xLineWidth = tempSize;

		tempSize = typedArray.getFloat(9, 0);
		if (tempSize != 0)
			yLineWidth = tempSize;
		typedArray.recycle();

		// Only an android:background that refers to a color resource is taken; a drawable or
		// missing background leaves backgroundColor at 0.
		tempColor = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android", "background", 0);
		if (tempColor != 0 && tempColor != -1
				&& "color".equals(context.getResources().getResourceTypeName(tempColor)))
			backgroundColor = context.getResources().getColor(tempColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 填充背景
		fillRect(canvas, 0, 0, getWidth(), getHeight(),
				backgroundColor);

		// 画坐标轴 x轴经过y轴最低点 y轴经过x轴左侧点
		drawDashedLine(canvas, offset, offset, offset,
				getHeight() - offset, xLineWidth, xLineColor);
		// The first line is the vertical axis at x = offset and takes the x-line settings; this
		// one is the horizontal axis along the bottom and takes the y-line settings.
		drawDashedLine(canvas, offset, getHeight() - offset,
				getWidth() - offset, getHeight() - offset, yLineWidth,
				yLineColor);

		// 画坐标文字
		drawLabels(canvas);

		// 画散点与连线
		drawDataLine(canvas);

	}

	/**
	 * 画数据线
	 * 
	 * @param canvas
	 */
	private void drawDataLine(Canvas canvas) {
		if (values != null) {
			float last_x = 0;
			float last_y = 0;
			// Example: width 500, offset 25, five x labels gives slots of (500 - 50) / 5 = 90, so
			// point i = 2 sits at 25 + 180 + 45 = 250, the center of its slot, matching the
			// x-label positions.
			for (int i = 0; i < values.size() && i <= xLabels.length - 1; i++) {
				float x = offset
						+ (getWidth() - offset * 2) / xLabels.length
						* i
						+ (getWidth() - offset * 2) / xLabels.length
						/ 2;
				// Example: height 300, offset 25, value 50, maxValue 100 gives 250 - 0.5 * 250 +
				// 37.5 = 162.5; a higher value gives a smaller y, which is higher on screen.
				float y = (getHeight() - offset * 2)
						- (values.get(i) / getMaxValue())
						* (getHeight() - offset * 2) + offset * 1.5f;
				drawPoint(canvas, x, y);
				// last_x and last_y start at 0, so no segment is drawn before the first point; the
				// same shift by pointRadius and 10 that drawPoint applies makes each segment end
				// at the circle centers.
				if (last_x != 0 && last_y != 0) {
					drawDashedLine(canvas, last_x - pointRadius, last_y
							- pointRadius - 10, x - pointRadius, y
							- pointRadius - 10, pointLineWidth, pointLineColor);
				}
				last_x = x;
				last_y = y;
			}
		}
	}

	/**
	 * 画坐标文字
	 * 
	 * @param canvas
	 */
	private void drawLabels(Canvas canvas) {
		if (xLabels != null && yLabels != null) {
			// X labels use the same slot arithmetic as drawDataLine, so each label is centered
			// under its point; the y passed in is getHeight() plus offset / multiple, and
			// drawLabel then raises it by half the font height.
			for (int i = 0; i < xLabels.length; i++) {
				// 画x轴坐标文字
				drawLabel(
						canvas,
						xLabels[i],
						offset
								+ (getWidth() - offset * 2)
								/ xLabels.length
								* i
								+ (getWidth() - offset * 2)
								/ xLabels.length / 2,
						getHeight() + offset / (multiple), xLabelSize,
						xLabelColor);
			}

			int j = 0;
			// Iterates yLabels from last to first so the last entry, which setYLabels also takes
			// as maxValue, is drawn at j = 0, the top; example: height 300, offset 25, five labels
			// gives steps of 250 / 5 = 50.
			for (int i = yLabels.length - 1; i >= 0; i--) {
				// 画y轴坐标文字
				drawLabel(canvas, String.valueOf((int) yLabels[i]), getLeft()
						+ offset / 2, (getHeight() - offset * 2)
						/ yLabels.length * j + offset * sizeAdapter,
						yLabelSize, yLabelColor);
				j++;
			}
		}
	}

	/**
	 * 将画布填充矩形
	 * 
	 * @param canvas
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * @param color
	 */
	private void fillRect(Canvas canvas, int left, int top, int right,
			int bottom, int color) {
		// axisPaint is reused for the background; with the default backgroundColor of 0, a fully
		// transparent ARGB color, the fill leaves nothing visible.
		axisPaint.setColor(color);
		canvas.drawRect(new Rect(left, top, right, bottom), axisPaint);
	}

	/**
	 * 画点
	 * 
	 * @param x
	 * @param y
	 */
	private void drawPoint(Canvas canvas, float x, float y) {
		pointPaint.setColor(pointColor);

		// The circle is drawn up and left of (x, y) by pointRadius, and a further 10 pixels up,
		// rather than centered on the computed position.
		canvas.drawCircle(x - pointRadius, y - pointRadius - 10, pointRadius,
				pointPaint);
	}

	/**
	 * 画虚线
	 * 
	 * @param canvas
	 * @param startX
	 * @param startY
	 * @param stopX
	 * @param stopY
	 */
	private void drawDashedLine(Canvas canvas, float startX, float startY,
			float stopX, float stopY, float lineWidth, int lineColor) {

		// linePaint is shared by every dashed line, so stroke width, style, effect and color are
		// all reset on each call and the call order does not matter.
		linePaint.setStrokeWidth(lineWidth);
		linePaint.setStyle(Paint.Style.STROKE);
		// Dashes alternate 5 pixels on and 5 off, starting 1 pixel into the pattern.
		DashPathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		linePaint.setPathEffect(effects);
		linePaint.setColor(lineColor);
		canvas.drawLine(startX, startY, stopX, stopY, linePaint);
	}

	/**
	 * 绘制文字
	 * 
	 * @param canvas
	 * @param text
	 * @param x
	 * @param y
	 * @param labelSize
	 */
	private void drawLabel(Canvas canvas, String text, float x, float y,
			float labelSize, int color) {

		labelPaint.setTextSize(labelSize);
		labelPaint.setColor(color);

		// FontMetrics列出一组字体的指标和测量，可以拿来做参考
		Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
		// Half of this descent-minus-top height is subtracted from y, and half the measured width
		// from x, so the text is placed around the given point rather than starting at it.
		float fontHeight = (float) Math.ceil(fontMetrics.descent
				- fontMetrics.top);

		float textWidth = labelPaint.measureText(text);

		canvas.drawText(text, x - textWidth / 2, y - fontHeight / 2, labelPaint);
	}

	/**
	 * 设置X轴颜色
	 * 
	 * @param lineColor
	 */
	public void setxLineColor(int lineColor) {
		this.xLineColor = lineColor;
	}

	/**
	 * 设置Y轴颜色
	 * 
	 * @param lineColor
	 */
	public void setyLineColor(int lineColor) {
		this.yLineColor = lineColor;
	}

	/**
	 * 设置背景颜色
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		// Only the field changes and View.setBackgroundColor is not called, so the color reaches
		// the screen through fillRect in the next onDraw.
		this.backgroundColor = backgroundColor;
	}

	/**
	 * 设置点颜色
	 * 
	 * @param pointColor
	 */
	public void setPointColor(int pointColor) {
		this.pointColor = pointColor;
	}

	/**
	 * 设置连接各个点的线条颜色
	 * 
	 * @param pointLineColor
	 */
	public void setPointLineColor(int pointLineColor) {
		this.pointLineColor = pointLineColor;
	}

	/**
	 * 设置X坐标轴刻度文字颜色
	 * 
	 * @param xLabelColor
	 */
	public void setxLabelColor(int xLabelColor) {
		this.xLabelColor = xLabelColor;
	}

	/**
	 * 设置Y坐标轴刻度文字颜色
	 * 
	 * @param yLabelColor
	 */
	public void setyLabelColor(int yLabelColor) {
		this.yLabelColor = yLabelColor;
	}

	/**
	 * 设置X轴刻度数组
	 * 
	 * @param xLabels
	 */
	public void setXLabels(String[] xLabels) {
		if (xLabels == null) {
			throw new IllegalArgumentException("XLabels == NULL");
		} else {
			this.xLabels = xLabels;
		}
	}

	/**
	 * 设置Y轴刻度数组
	 * 
	 * @param yLabels
	 */
	public void setYLabels(float[] yLabels) {
		if (yLabels == null) {
			throw new IllegalArgumentException("YLabels == NULL");
		} else {
			this.yLabels = yLabels;
			// An empty array throws ArrayIndexOutOfBoundsException here; unlike setYLabel, this
			// setter also resets maxValue.
			maxValue = yLabels[yLabels.length - 1];
		}
	}

	/**
	 * @return
	 * @Description: Y坐标轴各点值的最大值
	 */
	public float getMaxValue() {
		return maxValue;
	}

	/**
	 * 设置Y坐标轴各点值的最大值
	 * 
	 * @param maxValue
	 */
	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * 设置点半径
	 * 
	 * @param pointRadius
	 */
	public void setPointRadius(float pointRadius) {
		this.pointRadius = pointRadius;
	}

	/**
	 * @param pointLineWidth
	 *            设置连接各个点的线条宽度
	 */
	public void setPointLineWidth(float pointLineWidth) {
		this.pointLineWidth = pointLineWidth;
	}

	/**
	 * @param xLabelSize
	 *            设置X坐标轴刻度文字大小
	 */
	public void setXLabelSize(float xLabelSize) {
		this.xLabelSize = xLabelSize;
	}

	/**
	 * @param yLabelSize
	 *            设置Y坐标轴刻度文字大小
	 */
	public void setYLabelSize(float yLabelSize) {
		this.yLabelSize = yLabelSize;
	}

	/**
	 * 设置X轴线宽
	 * 
	 * @param xLineWidth
	 */
	public void setXLineWidth(float xLineWidth) {
		this.xLineWidth = xLineWidth;
	}

	/**
	 * 设置Y轴线宽
	 * 
	 * @param yLineWidth
	 */
	public void setYLineWidth(float yLineWidth) {
		this.yLineWidth = yLineWidth;
	}

	/**
	 * @param xLabel
	 *            设置X轴刻度文字数组
	 */
	public void setXLabel(String[] xLabel) {
		// Unlike setXLabels, this accepts null, after which drawLabels skips all labels.
		this.xLabels = xLabel;
	}

	/**
	 * @param yLabel
	 *            设置Y轴刻度文字数组
	 */
	public void setYLabel(float[] yLabel) {
		// Leaves maxValue unchanged, so point scaling still follows the earlier setYLabels or
		// setMaxValue.
		this.yLabels = yLabel;
	}

	/**
	 * 设置上下左右边缘与坐标线之间的偏移量
	 * 
	 * @param offset
	 */
	public void setOffset(float offset) {
		this.offset = offset;
	}

	/**
	 * 设置mFoldLineChartView显示的值,会自动刷新UI
	 * 
	 * @param values
	 */
	public void setValues(List<Float> values) {
		if (values != null) {
			this.values = values;
			// The list is kept as given, so later changes to it show on the next redraw without
			// calling this again.
			this.invalidate(); // 刷新UI
		} else {
			throw new IllegalArgumentException("values == NULL");
		}
	}

	/**
	 * @return
	 * @Description: y轴刻度与文字之间的间距隐含系数
	 */
	public float getSizeAdapter() {
		return sizeAdapter;
	}

	/**
	 * y轴刻度与文字之间的间距隐含系数
	 * 
	 * @param sizeAdapter
	 */
	public void setSizeAdapter(float sizeAdapter) {
		this.sizeAdapter = sizeAdapter;
	}

}

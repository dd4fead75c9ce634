/*
 * Page indicator that draws one stroke-painted circle per page of a ViewFlow, plus a fill-painted
 * circle over the current page. The constructors read radius, spacing, colours, styles and fade
 * settings and pass the paint settings to initPaints. setViewFlow links the ViewFlow, whose page
 * count and child width drive onDraw and onMeasure. The callbacks onViewScrolled and
 * onViewSwitched set the position: with alwaysShow false the filled circle follows the scroll
 * offset, and with alwaysShow true it jumps to the switched index. When fadeDuration is positive,
 * each visible update restarts a FadeTimer, and onAnimationEnd hides the view.
 */
package com.jalnovia.mail.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

/**
 * 圆形的分页指示器
 */
public class CircleFlowIndicator extends View implements
		ViewFlowIndicator, Animation.AnimationListener {
	/**
	 * radius places the circle centres and sets the measured size. strokeRadius and fillRadius
	 * start equal to it, and initPaints shrinks them by half a stroke width for outlined styles.
	 */
	private float radius = 4.0F;
	private float strokeRadius = 4.0F;
	private float fillRadius = 4.0F;
	/**
	 * After the attribute constructor, spacing is the distance between circle centres: the gap
	 * attribute plus 2 * fillRadius.
	 */
	private float spacing = 4.0F;
	private final Paint strokePaint;
	private final Paint fillPaint;
	private ViewFlow viewFlow;
	/**
	 * currentPosition holds the scroll offset from onViewScrolled and currentIndex the page from
	 * onViewSwitched; onDraw uses one or the other depending on alwaysShow.
	 */
	private int currentPosition = 0;
	private int currentIndex = 0;
	private int childWidth = 0;
	/**
	 * Refers to this object, whose onAnimationEnd hides the view.
	 */
	public Animation.AnimationListener animationListener = this;
	private boolean autoFade = false;
	private FadeTimer hideTask;
	private boolean alwaysShow = false;
	private int fadeDuration = 0;

	private Animation fadeAnimation;

	public static int getFadeDuration(CircleFlowIndicator indicator) {
		return indicator.fadeDuration;
	}

	public static Animation setFadeAnimation(CircleFlowIndicator indicator, Animation animation) {
		indicator.fadeAnimation = animation;
		return animation;
	}

	public static Animation getFadeAnimation(CircleFlowIndicator indicator) {
		return indicator.fadeAnimation;
	}

	/**
	 * 初始化Paint
	 * @param fillColor ：背景色
	 * @param strokeColor ：指示器的颜色
	 * @param fillStyle ：指示器背景样式
	 * @param strokeStyle ：指示器样式
	 */
	private void initPaints(int fillColor, int strokeColor, int fillStyle, int strokeStyle) {
		//初始化指示器样式
		switch (strokeStyle) {
		// Style 1 fills the page circles. Any other value, including the 0 both constructors
		// default to, outlines them and shrinks strokeRadius by half the stroke width.
		case 1:
			//实心
			this.strokePaint.setStyle(Style.FILL);
			break;
		case 2:
		default:
			//边框
			strokePaint.setStyle(Style.STROKE);
			float strokeWidth = this.strokePaint.getStrokeWidth();
			//勾边宽度为0 ，则宽度为 1/屏幕密度
			if (strokeWidth == 0.0F) {
				// A zero stroke width draws a one-pixel hairline, so one pixel in density units is
				// used instead: density 2 gives 0.5, and strokeRadius 4 becomes 3.75.
				strokeWidth = 1.0F / getResources().getDisplayMetrics().density;
			}
			//减去1/2勾边
			strokeRadius -= strokeWidth / 2.0F;
		}
		
		//初始化指示器颜色
		strokePaint.setColor(strokeColor);
		
		//初始化指示器背景样式
		switch (fillStyle) {
		case 0:
			//边框
			fillPaint.setStyle(Style.STROKE);
			
			// The outline width is read from strokePaint, the paint of the page circles, not from
			// fillPaint.
			float strokeWidth = this.strokePaint.getStrokeWidth();
			//勾边宽度为0 ，则宽度为 1/屏幕密度
			if (strokeWidth == 0.0F) {
				strokeWidth = 1.0F / getResources().getDisplayMetrics().density;
			}
			
			fillRadius -= strokeWidth / 2.0F;
			break;
		// Style 1, and any value other than 0, fills the current-page circle.
		case 1:
		default:
			//实心
			fillPaint.setStyle(Style.FILL);
		}
		
		//初始化指示器背景色
		fillPaint.setColor(fillColor);
	}

	/**
	 * 构造方法
	 * @param context :上下文
	 */
	public CircleFlowIndicator(Context context) {
		super(context);
		strokePaint = new Paint(1);
		fillPaint = new Paint(1);
		initPaints(-16777216, -1, 1, 0);
	}

	/**
	 * 构造方法
	 * @param context :上下文
	 * @param attrs ：属性
	 */
	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		//画笔属性设置
		this.strokePaint = new Paint(1);
		this.fillPaint = new Paint(1);
		//获取属性值
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				Styleable.CircleFlowIndicator);
		
		
		//指示器背景样式
		int fillStyle = typedArray.getInt(7, 1);
		//指示器背景色
		int fillColor = typedArray.getColor(0, -16777216);
		//指示器样式
		int strokeStyle = typedArray.getInt(6, 0);
		//指示器颜色
		int strokeColor = typedArray.getColor(1, 1157627903);
		//半径大小
		this.radius = typedArray.getDimension(2, 4.0F);
		this.fillRadius = this.radius;
		this.strokeRadius = this.radius;
		//指示器间距
		this.spacing = typedArray.getDimension(3, 4.0F);
		// fillRadius still equals radius here because initPaints runs later; with the 4.0
		// defaults, centres are 4 + 2 * 4 = 12 apart.
		this.spacing += 2.0F * this.fillRadius;
		//指示器隐藏时间
		this.fadeDuration = typedArray.getInt(5, 0);
		
		this.autoFade = typedArray.getBoolean(4, false);
		this.alwaysShow = typedArray.getBoolean(8, false);
		//初始化画笔
		initPaints(fillColor, strokeColor, fillStyle, strokeStyle);
	}

	/**
	 * 将组件及其子控件绘制到给定的画布上
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Three circles are drawn until a ViewFlow is set.
		int count = 3;
		//获取viewFlow图片集大小
		if (viewFlow != null) {
			count = viewFlow.getViewsCount();
		}
		int paddingLeft = getPaddingLeft();
		
		//绘制指示器
		for (int i = 0; i < count; i++) {
			// The centre of circle i is paddingLeft + radius + i * spacing, so with no padding and
			// the defaults the centres are at 4, 16 and 28.
			float dX = paddingLeft + this.radius + i * this.spacing;
			canvas.drawCircle(dX, getPaddingTop() + this.radius,
					this.strokeRadius, this.strokePaint);
		}
		
		//绘制当前位置的指示器
		float cx;
		// With alwaysShow, the filled circle sits on currentIndex. Otherwise the scroll offset is
		// scaled by spacing / childWidth: offset 960 with childWidth 480 and spacing 12 gives 24,
		// the third circle. Before childWidth is known, the circle stays on the first.
		if (this.alwaysShow) {
			cx = this.currentIndex * this.spacing;
		} else if (this.childWidth != 0) {
			cx = this.currentPosition * this.spacing / this.childWidth;
		} else {
			cx = 0.0F;
		}
		
		//paddingLeft + this.radius + cx 当前位置cx + 半径大小（因为是应该从x轴的圆心开始算）
		//getPaddingTop() + this.radius  高
		//this.fillRadius 半径
		//this.fillPaint 画笔入参
		canvas.drawCircle(paddingLeft + this.radius + cx, getPaddingTop()
				+ this.radius, this.fillRadius, this.fillPaint);
	}

	/**
	 * 页面切换回调
	 */
	@Override
	public void onViewSwitched(View view, int position) {
		this.currentIndex = position;
		
		// Only in alwaysShow mode does a switch show and redraw the view; onViewScrolled handles
		// the other mode.
		if (this.alwaysShow) {
			//设置可见
			setVisibility(View.VISIBLE);
			startFade();
			invalidate();
		}
	}

	/**
	 * 设置ViewFlow
	 */
	@Override
	public void setViewFlow(ViewFlow viewFlowView) {
		// The fade timer starts before viewFlow is stored; childWidth is read once here and again
		// on every scroll.
		startFade();
		this.viewFlow = viewFlowView;
		this.childWidth = this.viewFlow.getChildWidth();
		invalidate();
	}

	/**
	 * 页面滚动回调
	 */
	@Override
	public void onViewScrolled(int position, int positionOffset,
			int positionOffsetPixels, int offset) {
		this.currentPosition = position;
		// viewFlow is dereferenced here, so setViewFlow must have run first.
		this.childWidth = this.viewFlow.getChildWidth();
		if (!this.alwaysShow) {
			setVisibility(View.VISIBLE);
			startFade();
			invalidate();
		}
	}

	/**
	 * 测量出指定MeasureSpec对应的宽和高
	 */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		setMeasuredDimension(measureWidth(widthSpec), measureHeight(heightSpec));
	}

	/**
	 * 绘制指示器宽度
	 * @param widthMeasureSpec
	 * @return 宽度
	 */
	private int measureWidth(int widthMeasureSpec) {
		int mode = View.MeasureSpec.getMode(widthMeasureSpec);
		int size = View.MeasureSpec.getSize(widthMeasureSpec);
		int result = 0;
		
		//显示效果需要包裹内容
		if (mode == 1073741824) {
			result = size;
		} else {
			int count = 3;
			if (this.viewFlow != null) {
				count = this.viewFlow.getViewsCount();
			}
			// 2 radius + (count - 1) spacing + 2 padding width
			result = (int) (getPaddingLeft() + getPaddingRight() + 2.0F * this.radius
					+ (count - 1) * this.spacing);
			
			// can`t be bigger that needed. Take the minimum of suggested and
			// needed width
			if (mode == -2147483648) {
				result = Math.min(result, size);
			}
		}
		return result;
	}

	/**
	 * 绘制指示器高度
	 * @param measureSpec
	 * @return 高度
	 */
	private int measureHeight(int measureSpec) {
		int mode = View.MeasureSpec.getMode(measureSpec);
		int size = View.MeasureSpec.getSize(measureSpec);
		int result = 0;
		
		//显示效果需要包裹内容
		if (mode == 1073741824) {
			result = size;
		} else {
			// 2 padding height + 2 radius + 1
			result = (int) (getPaddingTop() + getPaddingBottom() + 2.0F * radius + 1.0F);

			// can`t be bigger that needed. Take the minimum of suggested and
			// needed height
			if (mode == -2147483648) {
				result = Math.min(result, size);
			}
		}
		return result;
	}

	/**
	 * 设置指示器颜色
	 * @param color
	 */
	public void setFillColor(int color) {
		this.fillPaint.setColor(color);
		invalidate();
	}

	/**
	 * 设置指示器背景颜色
	 * @param color
	 */
	public void setStrokeColor(int color) {
		this.strokePaint.setColor(color);
		invalidate();
	}

	/**
	 * 启动隐藏计时
	 */
	private void startFade() {
		// With fadeDuration 0, the default, no timer is started. A running timer is reset rather
		// than duplicated; otherwise a new FadeTimer is created for this indicator and executed.
		if (this.fadeDuration > 0) {
			if ((this.hideTask != null) && (FadeTimer.isRunning(this.hideTask))) {
				this.hideTask.resetTimer();
			} else {
				this.hideTask = new FadeTimer(this, null);
				this.hideTask.execute(new Void[0]);
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// When the fade animation ends, the view is removed from layout until a scroll or switch
		// callback sets it visible again.
		setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}

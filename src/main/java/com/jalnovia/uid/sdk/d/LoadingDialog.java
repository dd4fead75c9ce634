/*
 * Shows a modal spinner dialog with an optional message and keeps a show count so nested callers
 * can share one dialog. The layout is built in onCreate, which Android runs on the first show, so
 * the container, spinning image and message view exist only after that. showMessage raises the
 * count and calls the platform show only on the first call. hide lowers the count and hides only
 * when it reaches zero. The message view is attached when the text is non-empty and detached when
 * it is empty.
 */
package com.jalnovia.uid.sdk.d;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovia.uid.sdk.c.DensityUtils;
import com.jalnovia.uid.sdk.c.ResourceUtils;
import com.jalnovia.uid.sdk.c.UIDStringUtils;

/**
 * 装载对话框
 */
public class LoadingDialog extends Dialog {

	/** 绑定界面布局对象 */
	private LinearLayout container;

	/** 消息文本 */
	private TextView messageView;
    
    /** loading图标 */
    private ImageView loadingImage;
    
    /** 显示计数 */
    private int showCount = 0;

	/** 上下文对象 */
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context 上下文对象
	 */
	@SuppressWarnings("deprecation")
    public LoadingDialog( Context context){
		super( context, ResourceUtils.getStyleId( context, "loading_dialog"));
		this.context = context;
	}
    
	/*
	 * (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState){
		super.onCreate( savedInstanceState);
		buildLayout();
		// Touches outside the dialog do not cancel it.
		setCanceledOnTouchOutside( false);
	}
	
	/**
	 * 绘制对话框界面，由onCreate函数调用
	 */
	protected void buildLayout(){
		/* (1)变量定义 */
        int padding = DensityUtils.dpToPx( context, 10);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
        	                                                              ViewGroup.LayoutParams.FILL_PARENT);
		/* (1-1)主面板 */
		container = new LinearLayout( context);
		container.setLayoutParams( params);
		container.setMinimumHeight( DensityUtils.dpToPx( context, 100));
		container.setMinimumWidth( DensityUtils.dpToPx( context, 100));
		container.setOrientation( LinearLayout.VERTICAL);
		container.setGravity( Gravity.CENTER);
        container.setPadding( padding, padding, padding, padding);
        /* (2-5)装载图标  */
        int margin = DensityUtils.dpToPx( context, 20);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
                                                                               ViewGroup.LayoutParams.FILL_PARENT);
        imageParams.setMargins( margin, margin, margin, margin);
        loadingImage = new ImageView( context);
        loadingImage.setId( 100);
        loadingImage.setLayoutParams( imageParams);
        loadingImage.setImageResource( ResourceUtils.getDrawableId( getContext(), "loading"));
        /* (2-3)logo动画 */
        AnimationSet logoAnimation = new AnimationSet( false);
        // One full turn every 1000 ms around the image centre, with a linear interpolator and
        // infinite restart, gives a steady spin.
        RotateAnimation rotate = new RotateAnimation( 0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
                                                      RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator( this.context, android.R.anim.linear_interpolator);
        rotate.setDuration( 1000);
        rotate.setRepeatMode( Animation.RESTART);
        rotate.setRepeatCount( Animation.INFINITE);
        rotate.setStartOffset( -1);
        logoAnimation.addAnimation( rotate);
        loadingImage.startAnimation( logoAnimation);
        container.addView( loadingImage);
        /* (2-4)消息文本 */
        messageView = new TextView( context);
        messageView.setId( 101);
        messageView.setGravity( Gravity.CENTER);
        // The message view is created but not added here; setMessage attaches it only when there
        // is text.
        messageView.setLayoutParams( params);
        /* (2)显示对话框 */
        setContentView( container);
	}
	
    /**
     * 设置状态信息
     * 
     * @param message
     *            消息内容
     */
    private void setMessage( String message) {
        messageView.setText( message);
        // Looking up id 101 means the view is added only once; repeated calls only change the
        // text.
        if ( container.findViewById( 101) == null) {
            container.addView( messageView);
        }
    }
    
    /**
     * 清除消息
     */
    private void clearMessage() {
        // Detaching the view leaves only the spinner shown; setMessage attaches it again on the
        // next non-empty message.
        container.removeView( messageView);
        messageView.setText( "");
    }

	/**
	 * 显示Loading对话框，可多次调用，但是hide方法为相应减少
	 */
	@Override
	public void show() {
	    // show counts the same way as showMessage with empty text, so it also clears any earlier
	    // message.
	    showMessage( "");
	}

	/**
	 * 显示Loading对话框和消息，可多次调用，但是hide方法为相应减少
	 * @param message
	 */
	public void showMessage( String message) {
        /* (1)显示提示框 */
	    if ( showCount++ == 0) {
	        // Only the first call in a run reaches Dialog.show, which also triggers onCreate the
	        // first time. The message is updated after this because messageView is created there.
	        super.show();
	    }
        /* (2)更新消息 */
        if ( UIDStringUtils.isEmpty( message)) {
            /* 清空消息 */
            clearMessage();
        } else {
            /* 增加文本 */
            setMessage( message);
        }
	}
    
	/**
	 * 只有当内部显示计数为0的时候，隐藏Loading对话框
	 */
	@Override
	public void hide() {
        // Two showMessage calls and then one hide leave the count at 1, so the dialog stays; the
        // second hide reaches 0 and hides it. Resetting to 0 keeps extra hide calls from driving
        // the count negative, so the next show still reaches Dialog.show.
        if ( -- showCount <= 0) {
            super.hide();
            showCount = 0;
        }
	}
}

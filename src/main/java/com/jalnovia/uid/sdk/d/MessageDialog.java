/*
 * Builds a message box at creation time from a title, a message and a list of caller-supplied
 * buttons. addButton only appends to the list. buildLayout runs from onCreate on the first show
 * and reads the list once, so buttons must be added before the dialog is first shown. The content
 * is a vertical panel with an optional title and red divider, the message text, and a button row
 * whose direction depends on how many buttons there are.
 */
package com.jalnovia.uid.sdk.d;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovia.uid.sdk.c.DensityUtils;
import com.jalnovia.uid.sdk.c.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Messagebox样式的对话框
 */
public class MessageDialog extends Dialog {

	/** 上下文对象 */
	private Context context;
    
	/** 标题 */
	private String title;
    
	/** 消息文本 */
	private String message;
    
	/** 按钮列表 */
	private List<Button> buttons = new ArrayList<Button>();
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param title
	 * 			    标题
	 * @param message
	 *            消息内容
	 */
	@SuppressWarnings("deprecation")
    public MessageDialog( Context context, String title, String message) {
		// The dialog theme is the style id that ResourceUtils.getStyleId gives for alert_dialog.
		super( context, ResourceUtils.getStyleId( context, "alert_dialog"));
		this.context = context;
        this.title = title;
		this.message = message;
	}

	/**
	 * 添加消息框上的按钮
	 * 
	 * @param button 对话框中的按钮
	 * @return 当前对象
	 */
	public MessageDialog addButton( Button button) {
		buttons.add( button);
		// Returning this lets calls chain, as in addButton(ok).addButton(cancel).
		return this;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState){
		super.onCreate( savedInstanceState);
		buildLayout();
	}
    
	/**
	 * 绘制对话框界面
	 */
	protected void buildLayout(){
        /* (1-1.2)基本变量 */
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, 
	                                                                      ViewGroup.LayoutParams.FILL_PARENT);
        int padding = DensityUtils.dpToPx( context, 10);
        /* (2)显示对话框 */
        LinearLayout mainPanel = new LinearLayout( context);
        mainPanel.setLayoutParams( params);
        // The panel is at least 180 dp wide, converted to pixels for the device density.
        mainPanel.setMinimumWidth( DensityUtils.dpToPx( context, 180));
        mainPanel.setOrientation( LinearLayout.VERTICAL);
        mainPanel.setPadding( padding, padding, padding, padding);
        /* (2-1)标题部分 */
        if ( title != null) {
            /* (1-1.2)标题 */
            @SuppressWarnings("deprecation")
            TextView titleView = new TextView( context);
            // Reached only when title is non-null; a null title drops both this text and the
            // divider below.
            titleView.setLayoutParams( new LinearLayout.LayoutParams(( ViewGroup.LayoutParams.FILL_PARENT),
                                       ( ViewGroup.LayoutParams.WRAP_CONTENT)));
            titleView.setGravity( Gravity.CENTER);
            titleView.setText( this.title);
            titleView.setTextSize( 20);
            mainPanel.addView( titleView);
            /* (1-1.2)分隔线 */
            @SuppressWarnings("deprecation")
            LinearLayout splitLine = new LinearLayout( context);
            splitLine.setBackgroundColor( Color.RED);
            // A height of 1 pixel makes this empty layout a thin red rule under the title.
            splitLine.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, 1));
            mainPanel.addView( splitLine);
        }
        /* (2-10)消息内容 */
        LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
                                                                                       ViewGroup.LayoutParams.FILL_PARENT);
        // Margins of 5 dp left and right, 10 dp above and 20 dp below separate the message from
        // the title and the buttons.
        messageLayoutParams.setMargins( DensityUtils.dpToPx( context, 5), DensityUtils.dpToPx( context, 10), 
                                        DensityUtils.dpToPx( context, 5), DensityUtils.dpToPx( context, 20));
        @SuppressWarnings("deprecation")
        TextView messageView = new TextView( context);
        messageView.setLayoutParams( messageLayoutParams);
        messageView.setText( this.message);
        messageView.setTextSize( 18);
        mainPanel.addView( messageView);
        /* (2-7)按钮 */
        @SuppressWarnings("deprecation")
        LinearLayout buttonPanel = new LinearLayout( context);
        buttonPanel.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, 
                                                               ViewGroup.LayoutParams.WRAP_CONTENT));
        // One or two buttons sit side by side, and three or more are stacked; for example, OK and
        // Cancel share a row, while three choices form a column.
        buttonPanel.setOrientation( this.buttons.size() <= 2 ? LinearLayout.HORIZONTAL: LinearLayout.VERTICAL);
        mainPanel.addView( buttonPanel);
        for (Button button: this.buttons) {
            /* (1-1.2)设置按钮 */
            button.setMinimumWidth( DensityUtils.dpToPx( context, 150));
            // Buttons without layout params get fill-width params with weight 50. Buttons with
            // LinearLayout params keep them but have their weight set to 50, and other param types
            // are left as they are. Equal weights split a horizontal row evenly between two
            // buttons.
            ViewGroup.LayoutParams btnLayoutParams = button.getLayoutParams();
            if ( btnLayoutParams == null) {
                button.setLayoutParams( new LinearLayout.LayoutParams(( ViewGroup.LayoutParams.FILL_PARENT),
                                                                      ( ViewGroup.LayoutParams.WRAP_CONTENT), 50));
            } else if ( btnLayoutParams instanceof LinearLayout.LayoutParams) {
                (( LinearLayout.LayoutParams)btnLayoutParams).weight = 50;
            }
            buttonPanel.addView( button);
        }
        setContentView( mainPanel);
	}
}

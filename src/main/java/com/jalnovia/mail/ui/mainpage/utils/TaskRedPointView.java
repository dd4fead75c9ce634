package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.task.core.db.TaskWrapper;

public class TaskRedPointView extends View{
	private Paint paint;
	Context context;
	
	public TaskRedPointView(Context context) {
		super(context);
		this.context=context;
		initPaint();
	}

	public TaskRedPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initPaint();

	}

	public TaskRedPointView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		initPaint();
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		SharedPreferences preferences=WoMailApplication.getDefaultPreferences();
		TaskWrapper taskW = TaskWrapper.getInstance();
		
			int image_W=preferences.getInt("taskImage", 0);
			int screen_W=preferences.getInt("screenW", 0);
			int messageNum=taskW.getTaskCountAsStatus(1);
			paint.setColor(Color.parseColor("#ff00ff00"));
			paint.setColor(Color.RED);
			if(screen_W>400&&screen_W<600){
				paint.setTextSize(15);
				if(messageNum<10){
					canvas.drawCircle(30, 18, image_W/3-3, paint);
					paint.setColor(Color.parseColor("#ffffff"));
					canvas.drawText(messageNum+"", 26, 23, paint);
				}else if(messageNum>9&&messageNum<100){
					canvas.drawCircle(30, 18, image_W/3-3, paint);
					paint.setColor(Color.parseColor("#ffffff"));
					canvas.drawText(messageNum+"", 23, 23, paint);
				}else{
					canvas.drawCircle(32, 18, image_W/3-7, paint);
					paint.setColor(Color.parseColor("#ffffff"));
					canvas.drawText("...", 27, 18, paint);
				}
			}else if(screen_W>700&&screen_W<1000){
				paint.setTextSize(20);
				if(messageNum<10){
					canvas.drawCircle(31, 23, image_W/3-4, paint);
					paint.setColor(Color.parseColor("#ffffff"));
					canvas.drawText(messageNum+"", 26, 30, paint);
				}else if(messageNum>9&&messageNum<100){
					canvas.drawCircle(33, 22, image_W/3-1, paint);
					paint.setColor(Color.parseColor("#ffffff"));
					canvas.drawText(messageNum+"", 22, 30, paint);
				}else{
					canvas.drawCircle(33, 22, image_W/3-5, paint);
					paint.setColor(Color.parseColor("#ffffff"));
					canvas.drawText("...", 25, 24, paint);
				}
			}else if(screen_W>1000&&screen_W<1081){
				paint.setTextSize(30);
				if(messageNum<10){
					canvas.drawCircle(40, 30, image_W/3-7, paint);
					paint.setColor(Color.parseColor("#ffffff"));
					canvas.drawText(messageNum+"", 33, 40, paint);
				}else if(messageNum>9&&messageNum<100){
					canvas.drawCircle(43, 27, image_W/3-2, paint);
					paint.setColor(Color.parseColor("#ffffff"));
					canvas.drawText(messageNum+"", 25, 37, paint);
				}else{
					canvas.drawCircle(43, 30, image_W/3-7, paint);
					paint.setColor(Color.parseColor("#ffffff"));
					canvas.drawText("...", 30, 34, paint);
				}
			}else if(screen_W>1080){
				paint.setTextSize(30);
				if(messageNum<10){
					canvas.drawCircle(35, 30, image_W/3-5, paint);
					paint.setColor(Color.parseColor("#ffffff"));
					canvas.drawText(messageNum+"", 26, 40, paint);
				}else if(messageNum>9&&messageNum<100){
					canvas.drawCircle(38, 27, image_W/3-1, paint);
					paint.setColor(Color.parseColor("#ffffff"));
					canvas.drawText(messageNum+"", 22, 37, paint);
				}else{
					canvas.drawCircle(36, 29, image_W/3-7, paint);
					paint.setColor(Color.parseColor("#ffffff"));
					canvas.drawText("...", 25, 32, paint);
				}
			}
		
	}
}

/*
 * Activity that shows one news column in a ViewPager under a title bar with a return button.
 * onCreate reads the column type and title from the launching Intent, builds the title bar, opens
 * the article database, then initViewPager attaches a NewsPagerAdapter and calls loadNews.
 * loadNews stamps startTime, posts a message whose obj is true to the activity's Handler, and
 * starts a NewsColumnLoader with a TodayLookLoadListener. The loading flag, endTime, category
 * entity and news list live in fields that other classes reach through the static accessors, which
 * take the instance as their first argument.
 */
package com.jalnovia.mail.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.data.bean.newsArticleDB;
import com.jalnovia.mail.entity.JSONNewsEntity;
import com.jalnovia.mail.entity.NewsCategoryListEntity;
import com.jalnovia.mail.ui.base.BaseActivity;
import com.jalnovia.mail.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import com.jalnovia.mail.util.AppInfo;
import com.jalnovia.mail.util.DialogUtil;

@SuppressLint("ValidFragment")
public class TodayLookFragment extends BaseActivity implements DialogInterface.OnKeyListener {

	private TitleBar titleBar;
	
	private Context context;
	
	View rootView;
	
	// 进度条
	private ProgressBar progressBar;
	
	private ViewPager viewPager;
	
	private NewsPagerAdapter newsAdapter;
	
	private NewsCategoryListEntity categoryEntity = new NewsCategoryListEntity();
	
	private List<JSONNewsEntity> newsList = new ArrayList<JSONNewsEntity>();
	
	private newsArticleDB articleDb;
	
	private int	columnType;
	
	private NewsColumnLoader newsLoader;
	
	private boolean loading = false;
	
	private long startTime = 0;
	
	private long endTime = 0;

	private String title;
	
	/**
	 * Built with this activity when the field is initialised, so it exists before onCreate reaches
	 * loadNews.
	 */
	private Handler handler = new TodayLookHandler(this);

	// 供外部监听类读写本界面状态的静态方法
	public static long setEndTime(TodayLookFragment fragment, long endTime) {
		fragment.endTime = endTime;
		return endTime;
	}

	public static NewsCategoryListEntity setCategoryEntity(TodayLookFragment fragment, NewsCategoryListEntity categoryEntity) {
		fragment.categoryEntity = categoryEntity;
		return categoryEntity;
	}

	public static boolean isLoading(TodayLookFragment fragment) {
		return fragment.loading;
	}

	public static boolean setLoading(TodayLookFragment fragment, boolean loading) {
		fragment.loading = loading;
		return loading;
	}

	public static NewsPagerAdapter getNewsAdapter(TodayLookFragment fragment) {
		return fragment.newsAdapter;
	}

	public static ViewPager getViewPager(TodayLookFragment fragment) {
		return fragment.viewPager;
	}

	public static int getColumnType(TodayLookFragment fragment) {
		return fragment.columnType;
	}

	public static Context getAppContext(TodayLookFragment fragment) {
		return fragment.context;
	}

	public static long getEndTime(TodayLookFragment fragment) {
		return fragment.endTime;
	}

	public static long getStartTime(TodayLookFragment fragment) {
		return fragment.startTime;
	}

	public static Handler getHandler(TodayLookFragment fragment) {
		return fragment.handler;
	}

	public static NewsCategoryListEntity getCategoryEntity(TodayLookFragment fragment) {
		return fragment.categoryEntity;
	}

	public static List getNewsList(TodayLookFragment fragment) {
		return fragment.newsList;
	}

	public static newsArticleDB getArticleDb(TodayLookFragment fragment) {
		return fragment.articleDb;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value is -1 when the Intent carries no columnType; loadNews then leaves the loader's
		// column unset.
		columnType = getIntent().getIntExtra("columnType", -1);
		title = getIntent().getStringExtra("title");
		context = this.getApplicationContext();
		// Inflated with a null parent and then set as the content view; the view lookups here and
		// in initViewPager all go through rootView.
		rootView = LayoutInflater.from(this).inflate(R.layout.today_look, null);
		setContentView(rootView);
		//初始化加载界面
		progressBar  = (ProgressBar) rootView.findViewById(R.id.pb_mail_detail);
		//初始化标题
		titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
		titleBar.setCustomView(R.layout.today_action_bar_only_return);
		//初始化标题
		initTitleBar(titleBar.getCustomView());

		articleDb=new newsArticleDB(this);
		initViewPager();
		
	}

	private void initTitleBar(View v) {
		Button btnReturn = (Button) v.findViewById(R.id.return_button);
		TextView titleTv = (TextView) v.findViewById(R.id.title);
		// Without a title extra, the third entry (index 2) of menu_string_array is shown instead.
		if(!(TextUtils.isEmpty(title))){
			titleTv.setText(title);
			
		}else{
			titleTv.setText((this.getResources().getStringArray(R.array.menu_string_array))[2]);
		}
		btnReturn.setOnClickListener(new TodayLookReturnListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}



	/**
	 * 初始化ViewPager并开始加载新闻
	 */
	private void initViewPager() {
		viewPager = (ViewPager)rootView.findViewById(R.id.news_viewpager);
		//设置ViewPager适配器
		newsAdapter =new NewsPagerAdapter(this);
		// Keeps one page on each side of the current page attached.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(newsAdapter);
			
		loadNews();
		
		
	}
	
	private void loadNews() {
		
		// startTime is taken before the load starts; endTime is written from outside through
		// setEndTime.
		startTime = System.currentTimeMillis();
		
		
		Message message = handler.obtainMessage();
		// The message is queued before the loader is created and started.
		message.obj = true;
		handler.sendMessage(message);

		newsLoader = new NewsColumnLoader(this);
		// Any columnType of 0 or more must be a valid index into AppInfo.newsColumns.
		if(columnType > -1){
			// The column name at that index is resolved with findColumn, and the result is set on
			// the loader.
			newsLoader.setColumn(newsLoader.findColumn(AppInfo.newsColumns[columnType]));
		}
		newsLoader.load(new TodayLookLoadListener(this));

	}
	
	/**
	 * The flag chooses between showing and dismissing, not whether the dialog can be cancelled:
	 * true shows the loading dialog, which gets false as its last argument, and false dismisses
	 * it.
	 */
	public void showLoading(boolean cancelable) {
		if(cancelable){
			DialogUtil.showProgressDialog(this,getResources().getString(R.string.news_mail_loading), null, null, false);
		}else {			
			DialogUtil.dismissDialog();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showLoading(false);
			break;
		default:
			break;
		}
		// Returning false leaves the Back key unconsumed, so the dialog still gets its default key
		// handling after the dismiss.
		return false;
	}

}

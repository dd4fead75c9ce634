/*
 * Lets the user pick images for an attachment from a grid grouped by album. onCreate reads the
 * albums from the shared ImageBucketManager and shows the first one, the all-images bucket, in an
 * ImageGridAdapter. It also wires a button that opens a dialog listing the albums through
 * ImageBucketAdapter, and switchBucket swaps the grid's items when another album is chosen. The
 * selection itself lives in the static ImageSelection lists: start() clears them, onResume reads
 * them for the count, and onBackPressed checks them before leaving.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;

import java.util.List;

@SuppressLint("NewApi")
public class ImageChooserActivity extends Activity implements View.OnClickListener {
	/** 相册预览内间距 */
	private static final int APP_PAGE_SIZE = 3;
	/** LogCat tag */
	public static final String CLASS_NAME = ImageChooserActivity.class.getName();
	/** 蒙版 */
	LinearLayout maskLayout;
	/** gridview */
	GridView gridView;

	
	@SuppressLint("NewApi")
	private ActionBar actionBar;
	private View actionBarView;
	private TextView rightButton;
	private ImageView leftButton;
	private TextView titleView;

	/** 相册路径显示 */
	private Button bucketSelectButton;
	/** 相册列表 */
	public List<ImageBucket> buckets;
	/** 图片列表 */
	ImageGridAdapter imageAdapter;
	/** 相册列表 */
	ImageBucketAdapter bucketAdapter;
	/** 图片选择预览 */
	public TextView previewText;
	/** 相册选择浮动布局 */
	@SuppressLint("NewApi")
	private static Dialog bucketDialog = null;
	/** 当前选中相册 */
	int selectedBucket = 0;
	/** 相册预览操作条 */
	private RelativeLayout bottomLayout;
	/** 获取相册和图片 */
	ImageBucketManager imageManager;
	/** Handler */
	Handler handler = new MaxSelectHandler(this);

	/* 进入相册窗口 */
	public static void start(Context context, int requestCode) {
		// The context is cast to Activity, so it must be one; the result comes back to its
		// onActivityResult under requestCode.
		Intent intent = new Intent(context, ImageChooserActivity.class);
		((Activity) context).startActivityForResult(intent, requestCode);
		// 清空缓存的已选择的图片
		ImageSelection.selectedUris.clear();
		ImageSelection.selectedImages.clear();
	}

	/*
	 * 初始化相册窗口
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_chooser_activity_main);
		initActionBar();

		/* 设置窗口的显示路径地址 */
		bucketSelectButton = (Button) findViewById(R.id.image_bucket_select_btn);
		/* 设置图片选中预览 */
		previewText = (TextView) findViewById(R.id.preview_text);
		previewText.setOnClickListener(this);

		/* 设置相册选择底部操作条背景色 */
		bottomLayout = (RelativeLayout) findViewById(R.id.buttom_layout);

		maskLayout = (LinearLayout) findViewById(R.id.mengban);
		/* 设置prieview文本状态 */
		previewText.setText(getString(R.string.image_chooser_finish_num, 0));
		previewText.setEnabled(false);

		/* 加载所有的相册 */
		imageManager = ImageBucketManager.getInstance();
		imageManager.init(getApplicationContext());
		// The buckets must be loaded before either adapter is built, and bucketAdapter must exist
		// before initGridView, which reads bucket 0's name from it.
		loadBuckets();

		bucketAdapter = new ImageBucketAdapter(this, buckets);
		bucketSelectButton.setOnClickListener(new ConfirmClickListener(this));
		initGridView();
	}

	/**
	 * 初始化标题栏
	 */
	@SuppressLint("NewApi")
	private void initActionBar() {

		actionBar = this.getActionBar();
		actionBar.setCustomView(R.layout.action_bar_sure_text);
		actionBarView = actionBar.getCustomView();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		leftButton = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
		leftButton.setOnClickListener(this);
		leftButton.setImageResource(R.drawable.mail_back);

		rightButton = (TextView) actionBarView
				.findViewById(R.id.iv_right_button);
		rightButton.setOnClickListener(this);
		rightButton.setText("删除");
		rightButton.setOnClickListener(this);

		titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
		titleView.setText("图片");
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回按钮
		case R.id.iv_left_button:
			onBackPressed();
			break;
		// 设置预览文字点击事件
		case R.id.preview_text:
			// 清空缓存的数据
			previewText.setText(getString(R.string.image_chooser_finish_num, 0));
			previewText.setEnabled(false);
			// The result Intent carries no extras; the chosen images remain in the static
			// ImageSelection lists.
			Intent data = new Intent();
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化grid控件
	 */
	private void initGridView() {
		gridView = (GridView) findViewById(com.melletix.k9.R.id.gridview);
		// Index 0 always exists, because getBucketsCached prepends the all-images bucket even when
		// the gallery holds no images.
		List<ImageItem> dataList = buckets.get(0).images;
		/* 初始化GRIDVIEW点击动画,动画透明 */
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new ImageGridAdapter(this, dataList, handler);
		gridView.setAdapter(imageAdapter);

		bucketSelectButton.setText(bucketAdapter.getBucketName(0));
		imageAdapter
				.setSelectionListener(new SelectCountListener(this));
	}

	/*
	 * 获取所有图片buckets
	 */
	private void loadBuckets() {
		buckets = imageManager.getBucketsCached(false);
	}

	@Override
	protected void onPause() {
		dismissBucketDialog();
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/*
	 * 创建相册浮窗
	 */
	private Dialog createBucketDialog() {
		Dialog dialog = new Dialog(this, R.style.bottomInDialog);
		dialog.setContentView(R.layout.image_bucket_layout);// 设定buckadapter中的内容
		ListView list = (ListView) dialog.findViewById(R.id.bucketList);
		list.setAdapter(bucketAdapter);

		list.setOnItemClickListener(new FolderItemClickListener(this, dialog));
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		setDialogLayout(params);
		dialog.getWindow().setAttributes(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnShowListener(new PopShowListener(this));
		dialog.setOnDismissListener(new PopDismissListener(this));
		return dialog;
	}

	/*
	 * 跳转相册目录
	 */
	protected void switchBucket(int position) {
		/* 设置状态栏文本内容 */
		bucketSelectButton.setText(bucketAdapter.getBucketName(position));
		// position indexes the same buckets list that bucketAdapter shows, so the button label and
		// the grid items come from the same album.
		List<ImageItem> dataList = buckets.get(position).images;
		/* 设置数据源 */
		imageAdapter.setItems(dataList);
	}

	private void setDialogLayout(WindowManager.LayoutParams params) {
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		Rect rectangle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		// The top of the visible display frame is used as the status bar height.
		int statusBarHeight = rectangle.top;
		int bottom = bottomLayout.getHeight();
		// 通过decorview计算状态栏高度
		params.gravity = Gravity.TOP;
		params.y = 148;
		// Example: a 1920-pixel screen with a 72-pixel status bar and a 144-pixel bottom bar gives
		// 1920 - 72 - 144 - 48 - 100 = 1556 pixels, where APP_PAGE_SIZE * 16 is 48.
		params.height = display.heightPixels - statusBarHeight - bottom
				- APP_PAGE_SIZE * 16 - 100;
		params.width = display.widthPixels;
	}

	/*
	 * 取消相册弹窗
	 */
	public void dismissBucketDialog() {
		if (null != bucketDialog) {
			bucketDialog.dismiss();
		}
		// The dialog field is static, so clearing it here, which also happens on every onPause,
		// makes the next showBucketDialog build a fresh dialog for the current activity.
		bucketDialog = null;
	}

	/*
	 * 弹出相册浮窗
	 */
	public void showBucketDialog() {
		// An already created dialog is reused and shown only when hidden, so repeated clicks do
		// not stack dialogs.
		if (null != bucketDialog) {
			if (!bucketDialog.isShowing()) {
				bucketDialog.show();
			}
		} else {
			bucketDialog = createBucketDialog();
			bucketDialog.show();
		}
	}

	@Override
	protected void onResume() {
		// Hands the grid its current items again and sets the finish text from the size of
		// ImageSelection.selectedImages, so the count matches the shared selection each time this
		// screen returns.
		List<ImageItem> dataList = imageAdapter.getItems();
		imageAdapter.setItems(dataList);
		previewText.setText(getString(R.string.image_chooser_finish_num,ImageSelection.selectedImages.size()));
		super.onResume();
	}

	/** 释放内存 */
	@Override
	protected void onDestroy() {
		imageManager = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// With nothing selected the screen closes at once; otherwise a confirmation dialog
		// decides, with ClearConfirmListener on the positive button and DialogDismissListener on
		// the negative one.
		if (ImageSelection.selectedImages.size() < 1) {
			super.onBackPressed();
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle("选择图片")//图片选择对话框
				.setMessage("要放弃本次选择吗？")//要放弃本次选择么
				.setPositiveButton("确定", new ClearConfirmListener(this)) //确定
				.setNegativeButton("取消", new DialogDismissListener(this))//取消
				.show();
	}

}

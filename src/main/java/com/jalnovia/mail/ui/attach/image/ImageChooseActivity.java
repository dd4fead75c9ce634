/*
 * Lets the user pick images from device albums. Buckets from the ImageBucketManager singleton fill
 * a grid, a button opens a bottom dialog listing the buckets, and tapping the preview count opens
 * a preview. The chosen images live in the static ImageSelection.selectedImages rather than in
 * this activity, so onResume re-reads the counts from there. Separate listener and handler classes
 * reach private fields through the static accessors. Finish returns RESULT_OK, while Back with a
 * non-empty selection asks for confirmation first.
 */
package com.jalnovia.mail.ui.attach.image;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.view.TitleBar;
import com.jalnovia.mail.ui.discover.app.WoMailActivity;
import com.jalnovia.mail.ui.mainpage.attach.image.ImageBucket;
import com.jalnovia.mail.ui.mainpage.attach.image.ImageBucketAdapter;
import com.jalnovia.mail.ui.mainpage.attach.image.ImageBucketManager;
import com.jalnovia.mail.ui.mainpage.attach.image.ImageGridAdapter;
import com.jalnovia.mail.ui.mainpage.attach.image.ImageItem;
import com.jalnovia.mail.ui.mainpage.attach.image.ImageSelection;

import java.util.List;

/**
 * This class show a image gridview and have the cancel button and the send button.
 */
@SuppressLint("NewApi")
public class ImageChooseActivity extends WoMailActivity implements
		View.OnClickListener {
	public ImageBucketManager imageManager;
	@SuppressLint("NewApi")
	private static Dialog bucketDialog = null;

	public Button finishButton;
	private Button bucketSelectButton;
	private TextView previewText;
	private RelativeLayout bottomLayout;
	private TitleBar titleBar;
	private LinearLayout maskLayout;

	public ImageBucketAdapter bucketAdapter;
	public List<ImageBucket> bucketList;
	/**
	 * Index of the bucket shown in the grid; it starts at 0 to match initGrid and is changed only
	 * through setCurrentBucketIndex.
	 */
	private int currentBucketIndex = 0;
	GridView imageGrid;
	public ImageGridAdapter imageGridAdapter;

	/**
	 * ChooseHandler receives this activity and is passed to the grid adapter in initGrid.
	 */
	Handler handler = new ChooseHandler(this);

	// accessors used by the listeners
	public static int setCurrentBucketIndex(ImageChooseActivity activity, int index) {
		activity.currentBucketIndex = index;
		return index;
	}

	public static TextView getPreviewText(ImageChooseActivity activity) {
		return activity.previewText;
	}

	public static int getCurrentBucketIndex(ImageChooseActivity activity) {
		return activity.currentBucketIndex;
	}

	public static LinearLayout getMaskLayout(ImageChooseActivity activity) {
		return activity.maskLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if it comes after.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_chooser_activity_main);

		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setCustomView(R.layout.action_bar_image_choose);
		bindActionBar(titleBar.getCustomView());


		bucketSelectButton = (Button) findViewById(R.id.image_bucket_select_btn);
		previewText = (TextView) findViewById(R.id.preview_text);
		bottomLayout = (RelativeLayout) findViewById(R.id.buttom_layout);
		maskLayout = (LinearLayout) findViewById(R.id.mengban);


		// Starts the preview label at zero; onResume rewrites it with the real selection size.
		previewText.setText(getString(R.string.image_chooser_preview_num, 0));

		imageManager = ImageBucketManager.getInstance();
		imageManager.init(getApplicationContext());
		// bucketList must be loaded here, before the bucket adapter and initGrid read it.
		loadBuckets();


		Log.i("resume", "create--------------------------->");

		bucketAdapter = new ImageBucketAdapter(this, bucketList);


		bucketSelectButton.setOnClickListener(new BucketButtonClickListener(
				this));

		previewText.setOnClickListener(new PreviewClickListener(this));

		initGrid();

	}	

	private void bindActionBar(View root) {
		finishButton = (Button) root
				.findViewById(R.id.image_chooser_finish_btn);
		Button backButton = (Button) root
				.findViewById(R.id.btn_return_home);

		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_return_home:
				this.onBackPressed();
				break;
			case R.id.image_chooser_finish_btn:
				// The result Intent carries no extras, and the picked images stay in
				// ImageSelection.selectedImages. The button is reset and disabled before
				// finishing.
				finishButton.setText(getString(R.string.image_chooser_finish_num, 0));
				finishButton.setEnabled(false);

				Intent data = new Intent();

				setResult(RESULT_OK, data);
				finish();
				break;
		}
	}

	private void initGrid() {
		imageGrid = (GridView) findViewById(R.id.gridview);

		// Requires at least one bucket, because index 0 fills the grid and names the bucket
		// button; an empty list throws here.
		List<ImageItem> data = bucketList.get(0).images;
        // A fully transparent selector hides the default highlight on tapped cells.
        imageGrid.setSelector(new ColorDrawable(0));

		imageGridAdapter = new ImageGridAdapter(this, data, handler);
		imageGrid.setAdapter(imageGridAdapter);


		// 默认选中第0 个bucket
		bucketSelectButton.setText(bucketAdapter.getBucketName(0));


		imageGridAdapter.setSelectionListener(new ImageGridCallback(this));

		imageGrid.setOnItemClickListener(new GridItemClickListener(this));

	}


	private void loadBuckets() {
		// ImagePagerActivity makes the same getBuckets(false) call and indexes its result by its
		// type extra.
		bucketList = imageManager.getBuckets(false);
	}


	@Override
	protected void onPause() {
		// Dismisses and drops the shared dialog on every pause, so it is rebuilt on the next
		// showBucketDialog.
		dismissBucketDialog();
		super.onPause();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				this.onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private Dialog createBucketDialog() {
		Dialog dialog = new Dialog(this, R.style.bottomInDialog);
		dialog.setContentView(R.layout.image_bucket_layout);
		ListView bucketListView = (ListView) dialog.findViewById(R.id.bucketList);
		bucketListView.setAdapter(bucketAdapter);
		bucketListView.setOnItemClickListener(new BucketItemClickListener(this, dialog));

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		sizeBucketDialog(lp);
        dialog.getWindow().setAttributes(lp);
		// Touching outside closes the dialog; show and dismiss are reported to listener objects
		// that get this activity.
		dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new DialogShowListener(this));
        dialog.setOnDismissListener(new DialogDismissListener(this));
		return dialog;
	}

	public void selectBucket(int position) {
		// Updates only the button label and the grid items; callers set currentBucketIndex
		// separately through the accessor.
		bucketSelectButton.setText(bucketAdapter.getBucketName(position));
		List<ImageItem> items = bucketList.get(position).images;
		imageGridAdapter.setItems(items);
	}


    /**
     * size the bucket dialog
     */
    private void sizeBucketDialog(WindowManager.LayoutParams lp) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The visible frame's top edge is used as the status bar height.
        int statusBarHeight = frame.top;

        int bottomBarHeight = bottomLayout.getHeight();


        lp.gravity = Gravity.TOP;
        lp.y = 148;
        // Height is the screen minus the status bar, the bottom bar and two fixed offsets. On a
        // 1920-pixel screen with a 60-pixel status bar and a 120-pixel bottom bar, that gives
        // 1920-60-120-48-100 = 1592. The bottom bar height is read at call time, so it is 0 if the
        // layout has not been measured yet.
        lp.height = dm.heightPixels - statusBarHeight - bottomBarHeight - 48 - 100;
        lp.width = dm.widthPixels;
    }


	public void dismissBucketDialog() {
		if (bucketDialog != null) {
			bucketDialog.dismiss();
		}
		bucketDialog = null;
	}


	public void showBucketDialog() {
		// Reuses the dialog if it exists and shows it only when hidden, so repeated taps never
		// stack dialogs.
		if (bucketDialog != null) {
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
		// Resubmits the grid's current list and refreshes both counters from the size of
		// ImageSelection.selectedImages.
		List<ImageItem> data = imageGridAdapter.getItems();
		imageGridAdapter.setItems(data);

		previewText.setText(getString(R.string.image_chooser_preview_num,
				ImageSelection.selectedImages.size()));

		if (finishButton != null) {
			finishButton.setText(getString(R.string.image_chooser_finish_num,
					ImageSelection.selectedImages.size()));
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		imageManager = null;
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		// With nothing selected, Back behaves normally; otherwise a dialog asks before discarding,
		// and ClearConfirmListener and CancelListener handle its buttons.
		if (ImageSelection.selectedImages.size() < 1) {
			super.onBackPressed();
		} else {
			new AlertDialog.Builder(this)
					.setTitle("选择图片")
					.setMessage("要放弃本次选择吗？")
					.setPositiveButton("确定", new ClearConfirmListener(this))
					.setNegativeButton("取消", new CancelListener(this))
					.show();
		}
	}

}

/*
 * Pages through full images in a HackyViewPager, starting at the index passed in the intent. The
 * type extra selects the source list: -1 pages the current ImageSelection.selectedImages, and any
 * other value is a bucket index into ImageBucketManager.getBuckets(false). The page position
 * survives recreation through onSaveInstanceState. Listener classes reach the pager and the list
 * through the static accessors.
 */
package com.jalnovia.mail.ui.attach.image;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.view.TitleBar;

import java.util.List;

import com.jalnovia.mail.ui.mainpage.attach.image.ImageBucket;
import com.jalnovia.mail.ui.mainpage.attach.image.ImageBucketManager;
import com.jalnovia.mail.ui.mainpage.attach.image.ImageItem;
import com.jalnovia.mail.ui.mainpage.attach.image.ImageSelection;

public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener{
	private HackyViewPager pager;
	private int currentIndex;
	ImageBucketManager imageManager;
    public Button finishButton;
    private List<ImageItem> images;
    private TitleBar titleBar;

    Handler handler = new PagerHandler(this);

    // accessors used by the listeners
    public static HackyViewPager getPager(ImagePagerActivity activity) {
        return activity.pager;
    }

    /**
     * Returns a raw List, so callers must cast the elements to ImageItem themselves.
     */
    public static List getImages(ImagePagerActivity activity) {
        return activity.images;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail_pager);
		
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setCustomView(R.layout.action_bar_only_return);
		bindActionBar(titleBar.getCustomView());

        imageManager = ImageBucketManager.getInstance();
        imageManager.init(getApplicationContext());


        // Defaults to the first image when the extra is missing.
        currentIndex = getIntent().getIntExtra("image_index", 0);
        int type = getIntent().getIntExtra("type", 0);
        if(type == -1){
            images = ImageSelection.selectedImages;
        }else{
            // Any type other than -1 must be a valid bucket index, or get throws.
            images = imageManager.getBuckets(false).get(type).images;
        }


        pager = (HackyViewPager) findViewById(R.id.pager);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this,getSupportFragmentManager(), images);
		pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));
		// On recreation, the saved page overrides the intent's index.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("STATE_POSITION");
		}
		pager.setCurrentItem(currentIndex);

        pagerAdapter.setCallback(new PagerCallback(this));
	}

	
	@Override
	protected void onResume() {
		super.onResume();



	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the visible page under the same key that onCreate reads back.
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}


	private void bindActionBar(View root) {
		Button backButton = (Button) root.findViewById(R.id.return_button);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.return_button:
				this.finish();
				break;
		}
	}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image_choose, menu);
        // The finish button lives in the menu item's action view, so it exists only after this
        // menu is created.
        View finishActionView = menu.findItem(R.id.action_finish).getActionView();
        finishButton = (Button) finishActionView.findViewById(R.id.finish_btn);
        finishButton.setText(getString(R.string.image_chooser_finish_num, ImageSelection.selectedImages.size()));
        // Starts disabled and labeled with the current selection count; FinishClickListener
        // handles its taps.
        finishButton.setEnabled(false);
        finishButton.setOnClickListener(new FinishClickListener(this));
        return super.onCreateOptionsMenu(menu);
    }
}

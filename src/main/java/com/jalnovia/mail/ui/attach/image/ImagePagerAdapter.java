package com.jalnovia.mail.ui.attach.image;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.widget.ImageView;

import com.jalnovia.mail.ui.mainpage.attach.image.BitmapCache;
import com.jalnovia.mail.ui.mainpage.attach.image.ImageItem;

import java.util.List;

/**
 * The image pager's pages, an image each (ImagePageFragment): a page's picture loads off the main
 * thread and reaches its view through the callback.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {
	private final List<ImageItem> images;
	private final BitmapCache bitmapCache = new BitmapCache();
	private BitmapCache.LoadCallback callback;

	public ImagePagerAdapter(ImagePagerActivity activity, FragmentManager fragmentManager, List<ImageItem> images) {
		super(fragmentManager);
		this.images = images;
	}

	public void setCallback(BitmapCache.LoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Fragment getItem(int position) {
		return ImagePageFragment.newInstance(position);
	}

	/** Loads the picture at position into the view, which is tagged with the picture's path. */
	void showImage(ImageView view, int position) {
		String path = images.get(position).tag;
		view.setTag(path);
		bitmapCache.loadBitmap(view, null, path, callback);
	}
}

/*
 * Fills the album list of the bucket dialog. Each row shows a bucket's name, its image count with
 * the suffix 张, a mark on the selected bucket, and a thumbnail of the bucket's first image.
 * Thumbnails go through this adapter's own BitmapCache with a ThumbnailCallback, which compares
 * each loaded image against the view's tag. setSelectedPosition moves the mark and redraws the
 * list.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;

import java.util.List;

/**
 * 相册文件夹目录浮窗数据适配器
 *
 */
public class ImageBucketAdapter extends BaseAdapter {
	/** 相册列表 */
	List<ImageBucket> buckets;
	/** 图片缓存 */
	BitmapCache bitmapCache;
	/** 回调 */
	BitmapCache.LoadCallback loadCallback = new ThumbnailCallback(this);
	/** 调试标志 */
	final String tag = getClass().getSimpleName();
	/** UI Activity指向 */
	Activity activity;
	/** 当前选中的相册位置 */
	private int selectedPosition;

	/*
	 * 设置目录选中位置
	 */
	public void setSelectedPosition(int position) {
		// selectedPosition starts at 0, so the first bucket is marked until another position is
		// set; notifyDataSetInvalidated then makes every visible row redraw its mark.
		selectedPosition = position;
		notifyDataSetInvalidated();
	}

	/*
	 * 构造目录
	 */
	public ImageBucketAdapter(Activity activity, List<ImageBucket> buckets) {
		this.activity = activity;
		this.buckets = buckets;
		bitmapCache = new BitmapCache();
	}

	/*
	 * 目录数目
	 */
	public int getCount() {

		return buckets != null ? buckets.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * 设置各个listview结构都指向了的holder
	 * 
	 *
	 */
	class ViewHolder {
		private ImageView thumbView;/* 文件夹目录缩略图位置 */
		private ImageView selectIcon;/* 选中图标 */
		private TextView nameView;/* 文件夹目录名称 */
		private TextView countView;/* 文件夹含有图片数量 */
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_image_bucket,
					null);
			holder.thumbView = (ImageView) convertView.findViewById(com.melletix.k9.R.id.image);
			holder.selectIcon = (ImageView) convertView.findViewById(com.jalnovia.task.R.id.select);
			holder.nameView = (TextView) convertView.findViewById(com.jalnovia.task.R.id.name);
			holder.countView = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = buckets.get(position);
		holder.countView.setText(bucket.count + "张");
		holder.nameView.setText(bucket.name);

		// 设置文件夹目录选中图标显示位置
		if (selectedPosition == position) {
			holder.selectIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so marked and unmarked rows have
			// the same layout.
			holder.selectIcon.setVisibility(View.INVISIBLE);
		}
		// 设置文件夹图片内容
		if (bucket.images != null && bucket.images.size() > 0) {
			String path = bucket.images.get(0).path;
			String objId = bucket.images.get(0).tag;
			// The tag must be set before loadBitmap, because a cache hit calls back at once and
			// ThumbnailCallback draws only when objId equals this tag; a recycled row therefore
			// ignores a late result meant for its previous bucket.
			holder.thumbView.setTag(objId);
			bitmapCache.loadBitmap(holder.thumbView, path, objId, loadCallback);
		} else {
			holder.thumbView.setImageBitmap(null);
			Log.e(tag, "no images in bucket " + bucket.name);
		}
		return convertView;
	}

	/*
	 * 获取相册名称
	 */
	public String getBucketName(int position) {
		return buckets.get(position).name;
	}

}

/*
 * Reads every image from MediaStore's external Images table and groups the images into albums by
 * bucket id, keeping the result in one shared instance. queryImages first loads a map from image
 * id to thumbnail file path. It then walks the images, creating an ImageBucket on the first row of
 * each bucket id and adding one ImageItem per row. getBuckets returns those buckets, and
 * getBucketsCached returns them with an extra all-images bucket in front. init must run before any
 * query, because the ContentResolver comes from the context it receives.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ImageBucketManager {
	/** 调试标志 */
	final String tag = getClass().getSimpleName();
	/** 单例 */
	private static ImageBucketManager instance;
	/** 应用上下文 */
	Context context;
	/** 内容解析器 */
	ContentResolver resolver;
	/** 缓存 */
	List<ImageBucket> cachedBuckets;
	/** 图片缩略图 */
	HashMap<String, String> thumbnailPaths = new HashMap<String, String>();
	/** 不使用 */
	List<HashMap<String, String>> thumbnailRows = new ArrayList<HashMap<String, String>>();
	/** 文件夹摘要 */
	HashMap<String, ImageBucket> bucketsById = new HashMap<String, ImageBucket>();
	/** 是否加载过 */
	boolean loaded = false;

	private ImageBucketManager() {
	}

	/**
	 * 单例模式，为整个应用使用一个ImageBucketManager实例，
	 * 
	 * @return 单例
	 */
	public static ImageBucketManager getInstance() {
		// Creates the instance on the first call; later calls return that same instance, so the
		// loaded buckets persist across activities in the same process.
		if (instance == null) {
			instance = new ImageBucketManager();
		}
		return instance;
	}

	/**
	 * 单例初始化方法，只会初始化执行一次
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Only the first context is kept and later calls are ignored; ImageChooserActivity passes
		// the application context.
		if (this.context == null) {
			this.context = context;
			resolver = context.getContentResolver();
		}
	}

	/**
	 * 获取手机中所有的图片缩略图列表 ，查出缩略图id及缩略图路径存入缩略图列表；
	 */
	private void queryThumbnails() {
		String[] projection = new String[] {
				BaseColumns._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA
		};
		Cursor cursor = resolver.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		try {
			readThumbnails(cursor);
		} finally {
			cursor.close();
		}
	}

	private void readThumbnails(Cursor cursor) {
		if (cursor.moveToFirst()) {
			int idIdx = cursor.getColumnIndex(BaseColumns._ID);
			int imageIdIdx = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
			int dataIdx = cursor.getColumnIndex(Thumbnails.DATA);
			do {
				int id = cursor.getInt(idIdx);
				int imageId = cursor.getInt(imageIdIdx);
				String path = cursor.getString(dataIdx);
				// Image ids are turned into strings so they match the Media._ID strings looked up
				// in queryImages.
				thumbnailPaths.put(imageId + "", path);
			} while (cursor.moveToNext());
		}
	}

	/**
	 * 查询所有的图片列表
	 */
	void queryImages() {
		long startTime = System.currentTimeMillis();
		queryThumbnails();
		bucketsById.clear();

		String columns[] = new String[] { Media._ID, Media.BUCKET_ID, Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		try {
		if (cursor.moveToFirst()) {
			int photoIdIndex = cursor.getColumnIndexOrThrow(Media._ID);
			int photoPathIndex = cursor.getColumnIndexOrThrow(Media.DATA);
			int photoNameIndex = cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME);
			int photoIDIndex = cursor.getColumnIndexOrThrow(Media._ID);
			int photoTitleIndex = cursor.getColumnIndexOrThrow(Media.TITLE);
			int photoSizeIndex = cursor.getColumnIndexOrThrow(Media.SIZE);
			int bucketDisplayNameIndex = cursor.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
			int bucketIdIndex = cursor.getColumnIndexOrThrow(Media.BUCKET_ID);
			int picasaIdIndex = cursor.getColumnIndexOrThrow(Media.PICASA_ID);
			int ct = cursor.getCount();
			do {
				String _id = cursor.getString(photoIdIndex);
				String name = cursor.getString(photoNameIndex);
				String path = cursor.getString(photoPathIndex);
				String title = cursor.getString(photoTitleIndex);
				String size = cursor.getString(photoSizeIndex);
				String bucketName = cursor.getString(bucketDisplayNameIndex);
				String bucketId = cursor.getString(bucketIdIndex);
				String picasaId = cursor.getString(picasaIdIndex);
				int rowId = cursor.getInt(photoIDIndex);

				Log.i(tag,_id + ", bucketId: " + bucketId + ", picasaId: " + picasaId   
		                +" name:" + name +" path:" + path +" title: "   
		              + title +" size: " + size +" bucket: " + bucketName + "---");
				// Rows with the same bucket id share one ImageBucket; its name comes from the
				// first row seen, and count grows by one per row.
				ImageBucket bucket = bucketsById.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucketsById.put(bucketId, bucket);
					bucket.images = new ArrayList<ImageItem>();
					bucket.name = bucketName;
				}
				bucket.count++;
				ImageItem imageItem = new ImageItem();
				imageItem.key = _id;
				// tag holds the original file path and path holds the thumbnail path; path is null
				// when no thumbnail row exists for this image id.
				imageItem.tag = path;
				imageItem.uri = Uri.parse("content://media/external/images/media/" + rowId); // 获取图片原来的url
				imageItem.path = thumbnailPaths.get(_id);
				bucket.images.add(imageItem);

			} while (cursor.moveToNext());
		}
		} finally {
			cursor.close();
		}
		// The data is marked loaded even when the cursor had no rows, so an empty gallery is not
		// queried again unless refresh is passed.
		loaded = true;
		long endTime = System.currentTimeMillis();
		Log.d(tag, "use time: " + (endTime - startTime) + " ms");
	}

	/**
	 * 获取所有的buckets
	 * 
	 * @param refresh
	 *            是否刷新
	 * @return list {@link ImageBucket}
	 */
	public List<ImageBucket> getBuckets(boolean refresh) {
		// Equal to refresh || !loaded, so it queries on request or on first use; each call returns
		// a new list holding the same ImageBucket objects, in HashMap order.
		if ((refresh| (!refresh && !loaded)))
			queryImages();

		List<ImageBucket> tmpList = new ArrayList<ImageBucket>();
		Iterator<Entry<String, ImageBucket>> itr = bucketsById.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<String, ImageBucket> entry = itr.next();
			tmpList.add(entry.getValue());
		}
		return tmpList;
	}

	/* 缓存获取所有目录 */
	List<ImageBucket> getBucketsCached(Boolean refresh) {
		// There are three cases. A refresh or first use queries and prepends the all-images
		// bucket. Loaded data with no cached list builds a list from bucketsById. Otherwise the
		// earlier list is returned unchanged, so callers share one list whose index 0 is the
		// all-images bucket.
		if (refresh || (!refresh && !loaded)) {
			cachedBuckets = getBuckets(refresh);
			cachedBuckets = addAllBucket(cachedBuckets);
		} else if (loaded && cachedBuckets == null) {
			cachedBuckets = new ArrayList<ImageBucket>();
			Iterator<Entry<String, ImageBucket>> itr = bucketsById.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry<String, ImageBucket> entry = itr.next();
				cachedBuckets.add(entry.getValue());
			}
			cachedBuckets = addAllBucket(cachedBuckets);
		}
		return cachedBuckets;
	}

	/* 生成所有图片相册 */
	private List<ImageBucket> addAllBucket(List<ImageBucket> lst) {
		ImageBucket allBucket = new ImageBucket();
		allBucket.name = "所有图片";
		List<ImageItem> ilst = new ArrayList<ImageItem>();
		int total = 0;
		for (ImageBucket imageBucket : lst) {
			for (ImageItem ii : imageBucket.images) {
				ilst.add(ii);
				total++;
			}
		}
		allBucket.images = ilst;
		allBucket.count = total;
		lst.add(0, allBucket);
		return lst;
	}

	public void reset() {
		// With loaded false, the next getBucketsCached call queries again.
		loaded = false;
		bucketsById.clear();
		cachedBuckets.clear();
	}
}

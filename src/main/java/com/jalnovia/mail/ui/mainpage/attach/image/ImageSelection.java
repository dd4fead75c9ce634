package com.jalnovia.mail.ui.mainpage.attach.image;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的静态缓存
 * 
 */
public class ImageSelection {

	/**
	 * 缓存的位图集合
	 */
	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/**
	 * 缓存的图片地址
	 */
	public static List<String> paths = new ArrayList<String>();

	/** 选中的URI路径 */
	public static List<Uri> selectedUris = new ArrayList<Uri>();

	/** 选中的图片信息对象 */
	public static List<ImageItem> selectedImages = new ArrayList<ImageItem>();
	/** The same list, under the name the grid's click listener uses. */
	public static List<ImageItem> selectedItems = selectedImages;

	/** 选中的图片数量 */
	public static int selectedCount = 0;
	/** 各种操作是否还可继续进行 */
	public static boolean enabled = true;
}

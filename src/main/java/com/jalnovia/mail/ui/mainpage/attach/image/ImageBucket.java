package com.jalnovia.mail.ui.mainpage.attach.image;

import java.util.List;

/**
 * 相册文件夹目录数据结构
 * 
 */
public class ImageBucket {
	/** 相册文件夹目录含有图片数目 */
	public int count = 0;
	/** 相册文件夹目录名称 */
	public String name;
	/** 相册文件夹目录中的图片 */
	public List<ImageItem> images;
}

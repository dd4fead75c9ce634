/*
 * Reports the size of the app's internal cache directory, plus the external cache directory when
 * external storage is mounted, and clears them. getCacheSize sums file lengths recursively through
 * getFileSize and formats the total with formatSize. clearCache removes both trees through
 * deleteDirectory, which deletes children before their parent.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {

	public static String getCacheSize(Context context) throws Exception {

		long fileSize = getFileSize(context.getCacheDir());

		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			fileSize += getFileSize(context.getExternalCacheDir());
		}

		return formatSize(fileSize);

	}

	public static void clearCache(Context context) {

		// Deletes the cache directory itself as well as its contents.
		deleteDirectory(context.getCacheDir());

		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			deleteDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * 
	 * @param dir
	 *            将要删除的文件目录
	 * @return boolean Returns "true" if all deletions were successful. If a
	 *         deletion fails, the method stops attempting to delete and returns
	 *         "false".
	 */
	private static boolean deleteDirectory(File dir) {
		boolean ok = false;
		try {
			if (dir != null && dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteDirectory(new File(dir, children[i]));
					// The first failed deletion ends the walk: the remaining siblings stay, and
					// this directory is not deleted.
					if (!success) {
						return false;
					}
				}
			}
			// Plain files reach this call directly; a null dir throws here, the exception is
			// swallowed, and false is returned.
			ok = dir.delete();
		} catch (Exception e) {
		}
		return ok;
	}

	public static long getFileSize(File file) throws Exception {
		long size = 0;
		try {
			// listFiles gives null for a plain file, a null file throws outright, and an
			// unreadable directory gives null too; each of these is caught and counts as 0 bytes.
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFileSize(fileList[i]);

				} else {
					size = size + fileList[i].length();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return size;
	}

	/** 
	* 转换文件大小 
	*  
	* @param fileS 字节数
	* @return 带单位的大小字符串
	*/  
	public static String formatSize(double fileS) {  
		String fileSizeString = ""; 
		// Example: 1536 bytes becomes 1.5 here, then 0.0015 after the next division, and is
		// multiplied back to show "1.50KB"; anything under 1024 bytes shows "0K".
		fileS = fileS/1024;
		if(fileS < 1){
			fileSizeString = "0K";
		}else{
			fileS = fileS/1024;
			if(fileS < 1){
				fileSizeString = new BigDecimal(Double.toString(fileS*1024)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";  
			}else{
				fileS = fileS/1024;
				if(fileS < 1){
					fileSizeString = new BigDecimal(Double.toString(fileS*1024)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
				}else{
					fileS = fileS/1024;
					if(fileS < 1){
						fileSizeString = new BigDecimal(Double.toString(fileS*1024)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
					}else{
						 // TB is the largest unit, so larger totals are shown as many TB.
						 return new BigDecimal(fileS).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
					}
				}
			}
		}
		return fileSizeString;
	}
}

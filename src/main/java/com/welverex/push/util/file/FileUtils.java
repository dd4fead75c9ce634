/*
 * File helpers for reading, deleting and creating files. When no directory is given,
 * ensureDirectory falls back to external storage if it is mounted and otherwise to the data
 * directory. createFile resolves its directory through ensureDirectory, and createFilePath passes
 * no directory, so its files always land in that fallback. Storage paths and mount state are read
 * once when the class loads, so later mount changes are not seen.
 */
package com.welverex.push.util.file;

import android.os.Environment;

import com.welverex.push.config.BaseInfo;
import com.welverex.push.log.Logger;
import com.welverex.push.util.text.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class FileUtils extends Logger {

	/**调试模式下产生打印语句(调试期间开放打印, 发布版本请关闭)*/
	private static boolean debug = BaseInfo.debug;
	private static String externalStorageDir = Environment.getExternalStorageDirectory().toString();
	private static String dataDir = Environment.getDataDirectory().toString();
	private static String storageState = Environment.getExternalStorageState();

	/**
	 * Sizes the buffer with available() and fills it with one read call; any exception is logged
	 * and null is returned.
	 */
	public static byte[] readFile(String fileName) {
		try {
			FileInputStream inputStream = new FileInputStream(fileName);
			if (inputStream != null) {
				byte[] data = new byte[inputStream.available()];
				inputStream.read(data);
				inputStream.close();
				return data;
			}
		} catch (Exception e) {
			logError("FileUtils", "readFile", e.getMessage(), debug);
		}
		return null;
	}

	public static void deleteFile(String fileName) {
		File file = new File(fileName);
		if (file != null) {
			// The result of delete is ignored, so a missing file or a failed delete passes
			// silently.
			file.delete();
		}
	}

	/**
	 * Splits at the last '/'. "a/b/c.txt" gives path "a/b" and name "c.txt". With no '/', the path
	 * is empty and the name is the whole string.
	 */
	public static Map<String, String> splitPath(String path) {
		int i = path.lastIndexOf("/");
		String name = path.substring(i + 1);
		String pathName = i >= 0 ? path.substring(0, i) : "";
		Map<String, String> pathMap = new HashMap<String, String>();
		pathMap.put("path", pathName);
		pathMap.put("name", name);
		return pathMap;
	}

	/**
	 * Returns null when filePath is empty; otherwise returns the File even when createNewFile
	 * failed, which is only logged.
	 */
	public static File createFile(String path, String filePath) {
		File file = null;
		if (StringUtils.isEmpty(filePath)) {
			return file;
		}
		File directory = ensureDirectory(path);
		file = new File(directory, filePath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				logError("FileUtils", "createFile", e.getMessage(), debug);
			}
		}
		return file;
	}

	public static String createFilePath(String filePath) {
		return createFile(null, filePath).getAbsolutePath();
	}

	public static File ensureDirectory(String dir) {
		if (StringUtils.isEmpty(dir)) {
			if (storageState.equals(android.os.Environment.MEDIA_MOUNTED)) {
				dir = externalStorageDir;
			} else {
				dir = dataDir;
			}
		}
		File directory = new File(dir);
		if (!directory.exists()) {
			directory.mkdirs();// 创建目录
		}
		
		return directory;
	}
}

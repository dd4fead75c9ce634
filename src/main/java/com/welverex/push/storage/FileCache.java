/*
 * Caches string values as files in one directory, one file per key, and evicts the oldest files
 * when a count or byte limit would be exceeded. getInstance hands out one FileCache per directory
 * and process. Its constructor makes the directory and a FileSizeLimiter, which starts a
 * background scan that fills totalSize, fileCount and fileTimes from existing files. put writes
 * the value, then addFile evicts files by age and adds the new file to the totals and the age map.
 */
package com.welverex.push.storage;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FileCache {

	/**
	 * Keyed by the absolute directory path plus "_" and the process id, so each process gets its
	 * own instance per directory.
	 */
	private static Map<String, FileCache> instances = new HashMap<String, FileCache>();
	
	private FileSizeLimiter sizeLimiter;

	private FileCache() {
		throw new AssertionError();
	}
	
	
	public static FileCache getInstance(Context ctx) {
		return getInstance(ctx, "ACache");
	}
	
	public static FileCache getInstance(Context ctx, String cacheName){
		File cacheDir = new File(ctx.getCacheDir(), cacheName);
		// The byte limit is 50000 * 1000 = 50,000,000 bytes, and Integer.MAX_VALUE leaves the file
		// count effectively unlimited.
		return getInstance(cacheDir, 50000 * 1000, Integer.MAX_VALUE);
	}
	
	public static FileCache getInstance(File cacheDir, long max_size, int max_count){
		FileCache cache = instances.get(cacheDir.getAbsoluteFile() + getProcessSuffix());
		if(cache == null){
			cache = new FileCache(cacheDir, max_size, max_count);
			instances.put(cacheDir.getAbsolutePath() + getProcessSuffix(), cache);
		}
		return cache;
	}
	
	private static String getProcessSuffix() {
		int pid = android.os.Process.myPid();
		return "_" + pid;
	}
	
	/**
	 * Cache Size and File Limiter
	 */
	public class FileSizeLimiter {
		protected File dir;
		private final long maxSize;
		private final int maxCount;
		final AtomicLong totalSize;
		final AtomicInteger fileCount;
		/**
		 * Written by both the scan thread and addFile callers, hence the synchronized wrapper;
		 * each value is the file's last-use time in milliseconds.
		 */
		final Map<File, Long> fileTimes = Collections
			.synchronizedMap(new HashMap<File, Long>());
		
		private FileSizeLimiter(File dir, long maxSize, int maxCount){
			this.dir = dir;
			this.maxSize = maxSize;
			this.maxCount = maxCount;
			
			this.totalSize = new AtomicLong();
			this.fileCount = new AtomicInteger();
			
			startScan();
		}
		
		/**
		 * 在后台线程中扫描已有的缓存文件
		 */
		private void startScan() {
			new Thread(new CacheScanTask(this)).start();
		}
		
		private void addFile(File file) {
			// remove some files, if cache is full
		    int curFileCount = fileCount.get();
		    // Example: maxCount 3 with 3 tracked files removes the oldest file once, dropping the
		    // count to 2, and the increment below brings it back to 3.
		    while (curFileCount + 1 > maxCount) {
		      long freedSize = removeOldest();
		      totalSize.addAndGet(-freedSize);

		      curFileCount = fileCount.addAndGet(-1);
		    }
		    fileCount.addAndGet(1);

		    // remove oldest files until the new file fits into the size limit
	    	long fileSize = fileSize(file);
		    long curCacheSize = totalSize.get();
		    // Example: with maxSize 100, a total of 90 and a new 20-byte file, the oldest files
		    // are removed until the total plus 20 is at most 100.
		    while (curCacheSize + fileSize > maxSize) {
		      final long freedSize = removeOldest();
		      curCacheSize = totalSize.addAndGet(-freedSize);
		    }
		    totalSize.addAndGet(fileSize);

			// 加入到跟踪记录
			// One timestamp goes to both the file and the map, so a later scan reading
			// lastModified rebuilds the same age order.
			Long currentTime = System.currentTimeMillis();
			file.setLastModified(currentTime);
			fileTimes.put(file, currentTime);
		}
		
		/**
		 * 以key的hashCode命名的缓存文件
		 * @param key
		 * @return
		 */
		private File getFileForKey(String key) {
			// Keys with equal hashCode share one file; for example, "a" gives a file named 97.
			return new File(dir, key.hashCode() + "");
		}
		
		/**
		 * 找到并删除最早的一个文件，返回其大小
		 * @Title: removeOldest
		 * @return
		 */
		private long removeOldest() {
			if (fileTimes.isEmpty())
				return 0;

			File toRemove = null;
			Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
			// iterator hangs on modifications
			synchronized (fileTimes) {
				Long oldestUsage = null;
				// Linear scan for the smallest timestamp; on ties, the first entry met is kept.
				for (Map.Entry<File, Long> entry : entries) {
					if (toRemove == null){
						toRemove = entry.getKey();
						oldestUsage = entry.getValue();
					}
					else {
						Long lastValueUsage = entry.getValue();
						if (lastValueUsage < oldestUsage) {
							oldestUsage = lastValueUsage;
							toRemove = entry.getKey();
						}
					}
				}
			}

			// The size is read before deleting and is returned even if delete fails, in which case
			// the entry stays in the map.
			long fileSize = fileSize(toRemove);
			if (toRemove.delete()) {
				fileTimes.remove(toRemove);
			}
			return fileSize;
		}

		final long fileSize(File file) {
			return file.length();
		}
	}
	
	private FileCache(File cacheDir, long maxSize, int maxCount) {
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			throw new RuntimeException("can't make dirs in "
					+ cacheDir.getAbsolutePath());
		}
		
		sizeLimiter = new FileSizeLimiter(cacheDir, maxSize, maxCount);
	}
	
	public void put(String key, String value) {
		File file = sizeLimiter.getFileForKey(key);
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(file), 1024);
			bw.write(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.flush();
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// This runs in finally, so the file is counted and timestamped even when writing
			// threw.
			sizeLimiter.addFile(file);
		}
	}
}

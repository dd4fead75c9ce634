/*
 * Rebuilds a cache's totals from disk. run lists the limiter's directory, sums the file lengths,
 * counts the files and records each file's lastModified as its age, then overwrites totalSize and
 * fileCount. A directory that cannot be listed leaves all of them untouched.
 */
package com.welverex.push.storage;

import java.io.File;

class CacheScanTask implements Runnable {
	
	final FileCache.FileSizeLimiter limiter;
	
	CacheScanTask(FileCache.FileSizeLimiter limiter){
		this.limiter = limiter;
	}
	
    @Override
    public void run() {
      int size = 0;
      int fileCount = 0;
      File[] cachedFiles = limiter.dir.listFiles();
      if (cachedFiles != null) {
        for (File cachedFile : cachedFiles) {
          size += limiter.fileSize(cachedFile);
          fileCount += 1;
          limiter.fileTimes.put(cachedFile, cachedFile.lastModified());
        }
        limiter.totalSize.set(size);
        limiter.fileCount.set(fileCount);
      }
    }

}

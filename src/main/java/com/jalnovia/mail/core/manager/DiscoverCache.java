/*
 * Lazily created singleton that stores serialized objects as files in the app cache directory and
 * reads them back by name. Discover page files are keyed by a task id prefix plus the mail
 * address. getContent reads that file and falls back to DiscoverManager's built-in default content
 * when the file is missing or unreadable. Read and write errors are logged and swallowed, so
 * callers see only null or nothing.
 */
package com.jalnovia.mail.core.manager;

import android.util.Log;

import cn.wo.mail.framework.core.CacheFiles;
import cn.wo.mail.framework.core.util.FileUtils;
import com.jalnovia.mail.core.util.DialogUtils;

import com.jalnovia.mail.business.data.discover.DiscoverContent;

import java.io.File;
import java.io.IOException;

public class DiscoverCache {
    private static DiscoverCache instance;

    public static DiscoverCache getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new DiscoverCache();
        return instance;
    }

    private DiscoverCache() {

    }

    private static final String TAG = DiscoverCache.class.getSimpleName();

    /**
     * 根据taskId判断使用哪个文件来存储数据
     */
    public static String getTaskKey(int taskId) {
        // Example: taskId 32769 gives "TaskId32769_", and getContent appends the mail address to
        // form the full file name.
        return "TaskId" + taskId + "_";
    }

    /**
     * 保存内容到缓存中
     *
     * @param object  要保存到缓存的对象
     * @param keyName 保存后的对象名称
     */
    public void save(Object object, String keyName) {
        try {
            // writeObject's success flag is ignored here, so a failed write shows up only in the
            // log.
            writeObject(object, keyName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从缓存中获取内容
     */
    private <T> T load(String keyName, Class<T> cls) {
        // Null is returned both when the file is missing and when it cannot be deserialized;
        // getContent treats both cases the same way.
        T obj = null;
        try {
            obj = readObject(keyName, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 又对象写入内部存储
     */
    private boolean writeObject(Object object, String fileName) {
        boolean isSuccess = true;
        try {
            FileUtils.saveObject(object, CacheFiles.getCacheFile(fileName));
        } catch (IOException e) {
            isSuccess = false;
            e.printStackTrace();
            DialogUtils.logError("loadDate:" + e.toString());
        }
        return isSuccess;
    }

    /**
     * 内部存储读出
     */
    private <T> T readObject(String fileName, Class<T> cls) {
        T result = null;
        try {
            File cacheFile = CacheFiles.getCacheFile(fileName);
            if (cacheFile != null && cacheFile.exists()) {
                // cls only fixes the generic type; the loaded object is cast without a runtime
                // check against it.
                result = (T) FileUtils.loadObject(cacheFile);
            } else {
                Log.e(TAG, "getDate ,the file is not exist...tag:" + cacheFile.toString());
            }
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            DialogUtils.logError(e1.toString());
        } catch (IOException e2) {
            e2.printStackTrace();
            DialogUtils.logError(e2.toString());
        }
        return result;
    }

    /**
     * 获取发现主页的全部内容。如果本地存在， 则直接使用，否则使用默认内容。
     */
    public DiscoverContent getContent(String mail) {
        DiscoverCache cache = DiscoverCache.getInstance();
        // Uses the same task id that DiscoverManager.sendRequest sends the discover request under.
        DiscoverContent content = cache.load(DiscoverCache.getTaskKey(32769) + mail, DiscoverContent.class);
        if (content == null) {
            DiscoverManager manager = DiscoverManager.getInstance();
            DiscoverContent defaultContent = manager.getDefaultContent();
            content = defaultContent;
        }

        return content;
    }

}

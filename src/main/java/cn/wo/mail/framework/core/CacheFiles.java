/*
 * Builds cache file locations: getNamedCacheFile names a file "wo_" + type + "." + identifier and
 * puts it in a directory under rootDir, which getCacheDirectory creates on demand before
 * returning. The directory is on external storage when StorageUtils reports it available,
 * otherwise the application's internal cache directory; the file itself is never created here.
 */
package cn.wo.mail.framework.core;

import android.os.Environment;

import cn.wo.mail.framework.core.util.StorageUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CacheFiles {
    public static String tag = CacheFiles.class.getSimpleName();

    private static String rootDir = "womail/";

    private static DateFormat dateFormat = new SimpleDateFormat("_yyyy_MM_dd");

    private CacheFiles() {
    }

    private static File joinFile(String filename, File directory) {
        return new File(directory, filename);
    }

    private static File getCacheDirectory(String directory) {
        File cacheDirectory;
        // Without external storage the directory argument is ignored, so every name lands directly
        // in the internal cache directory.
        if (!StorageUtils.isExternalStorageAvailable()) {
            cacheDirectory = CoreApplication.getInstance().getCacheDir();
        } else {
            File externalRoot = Environment.getExternalStorageDirectory();
            cacheDirectory = new File(externalRoot + "/" + directory + "/");
        }

        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }

        return cacheDirectory;
    }

    public static File getCacheFile(String type) {
        // Example: getCacheFile("mail") yields wo_mail.date inside rootDir + "cache".
        return getNamedCacheFile(type, "date", "cache");
    }

    public static File getNamedCacheFile(String type, String identifier, String dir) {
        String fileName = "wo_" + type + "." + identifier;
        return joinFile(fileName, getCacheDirectory(rootDir + dir));
    }
}

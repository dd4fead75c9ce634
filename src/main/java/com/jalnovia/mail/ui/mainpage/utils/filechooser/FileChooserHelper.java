package com.jalnovia.mail.ui.mainpage.utils.filechooser;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Paths for the pages' file uploads and downloads: where downloads go, and which file a chooser or
 * camera intent produced.
 */
public class FileChooserHelper {

	/** The folder that files downloaded from pages are saved in. */
	public static String getDownloadDirPath() {
		return new File(Environment.getExternalStorageDirectory(), "womail/download").getAbsolutePath();
	}

	/**
	 * The file chosen with chooserIntent: the picked item of result, or else the camera's output
	 * file named in the chooser's extras. Null when neither names a file.
	 */
	public static String getSourcePath(Context context, Intent chooserIntent, Intent result) {
		Uri uri = result == null ? null : result.getData();
		if (uri != null) {
			if ("file".equals(uri.getScheme())) {
				return uri.getPath();
			}
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
			return null;
		}
		if (chooserIntent != null) {
			Uri output = chooserIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (output == null) {
				Intent[] extra = (Intent[]) chooserIntent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
				for (int i = 0; extra != null && i < extra.length && output == null; i++) {
					output = extra[i].getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				}
			}
			if (output != null) {
				return output.getPath();
			}
		}
		return null;
	}
}

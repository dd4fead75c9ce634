package com.jalnovia.mail.ui.mainpage.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.ToastUtils;
import com.jalnovia.mail.ui.mainpage.attach.file.FileChooserActivity;
import com.melletix.k9.K9;
import com.melletix.k9.helper.Utility;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Opens attachment files: a file in the app that views its type, a zip by extracting it and
 * listing its contents in the file chooser. Each extracted zip is an entry (its folder), kept until
 * the chooser that lists it is left.
 */
public class AttachmentOpener {

	/** Larger zips are left to the web mail. */
	static final long MAX_ZIP_SIZE = 50 * 1024 * 1024;

	private static AttachmentOpener instance;

	/** Zip name to the folder it was extracted to, in the order they were opened. */
	private final Map<String, File> entries = new LinkedHashMap<String, File>();

	public static synchronized AttachmentOpener getInstance() {
		if (instance == null) {
			instance = new AttachmentOpener();
		}
		return instance;
	}

	/** The folder extracted for that zip name; null names the latest one. */
	public synchronized File getEntry(String zipName) {
		if (zipName != null) {
			return entries.get(zipName);
		}
		File last = null;
		for (File folder : entries.values()) {
			last = folder;
		}
		return last;
	}

	/** Deletes an extracted folder and forgets it. */
	public synchronized void removeEntry(File folder) {
		if (folder == null) {
			return;
		}
		entries.values().remove(folder);
		FileUtils.deleteQuietly(folder);
	}

	/**
	 * Extracts zip into the folder destPath (created as needed); entries leaving it are skipped.
	 * False when the zip could not be read whole.
	 */
	public boolean unzipFile(File zip, String destPath) {
		File dest = new File(destPath);
		ZipInputStream in = null;
		try {
			String root = dest.getCanonicalPath() + File.separator;
			in = new ZipInputStream(new java.io.FileInputStream(zip));
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File out = new File(dest, entry.getName());
				if (!out.getCanonicalPath().startsWith(root)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(out, false);
					try {
						IOUtils.copy(in, os);
					} finally {
						os.close();
					}
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/** Views a local file in the app that handles its type. */
	public void openFile(File file, Context context) {
		view(context, Uri.fromFile(file), ScreenUtil.getMimeType(file), file.getName());
	}

	/**
	 * Opens an attachment of a mail being written: a zip is extracted and listed, anything else is
	 * viewed.
	 */
	public void openAttachment(String name, Uri uri, Context context, long size, String contentType) {
		if (name != null && name.toLowerCase().endsWith(".zip")) {
			if (size > MAX_ZIP_SIZE) {
				ToastUtils.showToast(context, "请访问web端查询大附件", 3);
				return;
			}
			String fileName = Utility.sanitizeFilename(name);
			File file = ScreenUtil.getFile(K9.getAttachmentDefaultPath(), fileName);
			if (copy(context, uri, file)) {
				extractAndList(context, file, name);
			}
		} else {
			view(context, uri, TextUtils.isEmpty(contentType) ? "*/*" : contentType, name);
		}
	}

	/**
	 * Opens a zip attachment already saved under the attachment folder as fileName: extracts it and
	 * lists its contents. zipSize is the shown size, such as "1.5M".
	 */
	public void openZip(String zipSize, String zipName, Uri uri, Context context, String fileName) {
		File file = ScreenUtil.getFile(K9.getAttachmentDefaultPath(), fileName);
		long size = file.exists() ? file.length() : 0;
		if (size > MAX_ZIP_SIZE) {
			ToastUtils.showToast(context, "请访问web端查询大附件", 3);
			return;
		}
		if (size <= 0 && !copy(context, uri, file)) {
			return;
		}
		extractAndList(context, file, zipName);
	}

	private void extractAndList(Context context, File zip, String zipName) {
		String unzipPath = zip.getParent() + "/unzip/" + zip.getName();
		File folder = new File(unzipPath);
		FileUtils.deleteQuietly(folder);
		if (!unzipFile(zip, unzipPath)) {
			FileUtils.deleteQuietly(folder);
			ToastUtils.showToast(context, "附件解压失败", 3);
			return;
		}
		synchronized (this) {
			entries.put(zipName, folder);
		}
		Intent intent = new Intent(context, FileChooserActivity.class);
		intent.putExtra("intentType", "attachmentIntnet");
		intent.putExtra("unzipPath", unzipPath);
		context.startActivity(intent);
	}

	private boolean copy(Context context, Uri uri, File file) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file, false);
			IOUtils.copy(in, out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
	}

	private void view(Context context, Uri uri, String type, String name) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(context, context.getString(
					com.jalnovia.task.R.string.message_view_no_viewer, name), 3);
		}
	}
}

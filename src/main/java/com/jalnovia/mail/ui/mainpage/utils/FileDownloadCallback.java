/*
 * OkHttp callback that streams a response body into a file and reports the outcome through the
 * owning NetworkManager, which delivers it to the caller's ResponseCallback on the main thread.
 * Network failures and I/O errors during copying both end in postFailure. A completed copy ends in
 * postSuccess with the saved file's absolute path.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class FileDownloadCallback implements Callback
{

    @Override
    public void onFailure(Call g, IOException exception)
    {
        owner.postFailure(request, exception, callback);
    }

    @Override
    public void onResponse(Call g, Response response)
        throws IOException
    {
    	// Copies in 2 KB chunks, so memory use does not grow with the file size.
    	byte[] buf = new byte[2048];
        InputStream ism = null;
        FileOutputStream out = null;
        try {
			ism = response.body().byteStream();
			File file = new File(dir, fileName);
			out = new FileOutputStream(file);
			int length;
			while ((length = ism.read(buf)) != -1) {
				out.write(buf, 0, length);
			}
			out.flush();
			// The file is written whatever the HTTP status. isSuccessful and the code travel with
			// the path, so the caller can tell an error body apart from real content.
			owner.postSuccess(file.getAbsolutePath(), response.isSuccessful(), response.code(), callback);
		} catch (IOException e) {
			owner.postFailure(response.request(), e, callback);
		} finally {
			// Each stream is closed in its own try, so a failure closing the input still lets the
			// output close.
			if (ism != null) {
				try {
					ism.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
    }

    final NetworkManager owner;
    final Request request;
    final NetworkManager.ResponseCallback callback;
    final String dir;
    final String fileName;

    FileDownloadCallback(NetworkManager manager, Request request, NetworkManager.ResponseCallback callback, String dir, String name)
    {
        owner = manager;
        this.request = request;
        this.callback = callback;
        this.dir = dir;
        fileName = name;
    }
}

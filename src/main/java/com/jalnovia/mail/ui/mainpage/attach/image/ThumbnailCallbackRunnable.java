/*
 * Runs the loader's callback with its view, decoded bitmap and objId; ThumbnailLoadThread posts it
 * to the cache's handler.
 */
package com.jalnovia.mail.ui.mainpage.attach.image;

class ThumbnailCallbackRunnable implements Runnable {
	final ThumbnailLoadThread loader;

	ThumbnailCallbackRunnable(ThumbnailLoadThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.callback.onBitmapLoaded(loader.view, loader.bitmap,
				loader.sourcePath);
	}
}

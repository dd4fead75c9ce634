/*
 * A Runnable started by startIconDownload that downloads the share icon from shareIconUrl and
 * prints any exception rather than letting it end the thread.
 */
package com.jalnovia.mail.ui.mainpage.utils;

/**
 * 分享图标下载器
 */
final class ShareIconDownloader implements Runnable {
	@Override
	public void run() {
		try {
			ShareHelper.downloadShareIcon(ShareHelper.shareIconUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Background worker that runs DownloadService.downloadUpdateFile and reports to the service's
 * downloadHandler: what 0 when a positive byte count comes back, what 1 when the download throws.
 */
package com.valvalio.openplatform.service;

import android.os.Message;

import com.valvalio.openplatform.utils.LogUtil;

/**
 * @description 下载线程
 *
 */
class DownloadRunnable implements Runnable{
	
	/**
	 * 下载线程信息传递
	 */
	Message msg = null;
	
	/**
	 * 下载服务
	 */
	final DownloadService service;
	
	/**
	 * @param service
	 */
	DownloadRunnable(DownloadService service) {
		this.service = service;
		// Obtained up front from downloadHandler, so it targets that handler; one run sends it at
		// most once.
		this.msg = service.downloadHandler.obtainMessage();
	}
	
	/**
	 * @description 下载文件的线程
	 * @return void
	 */
	@Override
	public void run() {
		msg.what = 0;
		try {
			long downloadSize = service.downloadUpdateFile(service.url);//下载文件
			LogUtil.showLog("DownloadService","onStartCommand(Intent,int,int)","about "+downloadSize/1024);
			// A download of zero bytes sends nothing, so the handler never runs and does not stop
			// the service.
			if (downloadSize > 0) {// 下载成功
				service.downloadHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 1;
			service.downloadHandler.sendMessage(msg);
		} // end of try
	}

}

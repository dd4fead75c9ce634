/*
 * Negative-button listener for DownloadService's confirmation dialog; onClick does nothing, so
 * cancelling only dismisses the dialog and no download starts.
 */
package com.valvalio.openplatform.service;

import android.content.DialogInterface;

/**
 * @description 取消点击事件
 */
class CancelClickListener implements DialogInterface.OnClickListener{
	/**
	 * 服务
	 */
	final DownloadService service;
	/**
	 * @param service
	 */
	CancelClickListener(DownloadService service) {
		this.service = service;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// 取消时不做处理
	}
	
}

/*
 * A TimerTask that, each time its timer fires, logs one line and calls PPlineService.restart with
 * the context and handler it was built with, so a schedule can repeat that restart.
 */
package com.valvalio.openplatform.ping;

import android.content.Context;
import android.os.Handler;

import com.valvalio.openplatform.service.PPlineService;
import com.valvalio.openplatform.utils.LogUtil;

import java.util.TimerTask;

/****
 * @explain 定时检查当前与服务器的长连接
 *
 */
public class ConnectonTask extends TimerTask {
	
	private Context context;
	private Handler handler;
	
	public ConnectonTask(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	@Override
	public void run() {
		LogUtil.showLog("ConnectonTask","run()","connectionTask run");
		PPlineService.restart(context,handler);
	}

}

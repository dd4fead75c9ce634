/*
 * Refreshes the control parameters and re-arms itself. Each run asks the server through
 * requestParam, reads back the stored ControlParam and, when both succeed, restarts PPlineService
 * and takes the stored nextTime as the delay; otherwise it waits the 86400-second default. It then
 * queues a new instance of itself on one shared timer, so the cycle continues with no outside
 * caller.
 */
package com.valvalio.openplatform.ping;

import android.content.Context;

import com.valvalio.openplatform.entity.ControlParam;
import com.valvalio.openplatform.service.ControlParamService;
import com.valvalio.openplatform.service.PPlineService;
import com.valvalio.openplatform.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 更新控制信息
 * 
 *
 */
public class RefreshConfigParamTask extends TimerTask {
	/**
	 * One static Timer shared by every instance, so each successor task is queued on the same
	 * background thread instead of a new timer being made per cycle.
	 */
	private static final Timer REFRESH_TIMER = new Timer();
	private Context context;
	public  RefreshConfigParamTask(Context context) {
		this.context = context;
	}
	@Override
	public void run() {
		LogUtil.showLog("RefreshConfigParamTask","run()","--------------RefreshConfigParamTask------------");
		ControlParamService controlParamService = new ControlParamService(context);
		boolean fromServer = false;
		int nextTime = 24*60*60;
		fromServer = controlParamService.requestParam();
		ControlParam controlParam = controlParamService.getControlParam();
		
		if (fromServer && controlParam != null) {
			nextTime = controlParam.getNextTime();
			/**重启长连接**/
			PPlineService.restart(context);
		} 
		Timer timer =  REFRESH_TIMER;
		LogUtil.showLog("RefreshConfigParamTask","run()","next resh ["+nextTime+"] time");
		// nextTime is in seconds, so 3600 schedules the next run 3,600,000 ms later. A fresh
		// instance is needed because a TimerTask that was already scheduled cannot be scheduled
		// again.
		timer.schedule(new RefreshConfigParamTask(context), nextTime*1000);
	}

}

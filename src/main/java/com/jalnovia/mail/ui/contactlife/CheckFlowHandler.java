/*
 * Handles messages for NewLifeActivity. Codes 0 and 1 mark the activity active and show its first
 * tab, and 327697 copies used and total flow from a CheckFlowModel payload into the activity and
 * saves them. 327698 only logs. The payload is read from the message data under the key "obj".
 */
package com.jalnovia.mail.ui.contactlife;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.business.data.flow.CheckFlowModel;
import com.jalnovia.mail.core.util.DialogUtils;

import java.io.Serializable;

/**
 *实现消息的处理
 *
 */
class CheckFlowHandler extends Handler {

	final NewLifeActivity activity;

	CheckFlowHandler(NewLifeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		Serializable obj = null;
		if(msg.getData() != null && msg.getData().getSerializable("obj") != null)
			obj = msg.getData().getSerializable("obj");
		
		switch (msg.what) {
		case 0:
		case 1:
			activity.isActive = true;
			activity.showTab(0);
			break;
		case 327697: 		// 返回结果，显示
			if(obj instanceof CheckFlowModel) {
				CheckFlowModel data = (CheckFlowModel)obj;
				activity.usedFlux = data.getRes_desc().getUsedflow();
				activity.totalFlux = data.getRes_desc().getTotalflow();
				
				activity.saveFluxInfo();
				
				DialogUtils.debug("mmm...已用=" + activity.usedFlux + "  共有==" + activity.totalFlux);
			} else {
				DialogUtils.debug("mmm...the obj is not CheckFlowData");
			}
			
			break;
		case 327698: 		// 返回异常，显示
			DialogUtils.debug("mmm...the obj is not CheckFlowData");
			break;
		}
	}
}

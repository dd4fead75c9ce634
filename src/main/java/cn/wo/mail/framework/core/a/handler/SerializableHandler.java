/*
 * Forwards task outcomes to Channels.globalChannel under this handler's business id and passes
 * results through unchanged. Through AbstractHandler.handleInfo, a PRIORITY_MEDIUM task is sent
 * with message type 1 and its result. A PRIORITY_HIGH task is sent with type 2 and a PRIORITY_LOW
 * task with type 3, both with no result.
 */
package cn.wo.mail.framework.core.a.handler;

import android.util.Log;

import cn.wo.mail.framework.core.Channels;
import cn.wo.mail.framework.core.task.TaskInfo;

import java.io.Serializable;

public class SerializableHandler extends AbstractHandler{
	private static SerializableHandler instance;
	private static final String TAG = SerializableHandler.class.getSimpleName();
	/**
	 * Stays 0, and so getId returns 0, until setBusinessId is called.
	 */
	private int businessId;
	@Override
	public int getId() {
		return businessId;
	}
	@Override
	public Serializable transform(Serializable from) {
		return (from);
	}
	
	@Override
	public void handleObject(Object obj, TaskInfo info) {
		Serializable fromObj = null;
		if(null != info.getPayload()){
			// Throws ClassCastException if the payload is not Serializable.
			fromObj = (Serializable)info.getPayload();
		}else{
			Log.d(TAG, "the from obj is null...");
		}
		Channels.globalChannel.send(getId(), 1, fromObj, obj);
	}
	
	@Override
	public void handleString(String str, boolean rank, TaskInfo info) {
		Serializable fromObj = null;
		if(null != info.getPayload()){
			fromObj = (Serializable)info.getPayload();
		}else{
			Log.d(TAG, "the from obj is null...");
		}
		int type = rank == true?3:2;
		Channels.globalChannel.send(getId(), type, fromObj, null);
	}
	
	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}
	
	public static SerializableHandler getInstance(){
		if(null != instance){
			return instance;
		}
		instance = new SerializableHandler();
		return instance;
	}
	
}

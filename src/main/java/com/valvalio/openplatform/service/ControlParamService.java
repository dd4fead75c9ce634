/*
 * Stores and reads the push settings in the one SharedPreferences file named by PUSH_CONFIG.
 * Besides the control parameters, the file holds the phone number, client id, icons, node address,
 * a flag and quiet-time bounds. requestParam fetches the control parameters through
 * IServerService, parses the JSON reply and saves it. getControlParam reads them back and returns
 * null unless all four are present. freshParam starts the refresh cycle by running one
 * RefreshConfigParamTask after a delay, and that task reschedules itself. Some methods open the
 * file with MODE_PRIVATE and others with MODE_MULTI_PROCESS, but every one uses the same file
 * name.
 */
package com.valvalio.openplatform.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valvalio.openplatform.entity.ControlParam;
import com.valvalio.openplatform.ping.RefreshConfigParamTask;
import com.valvalio.openplatform.utils.LogUtil;
import com.valvalio.openplatform.utils.ParamsUtil;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/***
 * @explain 存储和获取控制参数
 * 
 */
public class ControlParamService {
	/**
	 * Preference keys for the four control-parameter fields; saveControlParam and getControlParam
	 * must use the same keys, or stored values can no longer be read back.
	 */
	private String serviceUrl = "SERVICE_URL";

	private String servicePort = "SERVICE_PORT";
	private String openClose = "OPEN_CLOSE";
	private String nextTime = "NEXT_TIME";

	private Context context;

	public ControlParamService(Context context) {
		this.context = context;
	}

	/**
	 * @decription 从sharedpreference获取控制参数
	 * @return ControlParam 参数不完整时返回null
	 */
	public  ControlParam getControlParam() {
		ControlParam controlParam = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences("com.valvalio.openplatform.config", Context.MODE_PRIVATE);

		String ip = sharedPreferences.getString(serviceUrl, null);
		String port = sharedPreferences.getString(servicePort, null);
		String open = sharedPreferences.getString(openClose, null);
		// getInt returns 0 when the key is missing, and 0 is mapped to null, so an unset interval
		// makes the parameters incomplete; a stored 0 is treated the same way.
		Integer time = sharedPreferences.getInt(nextTime, 0);
		if (time == 0) {
			time = null;
		}
		if (ip != null && port != null && open != null && time != null) {
			controlParam = new ControlParam();
			controlParam.setServiceUrl(ip);
			controlParam.setServicePort(port);
			controlParam.setOpenClose(open);
			controlParam.setNextTime(time);

			LogUtil.showLog("ControlParamService","getControlParam(boolean)","controlparam====" + "{url:" + ip + ",port:" + port+ ",open_close:" + open + ",nextTime:" + time + "}");

		}
		return controlParam;
	}

	/**
	 * @decription 保存控制参数
	 * @param controlParam
	 *            控制参数
	 * @return void
	 */
	public void saveControlParam(ControlParam controlParam) {
		// Written under PUSH_CONFIG, the same file name getControlParam reads.
		SharedPreferences preferences = context.getSharedPreferences(ControlParamService.PUSH_CONFIG, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(serviceUrl, controlParam.getServiceUrl());
		editor.putString(servicePort, controlParam.getServicePort());
		editor.putString(openClose, controlParam.getOpenClose());
		editor.putInt(nextTime, controlParam.getNextTime());
		// commit writes synchronously, so a getControlParam right after requestParam, as in
		// RefreshConfigParamTask and BackgroundService, sees the new values.
		editor.commit();
	}

	/**
	 * Shared preference file name; the literal repeated in the other methods is the same string.
	 */
	public static final String PUSH_CONFIG = "com.valvalio.openplatform.config";

	/***
	 * @description 存放用户输入手机号码
	 * @param phoneNumber
	 * @param exsit
	 * @return void
	 */
	public void savePhoneNumber(String phoneNumber, boolean exsit) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com.valvalio.openplatform.config", Context.MODE_PRIVATE).edit();
		editor.putString("phoneNumber", phoneNumber);
		editor.commit();

	}

	/**
	 * @decription 获取用户输入手机号码
	 * @return String
	 */
	public String getPhoneNumber() {
		SharedPreferences preferences = context.getSharedPreferences(ControlParamService.PUSH_CONFIG, Context.MODE_MULTI_PROCESS);
		// Returns an empty string, never null, when no number was saved; requestParam passes this
		// value to getParamConfig.
		String phoneNumber = preferences.getString("phoneNumber", "");		
		LogUtil.showLog("ControlParamService","getPhoneNumber(boolean)","!!!!!getPhoneNumber["+phoneNumber+"]");
		return phoneNumber;
	}

	/**
	 * @decription 定时刷新控制参数
	 * @param second 间隔秒数
	 * @return void
	 */
	public void freshParam(int second) {
		// A new Timer for each call: the wrapper runs one RefreshConfigParamTask on this timer's
		// thread and cancels the timer in finally, so that thread ends after the single run even
		// if the task throws; later refreshes are queued by the task on its own static timer.
		final Timer timer =  new Timer();
		final TimerTask task = new RefreshConfigParamTask(context);
		// The argument is in seconds, so freshParam(3600) runs the task one hour later.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					timer.cancel();
				}
			}
		}, second*1000);
	}

	/***
	 * @decription 向服务器请求并更新控制参数
	 * @return boolean 服务器有返回时为true，否则为false
	 */
	public boolean requestParam() {
		boolean success = false;
		try {
			IServerService serverService = ServiceFactory.getServerService(context);
			String configResult = serverService.getParamConfig(getPhoneNumber());
			// A null reply leaves success false and stores nothing.
			if (configResult != null) {
				JSONObject json = new JSONObject(configResult);
				// Only res_code "0" updates the stored parameters; any other code still returns
				// true, because success only records that the server answered.
				if ("0".equals(json.optString("res_code"))) {
					ControlParam controlParam = new ControlParam();
					// nextTime becomes a random whole number of hours from 1 to 24, in seconds,
					// plus whiteHeartNum: nextInt giving 4 makes value 5, 5*3600 = 18000, and
					// whiteHeartNum 600 gives 18600. When whiteHeartNum is 0 or absent, optInt
					// yields 0 and nextTime is not set here.
					if (json.optInt("whiteHeartNum") != 0) {
						Random r = new Random();
						int value = r.nextInt(24) + 1;
						int nextTime = value * 60 * 60;

						controlParam.setNextTime(nextTime+ json.optInt("whiteHeartNum"));
					}
					controlParam.setOpenClose(json.optString("whiteflag"));
					controlParam.setServicePort(json.optString("whiteDomainPort"));
					controlParam.setServiceUrl(json.optString("whiteDomain"));
					// Overwrites all four stored fields with whatever this reply contained.
					saveControlParam(controlParam);
				}
				success = true;
			}
		} catch (Exception e) {
			// Any failure, including malformed JSON, is logged and leaves the result false.
			LogUtil.showLog("ControlParamService","requestParam()","request config param fail");
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * @decription 根据对应的appkey，存储应用图标
	 * @param iconId
	 * @param appKey
	 * @return void
	 */
	public void saveIcon(int iconId ,String appKey){
		SharedPreferences.Editor editor = context.getSharedPreferences("com.valvalio.openplatform.config", Context.MODE_PRIVATE).edit();
		editor.putInt("icon_"+appKey, iconId);
		editor.commit();
	}
	/**
	 * @decription 获取应用图标
	 * @param appKey
	 * @return int
	 */
	public int getIcon(String appKey){
		// Falls back to the platform info icon when no icon was saved for this appKey.
		int icon = android.R.drawable.ic_dialog_info;
		SharedPreferences preferences = context.getSharedPreferences("com.valvalio.openplatform.config", Context.MODE_PRIVATE);
		icon = preferences.getInt("icon_"+appKey, android.R.drawable.ic_dialog_info);
		return icon;
	}
	/**
	 * @decription 存储特殊图标
	 * @param iconId
	 * @return void
	 */
	public void setSpecialIcon(int iconId){
		Log.e("", "save special icon");
		SharedPreferences.Editor editor = context.getSharedPreferences("com.valvalio.openplatform.config", Context.MODE_PRIVATE).edit();
		editor.putInt("icon_special", iconId);
		editor.commit();
	}
	/***
	 * @decription 获取特殊图标
	 * @return int
	 */
	public int getSpecialIcon(){
		int icon = android.R.drawable.ic_dialog_info;
		SharedPreferences preferences = context.getSharedPreferences("com.valvalio.openplatform.config", Context.MODE_PRIVATE);
		icon = preferences.getInt("icon_special", android.R.drawable.ic_dialog_info);	
		Log.e("", "get special icon "+icon);
		return icon;
	}
	
	/**
	 * @decription 保存用户的clientid
	 * @param clientId
	 * @return void
	 */
	public void saveClientId(String clientId){
		LogUtil.showLog("ControlParamService","saveClientId(String)","want to save clientid ["+clientId+"]");
		SharedPreferences.Editor editor = context.getSharedPreferences("com.valvalio.openplatform.config", Context.MODE_PRIVATE).edit();
		editor.putString("client_id", clientId);
		editor.commit();
	}
	/**
	 * @decription 获取用户的clientid
	 * @return String
	 */
	public String getClientId(){
		String clientId = null;
		SharedPreferences preferences = context.getSharedPreferences("com.valvalio.openplatform.config", Context.MODE_PRIVATE);
		clientId = preferences.getString("client_id", null);
		// A blank or whitespace-only stored id is returned as null, so callers only need a null
		// check.
		if(clientId!=null&&clientId.trim().equals("")){
			clientId = null;
		}
		LogUtil.showLog("ControlParamService","getClientId(boolean)","get clientid ["+clientId+"]");
		return clientId;
	}
	
	/**
	 * @description 保存NodeAddress
	 * @param nodeAddress
	 * @return void
	 */
	public void saveNodeAddress(String nodeAddress){
		LogUtil.showLog("ControlParamService","saveNodeAddress(String)","want to save nodeAddress ["+nodeAddress+"]");
		SharedPreferences.Editor editor = context.getSharedPreferences("com.valvalio.openplatform.config", Context.MODE_PRIVATE).edit();
		// The key is suffixed with the app key from ParamsUtil, so each app key keeps its own node
		// address in the shared file.
		editor.putString("node_adress_"+ParamsUtil.getAppKey(context), nodeAddress);
		editor.commit();
	}
	/**
	 * description 获取NodeAddress
	 * @return String
	 */
	public String getNodeAddress(){
		String nodeAdress = "";
		SharedPreferences preferences = context.getSharedPreferences("com.valvalio.openplatform.config", Context.MODE_PRIVATE);
		// Trimmed, and an empty string rather than null when none is stored.
		nodeAdress = preferences.getString("node_adress_"+ParamsUtil.getAppKey(context), "").trim();
		LogUtil.showLog("ControlParamService","getNodeAddress(boolean)","get nodeAddress ["+nodeAdress+"]");
		return nodeAdress;
	}
	
	/**
	 * @description 保存修改用户手机号码标志
	 * @param flag
	 * @return void
	 */
	public void changeUpdateClientPhoneFlag(boolean flag){
		SharedPreferences.Editor editor=context.getSharedPreferences(
				"com.valvalio.openplatform.config", Context.MODE_PRIVATE).edit();
		editor.putBoolean("update_flag", flag);
		editor.commit();
	}
	/**
	 * @description 获取是否有修改用户手机号码的标志
	 * @return boolean
	 */
	public boolean getUpdateClientPhoneFlag()
	{
		return context.getSharedPreferences(
				"com.valvalio.openplatform.config", Context.MODE_PRIVATE).getBoolean("update_flag", false);
	}
	
	/**
	 * Quiet-time bounds are stored as plain strings with no format check; the getters fall back to
	 * 22:30 and 08:00 when unset.
	 */
	public void setQuiteTimeStarts(String time){
		SharedPreferences.Editor editor=context.getSharedPreferences(
				"com.valvalio.openplatform.config", Context.MODE_PRIVATE).edit();
		editor.putString("quite_time_starts", time);
		editor.commit();
	}
	public String getQuiteTimeStarts(){
		return context.getSharedPreferences(
				"com.valvalio.openplatform.config", Context.MODE_PRIVATE).getString("quite_time_starts", "22:30");
	}
	public void setQuiteTimeEnds(String time){
		SharedPreferences.Editor editor=context.getSharedPreferences(
				"com.valvalio.openplatform.config", Context.MODE_PRIVATE).edit();
		editor.putString("quite_time_ends", time);
		editor.commit();
	}
	public String getQuiteTimeEnds(){
		return context.getSharedPreferences(
				"com.valvalio.openplatform.config", Context.MODE_PRIVATE).getString("quite_time_ends", "08:00");
	}

}

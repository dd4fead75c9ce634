/*
 * Listener for statistics events: an event code with a label, optionally with a string key-value
 * map, plus page start and end notices by class.
 */
package com.jalnovia.task.core;

import com.jalnovia.task.core.data.constant.MobclickCode;
import com.jalnovia.task.core.listener.AbstractListener;

import java.util.HashMap;

/**
 * 统计事件监听
 */
public interface OnMobclickAgentEvent extends AbstractListener {

    public void onEvent(MobclickCode code, String label);

    public void onEvent(MobclickCode code, HashMap<String, String> map, String label);

    public void onPageStart(Class<?> clazz);

    public void onPageEnd(Class<?> clazz);
}

/*
 * Statistics service contract: records an event by code with optional labels, and marks page start
 * and end by class.
 */
package com.jalnovia.task.core;

import com.jalnovia.task.core.data.constant.MobclickCode;

/**
 * 统计服务
 */
public interface IMobclickBusiness extends IBaseBusiness {

    /**
     * 记录一个事件
     * 
     * @param labels
     */
    public void onEvent(MobclickCode code, Object... labels);

    public void onPageStart(Class<?> pageName);

    public void onPageEnd(Class<?> pageName);
}

package com.jalnovia.task.core;

import com.jalnovia.task.core.data.Vistor;
import com.jalnovia.task.core.listener.AbstractListener;

import java.util.List;

/**
 * 向邮件发起Task事件监听处理
 *
 */
public interface ForwordToEmailEvent extends AbstractListener {

    /**
     * 向邮件发起Task事件
     * 
     * @param mailGuid
     */
    public void onForwordToEmail(String mailGuid, String title, List<Vistor> vistorList);

}

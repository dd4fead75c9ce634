/*
 * Turns analytics calls into events for OnMobclickAgentEvent listeners through the inherited
 * reflective dispatch. onEvent builds a map of string attributes, holding task-creation details or
 * a status count read from the task table, and looks up a Chinese description for the code. It
 * sends onEvent with the map only when at least one attribute was added. Page start and end are
 * forwarded with the page class.
 */
package com.jalnovia.task.core.impl;

import com.jalnovia.task.core.IMobclickBusiness;
import com.jalnovia.task.core.OnMobclickAgentEvent;
import com.jalnovia.task.core.data.constant.MobclickCode;
import com.jalnovia.task.core.db.TaskWrapper;
import com.jalnovia.task.core.util.DateUtil;

import java.util.HashMap;
import java.util.List;

public class MobclickBusinessImpl extends WoMailBusiness implements IMobclickBusiness {

    private TaskWrapper mWrapper;

    public MobclickBusinessImpl() {
        mWrapper = TaskWrapper.getInstance();
    }

    @Override
    public void onPageStart(Class<?> clz) {
        // Dispatch matches by name and argument count, and a Class argument fits only a parameter
        // declared as Class.
        sendEventAsMethod(OnMobclickAgentEvent.class, "onPageStart", clz);
    }

    @Override
    public void onPageEnd(Class<?> clz) {
        sendEventAsMethod(OnMobclickAgentEvent.class, "onPageEnd", clz);
    }

    @Override
    public void onEvent(MobclickCode code, Object... objs) {
        HashMap<String, String> map = new HashMap<String, String>();
        switch (code) {
            case ADD_TASK:
                // ADD_TASK expects String, String, Long and Long at indexes 0 to 3 and a
                // List<String> at index 5; index 4 is never read. Fewer than six arguments throws
                // ArrayIndexOutOfBoundsException, and a null Long throws NullPointerException when
                // unboxed.
                String title = (String) objs[0];
                String explain = (String) objs[1];
                long deadline = (Long) objs[2];
                long remind = (Long) objs[3];
                List<String> partic = (List<String>)objs[5];
                map.put("title", title);
                map.put("explain", explain);
                map.put("deadline", formatDate(deadline));
                map.put("remind", formatDate(remind));
                map.put("partic", toString(partic));
                break;
            case COUNT_TODAY:
                // The three count codes pass 1, 2 and 3 respectively to getTaskCountAsStatus.
                map.put("num", String.valueOf(mWrapper.getTaskCountAsStatus(1)));
                break;
            case COUNT_LATER:
                map.put("num", String.valueOf(mWrapper.getTaskCountAsStatus(2)));
                break;
            case COUNT_DONE:
                map.put("num", String.valueOf(mWrapper.getTaskCountAsStatus(3)));
                break;
        }
        String desc = macthMobclickCodeDesc(code);
        // Codes without a case above leave the map empty and are sent as (code, desc); the others
        // are sent as (code, map, desc). Listeners therefore need a method for each shape to
        // receive both.
        if (map.size() <= 0){
            sendEventAsMethod(OnMobclickAgentEvent.class, "onEvent", code, desc);
        } else {
            sendEventAsMethod(OnMobclickAgentEvent.class, "onEvent", code,map, desc);
        }
    }

    /**
     * Any code not listed here gets an empty description.
     */
    private String macthMobclickCodeDesc(MobclickCode code){
        String s = "";
        switch (code) {
            case ADD_TASK:
                s = "创建任务";
                break;
            case COUNT_TODAY:
                s = "正在进行任务计数";
                break;
            case COUNT_LATER:
                s = "稍后处理任务计数";
                break;
            case COUNT_DONE:
                s = "已完成任务计数";
                break;
            case CALCLE_ADDTASK:
                s = "取消创建任务";
                break;
            case ORDER_ENDAT:
                s = "任务按截止时间排序";
                break;
            case ORDER_STARS:
                s = "任务按星标排序";
                break;
        }
        return s;
    }

    private String formatDate(long millis){
        // Produces a twelve-digit year, month, day, hour and minute string.
        return DateUtil.formatDate(millis, "yyyyMMddHHmm");
    }

    /**
     * List.toString gives "[a, b]"; deleting the first and last characters leaves "a, b". A null
     * or empty list gives "".
     */
    private String toString(List<String> l){
        StringBuilder sb = new StringBuilder();
        if (l != null && l.size() > 0) {
            sb.append(l.toString());
            if (sb.length() > 0){
                sb.deleteCharAt(0);
            }
            if (sb.length() > 0){
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }
}

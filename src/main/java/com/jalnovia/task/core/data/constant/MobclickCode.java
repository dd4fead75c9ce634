package com.jalnovia.task.core.data.constant;

/**
 * Event codes; MobclickCodeDesc holds a matching label for each one.
 */
public enum MobclickCode {

    CALCLE_ADDTASK, // 取消创建任务
    ADD_TASK, // 创建任务
    ORDER_ENDAT, // 按截止时间排序
    ORDER_STARS, // 按星标排序
    COUNT_TODAY, //正在进行任务计数
    COUNT_LATER, //稍后处理任务计数
    COUNT_DONE, //已完成任务计数

}

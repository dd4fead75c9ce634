package com.jalnovia.task.core;

import com.jalnovia.task.core.data.Vistor;

import java.util.List;

/**
 * 联系人相关服务
 *
 */
public interface IVistorBusiness extends IBaseBusiness {

    /**
     * 保存联系人列表
     * 
     * @param taskGuid
     * @param vistorList
     */
    public void saveTaskVistorList(String taskGuid, List<String> vistorList);

    /**
     * 创建任务关联联系人列表
     * 
     * @param taskGuid
     * @param vistorList
     */
    public void saveTaskAllVistorList(String taskGuid, List<String> vistorList);

    /**
     * 获取联系人列表
     * 
     * @return
     */
    public List<Vistor> getVistorList(String taskGuid);

    /**
     * Returns the task's contacts as strings, the element type the save methods take, not as
     * Vistor.
     */
    public List<String> getVistorListEmail(String taskGuid);

    /**
     * 获取联系人列表
     * 
     * @return
     */
    public List<Vistor> getVistorList(List<String> vistorList);

    /**
     * 搜索联系人
     * 
     * @param emailList
     */
    public void searchVistor(List<String> emailList);

    /**
     * 同步指定Task关联联系人列表
     * 
     * @param taskGuid
     */
    public void syncTaskVistor(String taskGuid);

}

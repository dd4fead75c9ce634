/*
 * A serializable record of one task participant, filled through its setters. toString renders it
 * as name<email>, so name "A" and email "b" give "A<b>", and a missing name prints "null".
 */
package com.jalnovia.task.core.data;

import java.io.Serializable;

/**
 * @ClassName: Vistor
 * @Description: 任务参与人: 任务标识, 邮箱及其在邮箱联系人中的名称
 */
public class Vistor implements Serializable {

    /**
     * A fixed value, so serialized participants stay readable while the fields keep their form.
     */
    private static final long serialVersionUID = 1L;

    private int id; // 参与人表行号
    private String taskGuid; // 所属任务
    private String email; // 邮箱
    private String name; // 联系人名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskGuid() {
        return taskGuid;
    }

    public void setTaskGuid(String taskGuid) {
        this.taskGuid = taskGuid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name + "<" + email + ">";
    }
}

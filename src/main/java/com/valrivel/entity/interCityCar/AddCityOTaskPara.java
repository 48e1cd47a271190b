/*
 * Holds the parameters of an add-task request: an int lease type and the task itself, as a
 * TaskInfo taken from the carhailing package by its full name.
 */
package com.valrivel.entity.interCityCar;

import com.valrivel.entity.BasePara;

public class AddCityOTaskPara extends BasePara {

    /**
     * An int code that is 0 until set; this class does not define its values.
     */
    private int lease_type;
    private com.valrivel.entity.carhailing.TaskInfo task_info;

    public int getLease_type() {
        return lease_type;
    }

    public void setLease_type(int lease_type) {
        this.lease_type = lease_type;
    }

    public com.valrivel.entity.carhailing.TaskInfo getTask_info() {
        return task_info;
    }

    public void setTask_info(com.valrivel.entity.carhailing.TaskInfo task_info) {
        this.task_info = task_info;
    }
}

/*
 * Pairs an int lease_type with a TaskInfo. The accessors only store and return them, leaving
 * lease_type zero and task_info null when unset.
 */
package com.valrivel.entity.carhailing;

public class AddTexiTaskPara {

    private int lease_type;
    private TaskInfo task_info;

    public int getLease_type() {
        return lease_type;
    }

    public TaskInfo getTask_info() {
        return task_info;
    }

    public void setLease_type(int lease_type) {
        this.lease_type = lease_type;
    }

    public void setTask_info(TaskInfo task_info) {
        this.task_info = task_info;
    }

}

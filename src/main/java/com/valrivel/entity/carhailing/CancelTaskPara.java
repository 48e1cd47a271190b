/*
 * Request to cancel a task, naming the customer and the task by int ids and adding a free-text
 * remark.
 */
package com.valrivel.entity.carhailing;

import com.valrivel.entity.BasePara;

public class CancelTaskPara extends BasePara {

    private int customer_id;
    private int task_id;
    /**
     * Null unless set, and the class puts no length or content limit on it.
     */
    private String remark;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

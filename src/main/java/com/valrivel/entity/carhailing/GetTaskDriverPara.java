/*
 * Request for the driver of one task, naming the customer, the lease type and the task, all as int
 * ids.
 */
package com.valrivel.entity.carhailing;

import com.valrivel.entity.BasePara;

public class GetTaskDriverPara extends BasePara {

    /**
     * Each field defaults to 0 when its setter is not called, and no value is checked here.
     */
    private int customer_id;
    private int lease_type;
    private int task_id;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public int getLease_type() {
        return lease_type;
    }

    public void setLease_type(int lease_type) {
        this.lease_type = lease_type;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }
}

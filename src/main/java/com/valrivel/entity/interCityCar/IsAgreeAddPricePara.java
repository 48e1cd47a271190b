/*
 * Request that answers an added price on a task: task and driver ids, the added amount as a double
 * and an int agree flag.
 */
package com.valrivel.entity.interCityCar;

import com.valrivel.entity.BasePara;

public class IsAgreeAddPricePara extends BasePara {

    private int task_id;
    private int driver_id;
    private double add_price;
    /**
     * This class does not fix the meaning of the flag's values; an unset flag is 0, so set it
     * explicitly.
     */
    private int isagree;

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public double getAdd_price() {
        return add_price;
    }

    public void setAdd_price(double add_price) {
        this.add_price = add_price;
    }

    public int getIsagree() {
        return isagree;
    }

    public void setIsagree(int isagree) {
        this.isagree = isagree;
    }
}

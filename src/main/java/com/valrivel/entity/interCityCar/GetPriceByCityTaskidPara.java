/*
 * Request that names, by int task_id, the task whose price is asked; an unset id stays 0.
 */
package com.valrivel.entity.interCityCar;

import com.valrivel.entity.BasePara;

public class GetPriceByCityTaskidPara extends BasePara {

    private int task_id;

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }
}

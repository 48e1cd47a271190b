/*
 * Response giving a task's state as a String, so callers compare text rather than a fixed set of
 * values.
 */
package com.valrivel.entity.carhailing;

import com.valrivel.entity.BaseResult;

public class GetTaskStateResult extends BaseResult {

    private String task_state;

    public String getTask_state() {
        return task_state;
    }

    public void setTask_state(String task_state) {
        this.task_state = task_state;
    }
}

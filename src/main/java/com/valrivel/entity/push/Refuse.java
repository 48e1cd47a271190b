/*
 * Body of a refuse push carrying only a task id, which is 0 when unset.
 */
package com.valrivel.entity.push;

public class Refuse {

    private int task_id;

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }
}

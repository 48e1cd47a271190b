/*
 * Answer giving an int code_id, the same type that the check, bind and reset requests carry.
 */
package com.valrivel.entity.personal;

import com.valrivel.entity.BaseResult;

public class SubmitCodeResult extends BaseResult {

    private int code_id;

    public int getCode_id() {
        return code_id;
    }

    public void setCode_id(int code_id) {
        this.code_id = code_id;
    }
}

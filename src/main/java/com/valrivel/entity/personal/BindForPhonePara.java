/*
 * Request that binds an open_id and union_id pair to a mobile number, backed by a code id and the
 * code value.
 */
package com.valrivel.entity.personal;

import com.valrivel.entity.BasePara;

public class BindForPhonePara extends BasePara {

    private String mobile;
    /**
     * An int here, as in CheckCodePara, ForgetPasswordPara and SubmitCodeResult, but a String in
     * MLoginPara, so a value needs converting before it moves between them.
     */
    private int code_id;
    private String code_val;
    private String open_id;
    private String union_id;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getCode_id() {
        return code_id;
    }

    public void setCode_id(int code_id) {
        this.code_id = code_id;
    }

    public String getCode_val() {
        return code_val;
    }

    public void setCode_val(String code_val) {
        this.code_val = code_val;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }
}

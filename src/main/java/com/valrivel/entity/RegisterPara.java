/*
 * Extends BasePara with a code id, a code value and a nested CustomerInfoBean. The bean holds
 * login name, mobile, open id, password and union id. Both the outer and inner classes are plain
 * holders: every setter stores its argument as given and every getter returns the stored value.
 * Nothing is validated, trimmed or copied here, and unset Strings read as null while code_id reads
 * zero.
 */
package com.valrivel.entity;

public class RegisterPara extends BasePara {

    private int code_id;
    private String code_val;
    private CustomerInfoBean customer_info;

    public void setCode_id(int code_id) {
        this.code_id = code_id;
    }

    public void setCode_val(String code_val) {
        this.code_val = code_val;
    }

    public void setCustomer_info(CustomerInfoBean customer_info) {
        this.customer_info = customer_info;
    }

    public int getCode_id() {
        return code_id;
    }

    public String getCode_val() {
        return code_val;
    }

    public CustomerInfoBean getCustomer_info() {
        return customer_info;
    }

    /**
     * Being static nested, a CustomerInfoBean can be built without a RegisterPara instance and
     * then attached through setCustomer_info. All five of its String fields start null.
     */
    public static class CustomerInfoBean {

        private String login_name;
        private String mobile;
        private String open_id;
        private String password;
        private String union_id;

        public void setLogin_name(String login_name) {
            this.login_name = login_name;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setUnion_id(String union_id) {
            this.union_id = union_id;
        }

        public String getLogin_name() {
            return login_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getOpen_id() {
            return open_id;
        }

        public String getPassword() {
            return password;
        }

        public String getUnion_id() {
            return union_id;
        }
    }
}

/*
 * Reply listing payment methods, each a pay_type code paired with a pay_name, in a list that is
 * null until set.
 */
package com.valrivel.entity;

import java.util.List;

public class GetapaylistResult extends BaseResult {

    private List<PayListBean> pay_list;

    public List<PayListBean> getPay_list() {
        return pay_list;
    }

    public void setPay_list(List<PayListBean> pay_list) {
        this.pay_list = pay_list;
    }

    /**
     * Both fields are plain strings and null until set; compare pay_type with equals, not ==.
     */
    public static class PayListBean {

        private String pay_type;
        private String pay_name;

        public String getPay_type() {
            return pay_type;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getPay_name() {
            return pay_name;
        }

        public void setPay_name(String pay_name) {
            this.pay_name = pay_name;
        }
    }
}

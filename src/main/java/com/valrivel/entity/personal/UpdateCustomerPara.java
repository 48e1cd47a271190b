/*
 * Request to update a customer profile, wrapping the new values in a nested CustomerInfoBeen held
 * in one customer_info field rather than as flat fields.
 */
package com.valrivel.entity.personal;

import com.valrivel.entity.BasePara;

public class UpdateCustomerPara extends BasePara {

    private CustomerInfoBeen customer_info;

    public CustomerInfoBeen getCustomer_info() {
        return customer_info;
    }

    public void setCustomer_info(CustomerInfoBeen customer_info) {
        this.customer_info = customer_info;
    }

    /**
     * Static, so it can be built without an outer UpdateCustomerPara and then set on one. It
     * repeats the five fields of CustomerInfo and adds customer_state and idtype_id, so a
     * CustomerInfo must be copied field by field to fill it.
     */
    public static class CustomerInfoBeen {

        private int customer_id;
        private String customer_name;
        private String mobile;
        private String id_card;
        private String login_name;
        /**
         * Held as a String, while idtype_id is an int; neither class defines their values.
         */
        private String customer_state;
        /**
         * 0 when unset; every field of this nested class starts null or zero, so an update built
         * without setting a field carries that default.
         */
        private int idtype_id;

        public int getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(int customer_id) {
            this.customer_id = customer_id;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public String getLogin_name() {
            return login_name;
        }

        public void setLogin_name(String login_name) {
            this.login_name = login_name;
        }

        public String getCustomer_state() {
            return customer_state;
        }

        public void setCustomer_state(String customer_state) {
            this.customer_state = customer_state;
        }

        public int getIdtype_id() {
            return idtype_id;
        }

        public void setIdtype_id(int idtype_id) {
            this.idtype_id = idtype_id;
        }
    }
}

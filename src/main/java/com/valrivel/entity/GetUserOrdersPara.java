/*
 * Paged query for a customer's orders. The query fields sit in a nested QueryInfoBean rather than
 * at the top level next to the BasePara fields.
 */
package com.valrivel.entity;

public class GetUserOrdersPara extends BasePara {

    /**
     * Null until set, so a request built without setQuery_info carries no customer or paging
     * values at all.
     */
    private QueryInfoBean query_info;

    public QueryInfoBean getQuery_info() {
        return query_info;
    }

    public void setQuery_info(QueryInfoBean query_info) {
        this.query_info = query_info;
    }

    public static class QueryInfoBean {

        private int customer_id;
        /**
         * busi_type is a String here, unlike the int used by the coupon and notice requests.
         */
        private String busi_type;
        private int page_index;
        private int page_size;

        public int getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(int customer_id) {
            this.customer_id = customer_id;
        }

        public String getBusi_type() {
            return busi_type;
        }

        public void setBusi_type(String busi_type) {
            this.busi_type = busi_type;
        }

        public int getPage_index() {
            return page_index;
        }

        public void setPage_index(int page_index) {
            this.page_index = page_index;
        }

        public int getPage_size() {
            return page_size;
        }

        public void setPage_size(int page_size) {
            this.page_size = page_size;
        }
    }
}

/*
 * Response for one task fetched by id. task_info holds the task as a TaskInfo, and
 * leasecar_orderinfo holds its order: a long order id, orderPrices and five price_var values. Both
 * references stay null until set. Of the two, only the order bean is declared Serializable here.
 */
package com.valrivel.entity.carhailing;

import com.valrivel.entity.BaseResult;

import java.io.Serializable;

public class GetTexiTaskByIdResult extends BaseResult {

    private TaskInfo task_info;
    private LeasecarOrderinfoBean leasecar_orderinfo;

    public TaskInfo getTask_info() {
        return task_info;
    }

    public void setTask_info(TaskInfo task_info) {
        this.task_info = task_info;
    }

    public LeasecarOrderinfoBean getLeasecar_orderinfo() {
        return leasecar_orderinfo;
    }

    public void setLeasecar_orderinfo(LeasecarOrderinfoBean leasecar_orderinfo) {
        this.leasecar_orderinfo = leasecar_orderinfo;
    }

    /**
     * Serializable allows this bean to go through Java serialization on its own, and all of its
     * fields are primitives.
     */
    public static class LeasecarOrderinfoBean implements Serializable {

        private long orderID;
        /**
         * The amounts are doubles, so sums are binary approximations: 0.1 + 0.2 gives
         * 0.30000000000000004, and display or comparison needs rounding.
         */
        private double orderPrices;
        /**
         * The five price_var fields are independent of each other, and nothing here ties them to
         * orderPrices, so their sum need not equal it.
         */
        private double price_var1;
        private double price_var2;
        private double price_var3;
        private double price_var4;
        private double price_var5;

        public long getOrderID() {
            return orderID;
        }

        public void setOrderID(long orderID) {
            this.orderID = orderID;
        }

        public double getOrderPrices() {
            return orderPrices;
        }

        public void setOrderPrices(double orderPrices) {
            this.orderPrices = orderPrices;
        }

        public double getPrice_var1() {
            return price_var1;
        }

        public void setPrice_var1(double price_var1) {
            this.price_var1 = price_var1;
        }

        public double getPrice_var2() {
            return price_var2;
        }

        public void setPrice_var2(double price_var2) {
            this.price_var2 = price_var2;
        }

        public double getPrice_var3() {
            return price_var3;
        }

        public void setPrice_var3(double price_var3) {
            this.price_var3 = price_var3;
        }

        public double getPrice_var4() {
            return price_var4;
        }

        public void setPrice_var4(double price_var4) {
            this.price_var4 = price_var4;
        }

        public double getPrice_var5() {
            return price_var5;
        }

        public void setPrice_var5(double price_var5) {
            this.price_var5 = price_var5;
        }
    }
}

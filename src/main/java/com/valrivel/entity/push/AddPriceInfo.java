/*
 * Body of an added-price push: lease car type, task id, the added amount as a double and a
 * message.
 */
package com.valrivel.entity.push;

public class AddPriceInfo {

    private int leasecar_type;
    private int task_id;
    /**
     * A double, so amounts carry binary rounding; it has the same type as add_price in
     * IsAgreeAddPricePara and can be copied there unchanged.
     */
    private double addprice;
    private String message;

    public int getLeasecar_type() {
        return leasecar_type;
    }

    public void setLeasecar_type(int leasecar_type) {
        this.leasecar_type = leasecar_type;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public double getAddprice() {
        return addprice;
    }

    public void setAddprice(double addprice) {
        this.addprice = addprice;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

/*
 * Body of a taxi-pay push: lease car type, a total price as a double and a message, the same shape
 * as CashPayInfo plus the amount.
 */
package com.valrivel.entity.push;

public class TaxiPayInfo {

    private int leasecar_type;
    private double total_price;
    private String message;

    public int getLeasecar_type() {
        return leasecar_type;
    }

    public void setLeasecar_type(int leasecar_type) {
        this.leasecar_type = leasecar_type;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

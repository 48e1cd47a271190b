/*
 * Body of a cash-pay push carrying only the lease car type and a message, with no task id or
 * amount.
 */
package com.valrivel.entity.push;

public class CashPayInfo {

    private int leasecar_type;
    private String message;

    public int getLeasecar_type() {
        return leasecar_type;
    }

    public void setLeasecar_type(int leasecar_type) {
        this.leasecar_type = leasecar_type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

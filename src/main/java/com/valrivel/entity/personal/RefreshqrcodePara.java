/*
 * Request to refresh a customer's QR code, naming the customer by int id, which is 0 when unset.
 */
package com.valrivel.entity.personal;

import com.valrivel.entity.BasePara;

public class RefreshqrcodePara extends BasePara {

    private int customer_id;

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }
}

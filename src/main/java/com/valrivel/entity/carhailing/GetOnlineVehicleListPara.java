/*
 * Request for online vehicles filtered by one int lease_type, which reads as 0 if it was never
 * set.
 */
package com.valrivel.entity.carhailing;

import com.valrivel.entity.BasePara;

public class GetOnlineVehicleListPara extends BasePara {

    private int lease_type;

    public int getLease_type() {
        return lease_type;
    }

    public void setLease_type(int lease_type) {
        this.lease_type = lease_type;
    }
}

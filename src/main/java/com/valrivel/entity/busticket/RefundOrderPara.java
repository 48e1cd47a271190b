/*
 * Refund request that names the refund only by a long refundid, the same field that
 * RefundCheckResult returns.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BasePara;

public class RefundOrderPara extends BasePara {

    private long refundid;

    public long getRefundid() {
        return refundid;
    }

    public void setRefundid(long refundid) {
        this.refundid = refundid;
    }
}

/*
 * Response of a refund check whose long refundid matches, by name and type, the only field of
 * RefundOrderPara.
 */
package com.valrivel.entity.busticket;

import com.valrivel.entity.BaseResult;

public class RefundCheckResult extends BaseResult {

    private long refundid;

    public long getRefundid() {
        return refundid;
    }

    public void setRefundid(long refundid) {
        this.refundid = refundid;
    }
}

/*
 * Response holding one rspData string, standing alone without BaseResult.
 */
package com.valrivel.entity.cmb;

public class CMBGetPubKeyResult {

    private String rspData;

    public String getRspData() {
        return rspData;
    }

    public void setRspData(String rspData) {
        this.rspData = rspData;
    }
}

package com.valrivel.entity;

public class ApppayingResult extends BaseResult {

    /**
     * pay_info is kept as one string, whatever the server puts in it.
     */
    private String pay_info;

    public String getPay_info() {
        return pay_info;
    }

    public void setPay_info(String pay_info) {
        this.pay_info = pay_info;
    }
}

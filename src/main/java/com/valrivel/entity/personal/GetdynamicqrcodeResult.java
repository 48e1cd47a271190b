/*
 * Answer holding the QR code as a single string, null until set; its encoding is not defined here.
 */
package com.valrivel.entity.personal;

import com.valrivel.entity.BaseResult;

public class GetdynamicqrcodeResult extends BaseResult {

    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}

/*
 * Carries encrypted request content in two fields, with the session key left beside them through
 * BasePara.
 */
package com.valrivel.entity;

/**
 * A request sealed in the RSA+AES envelope.
 */
public class EncPara extends BasePara {

    /**
     * Both fields are Base64 strings, the form that AESUtils.encrypt and AlipayRSAUtil.rsaEncrypt
     * return.
     */
    private String encrypt_data;
    private String encrypt_key;

    public String getEncrypt_data() {
        return encrypt_data;
    }

    public void setEncrypt_data(String encrypt_data) {
        this.encrypt_data = encrypt_data;
    }

    public String getEncrypt_key() {
        return encrypt_key;
    }

    public void setEncrypt_key(String encrypt_key) {
        this.encrypt_key = encrypt_key;
    }
}

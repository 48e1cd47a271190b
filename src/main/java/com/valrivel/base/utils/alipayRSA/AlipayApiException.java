/*
 * A checked exception that carries a message and the underlying cause from the RSA helper.
 */
package com.valrivel.base.utils.alipayRSA;

public class AlipayApiException extends Exception {

    public AlipayApiException(String message, Throwable cause) {
        super(message, cause);
    }
}

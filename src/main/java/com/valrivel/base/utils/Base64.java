/*
 * Encodes with the standard alphabet and decodes with the MIME decoder, which skips line breaks,
 * so wrapped key text still decodes.
 */
package com.valrivel.base.utils;

/**
 * Standard Base64 without line breaks.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}

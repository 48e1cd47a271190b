/*
 * Encrypts text with DES in ECB mode and returns the result as Base64.
 */
package com.valrivel.base.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the first 8 bytes of the key; the result is Base64.
 */
public class DES {

    public static String encryptDES(String key, String data) throws Exception {
        // DESKeySpec uses only the first 8 bytes of the key's UTF-8 form and throws if there are
        // fewer, so "abcdefgh123" and "abcdefgh" encrypt alike.
        DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return Base64.encode(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}

/*
 * Supplies the AES part of the request envelope. generateKey draws a 16-character key from
 * SecureRandom, and encrypt uses that key's UTF-8 bytes as the AES key, then returns the
 * ciphertext as Base64.
 */
package com.valrivel.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES half of the request envelope: a random 16-character key (AES-128 over its UTF-8 bytes)
 * and AES/ECB/PKCS5Padding over the UTF-8 text, returned as Base64.
 */
public class AESUtils {
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateKey() {
        StringBuilder key = new StringBuilder();
        // Sixteen ASCII characters give exactly 16 UTF-8 bytes, the AES-128 key length. A key
        // whose UTF-8 form is not 16, 24 or 32 bytes fails in cipher.init.
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    public static String encrypt(String key, String plaintext) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encode(cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Checked cipher failures, such as a bad key length, surface as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}

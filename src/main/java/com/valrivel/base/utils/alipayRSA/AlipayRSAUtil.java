/*
 * Encrypts text with an RSA public key given as Base64 X.509 data. It chunks the bytes so each
 * piece fits one PKCS#1 block, joins the ciphertexts and encodes them as Base64. Any failure is
 * rethrown as AlipayApiException.
 */
package com.valrivel.base.utils.alipayRSA;

import com.valrivel.base.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The RSA half of the request envelope: RSA/ECB/PKCS1Padding with a Base64 X.509 public key, in
 * blocks of the key size less 11 bytes, returned as Base64.
 */
public class AlipayRSAUtil {

    public static String rsaEncrypt(String content, String publicKey, String charset)
            throws AlipayApiException {
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = content.getBytes(charset);
            // PKCS#1 v1.5 padding takes 11 bytes of each block. A 1024-bit key leaves 128 - 11 =
            // 117 plaintext bytes per doFinal, so 300 bytes go in chunks of 117, 117 and 66 and
            // come out as 384 bytes.
            int block = key.getModulus().bitLength() / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += block) {
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return Base64.encode(out.toByteArray());
        } catch (Exception e) {
            throw new AlipayApiException("RSA encryption failed", e);
        }
    }
}

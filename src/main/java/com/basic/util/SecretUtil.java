/*
 * Turns AES-encrypted bytes back into UTF-8 text, using a key taken from a text key.
 */
package com.basic.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecretUtil {

    /**
     * AES/ECB/PKCS5Padding; the key text is zero-padded or cut to 16 bytes.
     */
    public static String decrypt(String key, byte[] encrypted) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(
                Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        // doFinal strips the padding and throws if the key or the data does not match.
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }
}

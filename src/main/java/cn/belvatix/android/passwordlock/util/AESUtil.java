/*
 * Encrypts text with AES under a key taken from a string and returns Base64. Any cipher failure is
 * thrown to the caller rather than turned into a return value.
 */
package cn.belvatix.android.passwordlock.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    /**
     * AES/ECB/PKCS5Padding, Base64 text; the key text is zero-padded or cut to 16 bytes. The same
     * input always gives the same output, so PasswordStorage can compare stored and entered codes.
     */
    public static String encrypt(String key, String plain) throws Exception {
        // Example: a 5-byte key gets 11 zero bytes added, and a 20-byte key keeps only its first
        // 16 bytes, so keys that differ only after byte 16 act the same.
        SecretKeySpec keySpec = new SecretKeySpec(
                Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        // NO_WRAP keeps the output on one line, so equal inputs give exactly equal strings with no
        // line breaks.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}

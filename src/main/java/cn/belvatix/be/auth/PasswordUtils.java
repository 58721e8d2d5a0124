/*
 * Derives the stored form of a password with one HMAC-SHA1 step and wraps any failure in
 * BelvatixException.
 */
package cn.belvatix.be.auth;

import cn.belvatix.be.exception.BelvatixException;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import shaded.org.apache.commons.codec.binary.Base64;

public class PasswordUtils {

    /**
     * HMAC of the password keyed with itself, URL-safe Base64 without padding. The result is what
     * the server stores and what Signer later uses as the secret. An empty password is refused.
     */
    public static String encryptPassword(String password) throws BelvatixException {
        try {
            byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
            Mac mac = Mac.getInstance(SignAlgorithm.HmacSHA1.name());
            // The password bytes serve as both key and message. SecretKeySpec throws on an empty
            // key, and the catch below turns that into BelvatixException.
            mac.init(new SecretKeySpec(bytes, SignAlgorithm.HmacSHA1.name()));
            // HMAC-SHA1 gives 20 bytes, which encode to 27 URL-safe characters because no "="
            // padding is added.
            return Base64.encodeBase64URLSafeString(mac.doFinal(bytes));
        } catch (Exception e) {
            throw new BelvatixException("Password encrypt failed", e);
        }
    }
}

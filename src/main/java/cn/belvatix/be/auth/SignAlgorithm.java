/*
 * Lists HMAC algorithms by name; PasswordUtils passes name() to both Mac and SecretKeySpec.
 */
package cn.belvatix.be.auth;

/**
 * Constant names are JCA Mac algorithm names.
 */
public enum SignAlgorithm {
    HmacSHA1
}

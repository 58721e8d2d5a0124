/*
 * Tests of PasswordUtils.encryptPassword. The expected hash is computed independently as HMAC-SHA1
 * of the password keyed by the password itself, encoded as URL-safe Base64 without padding. An
 * empty password is refused.
 */
package cn.belvatix.be.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import cn.belvatix.be.exception.BelvatixException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class PasswordUtilsTest {

    @Test
    public void sameHashForTheRightPasswordOnly() throws Exception {
        byte[] pw = "abc123".getBytes(StandardCharsets.UTF_8);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(pw, "HmacSHA1"));
        String expected = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(pw));

        assertEquals(expected, PasswordUtils.encryptPassword("abc123"));
        // One changed character must give a different hash.
        assertNotEquals(expected, PasswordUtils.encryptPassword("abc124"));
    }

    /**
     * SecretKeySpec throws on an empty key, so an empty password cannot be hashed this way; the
     * method must refuse it as BelvatixException.
     */
    @Test(expected = BelvatixException.class)
    public void emptyPasswordIsRefused() throws Exception {
        PasswordUtils.encryptPassword("");
    }
}

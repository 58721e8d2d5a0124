/*
 * Checks the string that Signer.signToBase64 signs by rebuilding it independently. hmac computes
 * the expected digest without Signer, and sign passes Signer the same lowercase date and JSON
 * content-type headers that BackendServer.authenticate builds. Each case then compares the two
 * results.
 */
package cn.belvatix.be.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.common.collect.LinkedListMultimap;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class SignerTest {

    /**
     * The expected digest is computed apart from Signer and encoded as URL-safe Base64 without
     * padding, which is the form the test expects signToBase64 to return.
     */
    private static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Only the method, the date and the URI vary between calls; the key and the content type stay
     * fixed, so any change in the result comes from those three.
     */
    private static String sign(String method, String date, String uri) throws Exception {
        LinkedListMultimap<String, String> headers = LinkedListMultimap.create();
        headers.put("date", date);
        headers.put("content-type", "application/json; charset=utf-8");
        return Signer.signToBase64(method, new URI(uri), headers, "secret", SignAlgorithm.HmacSHA1);
    }

    @Test
    public void signsMethodDateAndPathButNotQuery() throws Exception {
        String date = DateUtils.getGMTDatetime(new Date(0));
        assertEquals("Thu, 01 Jan 1970 00:00:00 GMT", date);

        // The expected text is the method, an empty second field, the content type, the date and
        // then the bare path. The query of the signed URI is left out, and that is why the two
        // must match.
        String expected = hmac("secret", "PUT\n\napplication/json; charset=utf-8\n" + date + "\n/body_status/5");
        assertEquals(expected, sign("PUT", date, "/body_status/5?rebuild=1"));

        // A different method, a date one second later or another path segment must each change the
        // signature.
        assertNotEquals(expected, sign("GET", date, "/body_status/5"));
        assertNotEquals(expected, sign("PUT", DateUtils.getGMTDatetime(new Date(1000)), "/body_status/5"));
        assertNotEquals(expected, sign("PUT", date, "/body_status/6"));
    }

    @Test
    public void withoutHeadersSignsThreeEmptyLines() throws Exception {
        // With null headers the content type and the date are both empty. So between DELETE and
        // the path come three empty fields, written as four newlines.
        assertEquals(hmac("k", "DELETE\n\n\n\n/a"),
                Signer.signToBase64("DELETE", new URI("/a"), null, "k", SignAlgorithm.HmacSHA1));
    }
}

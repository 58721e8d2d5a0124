/*
 * Signs an HTTP request with an HMAC over a canonical string built from the method, three headers
 * and the URI path. sign builds that string with constructStringToSign, keys a Mac with the secret
 * and returns the raw bytes; signToBase64 encodes those bytes as text.
 */
package cn.belvatix.be.auth;

import cn.belvatix.be.exception.BelvatixException;

import com.google.common.base.Preconditions;
import com.google.common.collect.LinkedListMultimap;

import java.net.URI;
import java.security.Key;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import shaded.org.apache.commons.codec.binary.Base64;

public class Signer {


    public static byte[] sign(String httpMethod, URI uri,
                              LinkedListMultimap<String, String> httpHeaders,
                              String secret, SignAlgorithm algorithm) throws BelvatixException {
        Preconditions.checkNotNull(httpMethod);
        Preconditions.checkNotNull(uri);
        Preconditions.checkNotNull(secret);
        Preconditions.checkNotNull(algorithm);

        String canonicalString = constructStringToSign(httpMethod, uri, httpHeaders);

        try {
            // The SignAlgorithm constant's name serves as both the JCA Mac name and the key
            // algorithm; secret and payload are encoded with the platform default charset.
            Mac mac = Mac.getInstance(algorithm.name());
            Key keySpec = new SecretKeySpec(secret.getBytes(), algorithm.name());
            mac.init(keySpec);
            return mac.doFinal(canonicalString.getBytes());
        } catch (Exception e) {
            throw new BelvatixException("Hmac encrypt failed", e);
        }

    }

    public static String signToBase64(String httpMethod, URI uri, LinkedListMultimap<String, String> httpHeaders,
                                      String secret, SignAlgorithm algorithm) throws BelvatixException {
        byte[] mac = sign(httpMethod, uri, httpHeaders, secret, algorithm);
        // URL-safe alphabet, without padding.
        return Base64.encodeBase64URLSafeString(mac);
    }

    /**
     * E.g. GET with null headers and path /a gives GET followed by four newlines and /a; the query
     * string is never signed, and only the first value of each header counts.
     */
    static String constructStringToSign(String httpMethod, URI uri,
                                        LinkedListMultimap<String, String> httpHeaders) {
        StringBuilder canonicalBuilder = new StringBuilder();
        canonicalBuilder.append(httpMethod).append("\n");


        // Header keys are looked up exactly as written, so they must be stored lowercase to be
        // found.
        if (httpHeaders != null) {
            canonicalBuilder.append(checkAndGet(httpHeaders, "content-md5").get(0)).append("\n");
            canonicalBuilder.append(checkAndGet(httpHeaders, "content-type").get(0)).append("\n");
            canonicalBuilder.append(checkAndGet(httpHeaders, "date").get(0)).append("\n");
        } else {
            canonicalBuilder.append("\n\n\n");// add 3 empty string: content-md5, content-type, date
        }
        canonicalBuilder.append(uri.getPath());

        return canonicalBuilder.toString();
    }

    /**
     * Never returns an empty list: a missing key or null map gives a single empty string. A
     * present key returns Guava's live view of the multimap.
     */
    public static List<String> checkAndGet(LinkedListMultimap<String, String> httpHeaders, String key) {
        List<String> values = new LinkedList<String>();
        if (httpHeaders != null) {
            values = httpHeaders.get(key);
            if (values == null || values.isEmpty()) {
                values = new LinkedList<String>();
                values.add("");
            }
        } else {
            values.add("");
        }
        return values;
    }
}

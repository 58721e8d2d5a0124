// Stand-in for the shaded commons-codec Base64: URL-safe, unpadded Base64 from the JDK.
package shaded.org.apache.commons.codec.binary;

public final class Base64 {
    private Base64() {
    }

    public static String encodeBase64URLSafeString(byte[] data) {
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}

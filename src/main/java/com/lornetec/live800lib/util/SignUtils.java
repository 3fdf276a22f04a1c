/*
 * Builds request signatures for the SDK from an app key, a user account and a timestamp. buildSign
 * and buildSignWithOffset take the MD5 of the URL-encoded, upper-cased concatenation.
 * buildNonceSign takes SHA-256 over a nonce-based message and Base64-encodes the hex text. All
 * digests pass through the same lowercase hex encoder.
 */
package com.lornetec.live800lib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SignUtils {

    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String md5Hex(String input) {
        String retVal;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; both callers pass URL-encoded text.
            byte[] bit_digest = digest.digest(input.getBytes());
            retVal = toHexString(bit_digest);
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }

        return retVal;
    }

    private static String toHexString(byte[] bytes) {
        char[] chars = encodeHex(bytes, HEX_DIGITS);
        return new String(chars);
    }

    public static String buildSign(String appKey, String userAccount, long timeStamp) {
        Preconditions.checkNotEmpty("appKey is null or empty.", appKey);
        Preconditions.checkNotEmpty("userAccount is null or empty.", userAccount);
        String retVal;
        try {
            // Parts are joined with no separator in the order key, timestamp, account, and
            // upper-casing happens before URL encoding.
            String message = appKey + timeStamp + userAccount;
            retVal = md5Hex(URLEncoder.encode(message.toUpperCase(Locale.ENGLISH), "utf-8"));
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }

        return retVal;
    }

    public static String buildNonceSign(String nonce, String appKey, String userAccount, String secretKey, long timeStamp) {
        Preconditions.checkNotEmpty("nonce is null or empty.", nonce);
        Preconditions.checkNotEmpty("appKey is null or empty.", appKey);
        Preconditions.checkNotEmpty("userAccount is null or empty.", userAccount);
        Preconditions.checkNotNull("appSecret is null.", secretKey);
        String message;
        try {
            message = nonce + timeStamp + appKey + userAccount + secretKey;
            // Here the order is nonce, timestamp, key, account, secret, and upper-casing is
            // applied after URL encoding, the reverse of buildSign.
            message = URLEncoder.encode(message, "utf-8").toUpperCase(Locale.ENGLISH);
            // Base64 is applied to the bytes of the 64-character hex string, not to the raw
            // 32-byte digest.
            return base64Encode(sha256Hex(message));
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static char[] encodeHex(byte[] data, char[] toDigits) {
        // Each byte becomes two characters, high nibble first, so the output is twice the input
        // length. For example, the byte -85 gives (240 & -85) >>> 4 = 10 and 15 & -85 = 11, that
        // is "ab"; masking before the shift keeps negative bytes in the range 0 to 15.
        int l = data.length;
        char[] out = new char[l << 1];
        int i = 0;

        for (int j = 0; i < l; ++i) {
            out[j++] = toDigits[(240 & data[i]) >>> 4];
            out[j++] = toDigits[15 & data[i]];
        }

        return out;
    }

    private static String base64Encode(String source) {
        String retVal = "";
        // Null or empty input gives an empty string.
        if (source != null && source.length() > 0) {
            try {
                retVal = Base64.encodeToString(source.getBytes("utf-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException ex) {
                throw new RuntimeException(ex);
            }
        }

        return retVal;
    }

    public static String buildSignWithOffset(String appKey, String userAccount, long timeStamp) {
        Preconditions.checkNotEmpty("appKey is null or empty.", appKey);
        Preconditions.checkNotEmpty("userAccount is null or empty.", userAccount);
        String retVal;
        try {
            // Same as buildSign except that 5 is added to the timestamp before it is joined.
            String message = appKey + (timeStamp + 5L) + userAccount;
            retVal = md5Hex(URLEncoder.encode(message.toUpperCase(Locale.ENGLISH), "utf-8"));
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }

        return retVal;
    }

    private static String sha256Hex(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hex = digest.digest(input.getBytes("UTF-8"));
            return toHexString(hex);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }
}

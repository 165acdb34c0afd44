/*
 * Hashes a string with MD5 and hex-encodes the 16 digest bytes one nibble at a time.
 */
package com.mobile.components.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    /**
     * MD5 of the UTF-8 bytes of data, as 32 lower-case hex characters.
     */
    public static String md5Hex(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // High nibble first; the mask drops the sign bits. For example, byte -85 (0xAB)
                // gives 'a' then 'b', and 0x05 gives '0' then '5', so the output is always 32
                // characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this case is rethrown unchecked instead of
            // being declared.
            throw new IllegalStateException(e);
        }
    }
}

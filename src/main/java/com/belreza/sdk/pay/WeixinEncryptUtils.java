/*
 * Builds signature bytes by MD5-hashing part of a salted string and encoding the digest as
 * lowercase hex.
 */
package com.belreza.sdk.pay;

import java.security.MessageDigest;

public class WeixinEncryptUtils {

    // MD5 hex of characters 1..8 of the salted input, as bytes
    public static byte[] buildSignBytes(String prefix, int number, String packageName) {
        StringBuffer buffer = new StringBuffer();
        if (prefix != null)
            buffer.append(prefix);
        buffer.append(number).append(packageName).append("mMcShCsTr");
        // The appended number and fixed suffix guarantee at least ten characters. So substring(1,
        // 9) always takes eight characters, skipping the first, and the 32-character hex digest is
        // returned as default-charset bytes.
        return md5Hex(buffer.toString().substring(1, 9).getBytes()).getBytes();
    }


    public static final String md5Hex(byte[] data) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] hash = digest.digest();
            int length = hash.length;
            char[] hexChars = new char[length * 2];
            int pos = 0;
            for (int k = 0; k < length; k++) {
                int b = hash[k];
                // The shift binds before the mask, so for the byte 0xFF (int -1) both nibbles are
                // 15 and the pair written is "ff".
                hexChars[pos++] = hexDigits[0xF & b >>> 4];
                hexChars[pos++] = hexDigits[b & 0xF];
            }
            return new String(hexChars);
        } catch (Exception e) {
        }
        // Reached when the MD5 digest cannot be obtained; the exception is swallowed.
        return null;
    }

}

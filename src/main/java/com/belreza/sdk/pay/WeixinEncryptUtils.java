package com.belreza.sdk.pay;

import java.security.MessageDigest;

public class WeixinEncryptUtils {

    // MD5 hex of characters 1..8 of the salted input, as bytes
    public static byte[] buildSignBytes(String prefix, int number, String packayname) {
        StringBuffer buffer = new StringBuffer();
        if (prefix != null)
            buffer.append(prefix);
        buffer.append(number).append(packayname).append("mMcShCsTr");
        return md5Hex(buffer.toString().substring(1, 9).getBytes()).getBytes();
    }


    public static final String md5Hex(byte[] data) {
        char[] hexDigits = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] hash = digest.digest();
            int length = hash.length;
            char[] hexChars = new char[length * 2];
            int pos = 0;
            for (int k = 0; k < length; k++) {
                int b = hash[k];
                int next = pos + 1;
                hexChars[pos] = hexDigits[(0xF & b >>> 4)];
                pos = next + 1;
                hexChars[next] = hexDigits[(b & 0xF)];
            }
            String str = new String(hexChars);
            return str;
        } catch (Exception e) {
        }
        return null;
    }

}

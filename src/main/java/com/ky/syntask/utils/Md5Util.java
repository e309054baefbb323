/*
 * Computes a salted MD5 digest as 32 hex characters.
 */
package com.ky.syntask.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 32位加密
 */

public class Md5Util {
    /**
     * 转MD5
     *
     * @param source 加密串
     */
    public static String md5(String source) {
        // Null becomes an empty string, and the global salt is always appended before hashing.
        source = source == null ? "" : source;
        source = source + AppGlobal.signSalt;
        String md5;
        StringBuffer sb = new StringBuffer();

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform's default charset.
            byte[] byt = source.getBytes();
            byte[] bytes = md.digest(byt);
            for (byte b : bytes) {
                // Masking with 0xFF avoids sign extension on negative bytes, and single digits are
                // padded, so byte 0x0A becomes "0a".
                String rep = Integer.toHexString(b & 0xFF);
                if (rep.length() == 1) {
                    rep = "0" + rep;
                }
                sb.append(rep);
            }
            md5 = sb.toString();
            // The result is uppercase; CommonProtocol lowercases it again before sending.
            md5 = md5.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable the result is an empty string rather than an exception.
            md5 = "";
        }
        return md5;
    }
}

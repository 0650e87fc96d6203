/*
 * Holds two string helpers, an MD5 hex digest of UTF-8 text and UTF-8 URL encoding; both return ""
 * for null input or on failure.
 */
package com.tortebex.team.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class MD5 {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, or "" if it can't be computed.
     */
    public static String string2Md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0 to 255, so byte -1 prints as "ff"; every byte gives two digits,
                // 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * URL-encodes with UTF-8; null gives "".
     */
    public static String urlEncoded(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Encodes in form style, so "a b" becomes "a+b".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}

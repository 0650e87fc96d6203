/*
 * Encrypts text with AES in ECB mode with PKCS5 padding and returns the result in Base64.
 * encryptOppo uses the class key and encryptXiaoMi uses the caller's secret, both through encrypt.
 */
package com.tortebex.team.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding encryption for the channel uploads, Base64 output. Failure gives "".
 */
public class AesUtils {

    private static final String OPPO_KEY = "YOUR_OPPO_AESKEY";

    public static String encryptOppo(String content) {
        return encrypt(content, OPPO_KEY);
    }

    public static String encryptXiaoMi(String content, String secret) {
        return encrypt(content, secret);
    }

    private static String encrypt(String content, String key) {
        // Null content or an empty key returns "" without touching the cipher.
        if (content == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are used directly, so they must be 16, 24 or 32 bytes long;
            // otherwise init throws and the result is "".
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            byte[] bytes = cipher.doFinal(content.getBytes("UTF-8"));
            // NO_WRAP keeps the output on one line.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}

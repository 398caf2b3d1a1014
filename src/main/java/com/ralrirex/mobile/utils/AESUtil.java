/*
 * Encrypts a string with AES under a string key and returns the result as Base64 text, logging and
 * returning null if anything fails.
 */
package com.ralrirex.mobile.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    /**
     * AES/ECB/PKCS5Padding with the key's bytes as given; Base64 out, null on failure.
     */
    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are used as they are, so init throws unless there are 16, 24
            // or 32 of them; that lands in the catch like any other failure.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            // NO_WRAP keeps the Base64 output on one line.
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.i("encrypt fail " + e);
            return null;
        }
    }
}

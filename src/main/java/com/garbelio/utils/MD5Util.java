/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, or an empty
 * string if MD5 or UTF-8 is unavailable.
 */
package com.garbelio.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static final String TAG = MD5Util.class.getName();

    /* *
     * 将字符串进行MD5加密
     */
    public static final String encryptPwdByMd5(String input) {
        StringBuilder resultBuffer = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] temp = md5.digest(input.getBytes("UTF8"));
            for (int i=0; i<temp.length; i++) {
                // OR-ing with 0xFFFFFF00 forces eight hex digits, and substring(6) keeps the last
                // two, so byte 0x0A becomes "0a" rather than "a".
                resultBuffer.append(Integer.toHexString(0xFFFFFF00 | temp[i] & 0xFF).substring(6));
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "encrypt pwd failed." ,e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "encrypt pwd failed." ,e);
        }
        return resultBuffer.toString();
    }
}

/*
 * Decodes a Base64 server payload and decrypts it with DES in ECB mode with PKCS5 padding under a
 * fixed shared key. It returns the UTF-8 text, or null when the input is null or any step fails.
 */
package com.garbelio.utils;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 服务器返回的数据为 Base64(DES/ECB/PKCS5Padding(json)), 在此解密
 */
public class DesUtils {

    private static final String TAG = "DesUtils";
    //与服务器约定的密钥
    private static final String KEY = "flowgift";

    public static String decrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            // The key is rebuilt on every call from the ASCII bytes of KEY; DESKeySpec takes its
            // first eight bytes.
            SecretKey key = SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.US_ASCII)));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, a wrong key and bad padding all land here; the error is logged and
            // swallowed, so callers only ever see null.
            Log.e(TAG, "decrypt failed", e);
            return null;
        }
    }
}

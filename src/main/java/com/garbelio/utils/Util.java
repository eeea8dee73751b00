/*
 * Holds a process-wide click throttle and a reader for the error log kept on external storage.
 */
package com.garbelio.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class Util {
    private static final String TAG = "SDK_Sample.Util";
    private static final int MAX_DECODE_PICTURE_SIZE = 1280 * 720 * 3;

    /**
     * Static, so the 5-second window is shared by every caller in the process rather than kept per
     * button. It starts at 0, so the first click always passes.
     */
    private static long lastClicktime;

    // Returns true if called again within 5 seconds of the last accepted click
    public static boolean checkfast(Context ctx) {
        Log.i(TAG, "checkfast");
        boolean isFast = false;
        Log.i(TAG, "//////lastClick：=" + lastClicktime);
        Log.i(TAG, "//////当前：=" + System.currentTimeMillis());
        Log.i(TAG, "//////时间差：=" + (System.currentTimeMillis() - lastClicktime));
        // Only accepted clicks move lastClicktime, so repeated taps don't extend the window. With
        // a click accepted at t, a tap at t+4000 is rejected and one at t+5001 passes.
        if (System.currentTimeMillis() - lastClicktime <= 5000) {
            Toast.makeText(ctx, "点击太快啦", Toast.LENGTH_SHORT).show();
            isFast = true;
        } else {
            lastClicktime = System.currentTimeMillis();
            Log.i(TAG, "//////*******lastClick：=" + lastClicktime);
        }
        return isFast;
    }

    // Reads and deletes the stored error log, or returns null if there is none
    public static String getErrorLog() {
        // The directory is created if it is absent, so the later exists check on error.log alone
        // decides whether null is returned.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/newflowgift/throw/";
        File file = null;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, "error.log");
            if (file != null && file.exists()) {

                // Read in 1024-byte chunks into memory, so the whole log is held as a single
                // string.
                FileInputStream fis = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }

                fis.close();
                file.delete();
                // toString() decodes the bytes with the platform default charset.
                return byteArrayOutputStream.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

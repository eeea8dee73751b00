/*
 * Static helpers that read this app's version from the package manager, log the user out and show
 * toasts. The version helpers swallow any exception and fall back to an empty name or a zero code.
 */
package com.garbelio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgift.LoginActivity;
import com.garbelio.widget.FlowgiftApplication;

public class AppUtils {

    /**
     * 关于版本信息
     */
    public static String getVersionName(Context mContext) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Unlike getVersionName, it takes no context and reads the package of
     * FlowgiftApplication.getInstance().
     */
    public static int getVersionCode() {

        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = FlowgiftApplication.getInstance().getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(FlowgiftApplication.getInstance().getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * 退出登录
     */
    public static void logOut(Activity context) {
        // Only these four stored settings (login flag, token, call image, user type) are reset by
        // this method.
        ConfigSpUtil cf = new ConfigSpUtil(context);
        cf.setIsLogin(false);
        cf.setToken("");
        cf.setUserCallImg("");
        cf.setUserType("");
        // The login screen is started before finish(), so the user lands on login instead of going
        // back to the finished screen.
        context.startActivity(new Intent(context, LoginActivity.class));
        context.finish();
    }

    /**
     * long toast
     *
     * @param context
     * @param toast
     */
    public static void showLongToast(Activity context, String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
    }

    /**
     * Both overloads of each toast helper behave the same; the Activity one is chosen when the
     * argument's static type is Activity.
     */
    public static void showLongToast(Context context, String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
    }

    /**
     * short toast
     *
     * @param context
     * @param toast
     */
    public static void showShortToast(Activity context, String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }
}

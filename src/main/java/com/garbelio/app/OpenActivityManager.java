/*
 * Static helpers that build an explicit Intent for a given activity class and start it. They can
 * carry one Bundle under a key the caller chooses, and can go through startActivityForResult so
 * the calling activity's onActivityResult receives requestCode.
 */
package com.garbelio.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class OpenActivityManager {
    public static void openActivity(Context context, Class<?> c,
            Bundle bundle, String bundleName) {
        Intent mNewIntent = new Intent(context, c);
        // The target activity must read the Bundle back with the same bundleName key.
        mNewIntent.putExtra(bundleName, bundle);
        context.startActivity(mNewIntent);
    }

    public static void openActivityForResult(Activity activity, Class<?> c,
            int requestCode) {

        Intent mNewIntent = new Intent(activity, c);
        activity.startActivityForResult(mNewIntent, requestCode);

    }

    public static void openActivityForResult(Activity activity, Class<?> c,
            Bundle bundle, String bundleName, int requestCode) {

        Intent mNewIntent = new Intent(activity, c);
        mNewIntent.putExtra(bundleName, bundle);
        activity.startActivityForResult(mNewIntent, requestCode);

    }
}

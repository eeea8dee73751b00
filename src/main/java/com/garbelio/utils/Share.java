/*
 * Opens the ShareSDK one-key share panel for an activity record, and initialises the SDK first on
 * every call.
 */
package com.garbelio.utils;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garbelio.bean.POJOActivi;
import com.qiniu.android.R;

public class Share {

    private static final String TAG = "Share";

    public void showActiviShare(Context ctx,POJOActivi mPojoActivi, PlatformActionListener listener) {
        ShareSDK.initSDK(ctx);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(mPojoActivi.getTitle());
        oks.setTitleUrl(mPojoActivi.getUrl());

        // The share text is the title followed directly by the url, with no separator. The site
        // name comes from the R class imported from com.qiniu.android.
        oks.setText(mPojoActivi.getTitle()+mPojoActivi.getUrl());
        oks.setImageUrl(mPojoActivi.getHorizontal_pic());

        oks.setUrl(mPojoActivi.getUrl());
        oks.setSite(ctx.getString(R.string.app_name));
        oks.setCallback(listener);

        oks.show(ctx);
    }

}

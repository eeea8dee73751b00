/*
 * Binds a list of POJOApkApp items to item_app rows, showing title, rule, a points line and an
 * icon loaded through Universal Image Loader. Each bind attaches a fresh MyOnclickLintenet holding
 * that row's item. A click on the row opens AppDetailActivity with the item as an extra, and a
 * click on the download button hands the item to UpdateManager. setApkApps swaps the data and
 * redraws, and a null list counts as empty.
 */
package com.garbelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbelio.bean.POJOApkApp;
import com.garbelio.flowgift.AppDetailActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.utils.UpdateManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AppAdapter extends BaseAdapter {

    private static final String TAG = AppAdapter.class.getName();
    //数据源
    private List<POJOApkApp> mAppData = null;
    //上下文信息
    private Context mContext = null;
    /**
     * One listener is reused for every row. Its fade-in record lives in a static list inside
     * AnimateFirstDisplayListener.
     */
    private ImageLoadingListener animateFirstListener =new AnimateFirstDisplayListener();

    public AppAdapter(Context aContext, List<POJOApkApp> aAppData) {
        this.mContext = aContext;
        this.mAppData = aAppData;
    }

    /**
     * Swaps the data source and asks the list to redraw. Null is accepted because getCount then
     * reports 0.
     */
    public void setApkApps(List<POJOApkApp> mAppData) {
        this.mAppData = mAppData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mAppData == null) ? 0 : mAppData.size();
    }

    @Override
    public Object getItem(int aPosition) {
        return null;
    }

    @Override
    public long getItemId(int aPosition) {
        return 0;
    }

    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
        ViewHolder vh = new ViewHolder();
        if (aConvertView == null) {
            aConvertView = View.inflate(mContext, R.layout.item_app, null);
            //初始化条目组件
            vh.logo = (ImageView) aConvertView.findViewById(R.id.app_logo);
            vh.name = (TextView) aConvertView.findViewById(R.id.app_name);
            vh.appDown = (Button) aConvertView.findViewById(R.id.app_down);
            vh.des = (TextView) aConvertView.findViewById(R.id.app_des);
            vh.integral = (TextView) aConvertView.findViewById(R.id.app_integral);
            aConvertView.setTag(vh);
        } else {
            vh = (ViewHolder) aConvertView.getTag();
        }
        POJOApkApp pojoApkApp = mAppData.get(aPosition);
        vh.name.setText(pojoApkApp.getTitle());
        // The item is also stored in the name and button tags, so code holding only those views
        // can get back the bound POJOApkApp.
        vh.name.setTag(pojoApkApp);
        vh.des.setText(pojoApkApp.getRule());
        vh.integral.setText("下载此应用可获得" + pojoApkApp.getIntegral() + "积分");
        vh.appDown.setTag(pojoApkApp);
        // A new listener per bind captures the current item, so a recycled row acts on the app it
        // now shows, not on the app it showed before.
        vh.appDown.setOnClickListener(new MyOnclickLintenet(pojoApkApp));
        Log.d(TAG,"PICURL = "+pojoApkApp.getThumbnail_url());
        //加载Icon
        ImageLoader.getInstance().displayImage(pojoApkApp.getThumbnail_url(), vh.logo, animateFirstListener);
        // The whole row gets a listener too. It opens the detail page only when the root view's id
        // is app_item, as onClick checks.
        aConvertView.setOnClickListener(new MyOnclickLintenet(pojoApkApp));
        return aConvertView;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the URIs already faded in are shared by every adapter using
         * this class and survive row recycling. The list only grows.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Fades in for 500 ms only the first time a URI finishes loading. Later loads of
                // the same URI, such as after scrolling back, show without animation. Loads that
                // end with a null bitmap are ignored.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    class MyOnclickLintenet implements View.OnClickListener {
        POJOApkApp mPojoApkApp;
        public MyOnclickLintenet(POJOApkApp aApp) {
            mPojoApkApp = aApp;
        }
        @Override
        public void onClick(View v) {
            // The clicked view's id picks the action, so one listener class serves both the row
            // and the download button.
            if (v.getId() == R.id.app_item) {
                //启动应用详情页
                Intent intent = new Intent(mContext, AppDetailActivity.class);
                // The item travels under the key POJOApkApp, which requires the class to be
                // Serializable or Parcelable.
                intent.putExtra("POJOApkApp", mPojoApkApp);
                mContext.startActivity(intent);
            }
            if (v.getId() == R.id.app_down) {
                //下载安装文件
                UpdateManager updateManager = UpdateManager.getUpdateManager();
                // Passes the item and its id, with this adapter's context, to the UpdateManager
                // returned by getUpdateManager.
                updateManager.downloadApk(mPojoApkApp, mPojoApkApp.getId(), mContext);
            }
        }
    }

    class ViewHolder {
        public ImageView logo;
        public TextView name;
        public TextView des;
        public TextView integral;
        public Button appDown;
    }

}

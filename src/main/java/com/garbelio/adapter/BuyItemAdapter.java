/*
 * Shows purchase history entries in item_buy_history rows, each with a shortened title, purchase
 * date, status text and icon. Rows are recycled through a ViewHolder kept in the view tag. Icons
 * load through Universal Image Loader with a one-time fade-in per URI. setList replaces the data
 * and redraws. Row clicks all go to this adapter's own onClick.
 */
package com.garbelio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbelio.bean.BuyHistoryProductsPOJO;
import com.garbelio.flowgifthenan.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 购买历史List Adapter
 */
public class BuyItemAdapter extends BaseAdapter implements View.OnClickListener {

    //数据源
    private List<BuyHistoryProductsPOJO> list;
    //上下文信息
    private Context mContext = null;

    public BuyItemAdapter(Context aContext, List<BuyHistoryProductsPOJO> aList) {
        mContext = aContext;
        list = aList;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so setList(null) clears the view.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int aPosition) {
        return aPosition;
    }

    @Override
    public long getItemId(int aPosition) {
        return aPosition;
    }

    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {

        ViewHolder vh = new ViewHolder();
        if (aConvertView == null) {
            aConvertView = View.inflate(mContext, R.layout.item_buy_history, null);
            vh.itemCheck = (CheckBox) aConvertView.findViewById(R.id.item_check);
            vh.logo = (ImageView) aConvertView.findViewById(R.id.item_logo1);
            //流量大小
            vh.size = (TextView) aConvertView.findViewById(R.id.item_size);
            //订单时间
            vh.time = (TextView) aConvertView.findViewById(R.id.item_date);
            //订单状态
            vh.state = (TextView) aConvertView.findViewById(R.id.item_state);
            aConvertView.setTag(vh);
        } else {
            vh = (ViewHolder) aConvertView.getTag();
        }
        final BuyHistoryProductsPOJO itemData = list.get(aPosition);

        //设置订单大小
        String tv = itemData.getTitle();
        // Titles longer than 11 characters become the first 10 plus "...". A 12-character title
        // therefore shows as 13 characters, while a title of exactly 11 is shown whole.
        if (tv != null && tv.length() > 11) {
            tv = tv.substring(0, 10) + "...";
        }

        vh.size.setText(tv);
        //设置订单时间
        vh.time.setText(String.format("购买日期：%s", itemData.getCreate_date()));
        String stateStr = "未知";
        // Maps status 0 to buying, 1 to success and -1 to failed. Any other value keeps the 未知
        // default.
        switch (itemData.getStatus()) {
            case 0:
                stateStr = "购买中";
                break;
            case 1:
                stateStr = "购买成功";
                break;
            case -1:
                stateStr = "购买失败";
                break;
        }
        //订单状态
        vh.state.setText(stateStr);

        //订单时间
        vh.time.setText(String.format("购买日期：%s", itemData.getCreate_date()));

        //加载ICON
        ImageLoader.getInstance().displayImage(itemData.getPic_url(), vh.logo ,animateFirstListener);
        //添加选中状态监听
        vh.itemCheck.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });
        // One handler, this adapter, receives clicks from every row.
        aConvertView.setOnClickListener(this);
        return aConvertView;
    }

    /**
     * 设置适配器数据
     *
     * @param list
     */
    public void setList(List<BuyHistoryProductsPOJO> list) {
        // Keeps the caller's list reference and triggers a redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
    }

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the record of faded-in URIs is shared by every
         * BuyItemAdapter and survives recycling. It only grows.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    class ViewHolder {
        public CheckBox itemCheck;
        public ImageView logo;
        public TextView size;
        public TextView time;
        public TextView state;
    }
}

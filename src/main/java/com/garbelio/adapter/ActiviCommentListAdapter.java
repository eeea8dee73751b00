/*
 * Shows POJOComment items in item_activi_comment rows and recycles each row through a ViewHolder
 * kept in its tag. getView inflates a new row and binds its holder once through initItemView.
 * setItemData then fills the row with a masked phone number, the first 11 characters of the
 * creation time and the comment text.
 */
package com.garbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbelio.bean.POJOComment;
import com.garbelio.flowgifthenan.R;

import java.util.ArrayList;
import java.util.List;

public class ActiviCommentListAdapter extends BaseAdapter {

    private static final String TAG = ActiviCommentListAdapter.class.getName();
    /**
     * The constructor replaces this with its argument, so getCount and getView read the caller's
     * list and the initial empty list is dropped.
     */
    private List<POJOComment> mActiviesComment = new ArrayList<POJOComment>();
    private Context mContext;

    public ActiviCommentListAdapter(Context aContext, List<POJOComment> aActivis) {
        this.mContext = aContext;
        this.mActiviesComment = aActivis;
    }

    @Override
    public int getCount() {
        return mActiviesComment.size();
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
        POJOComment itemData = mActiviesComment.get(aPosition);
        ViewHolder viewHolder;
        // A null convert view means a new row. It is inflated and its child views are looked up
        // once and stored in the tag, so a recycled row skips findViewById.
        if (aConvertView == null) {
            aConvertView = LayoutInflater.from(mContext).inflate(R.layout.item_activi_comment,
                    null);
            viewHolder = new ViewHolder();
            initItemView(viewHolder, aConvertView);
            aConvertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) aConvertView.getTag();
        }
        setItemData(viewHolder, itemData);
        return aConvertView;
    }

    /**
     * 初始化活动列表Item里面的组件
     *
     * @param viewHolder
     * @param aConvertView
     */
    private void initItemView(ViewHolder viewHolder, View aConvertView) {
        viewHolder.name = (TextView) aConvertView.findViewById(R.id.activi_comment_item_name);
        viewHolder.time = (TextView) aConvertView.findViewById(R.id.activi_comment_item_time);
        // The icon is looked up here, but setItemData never sets it, so it shows what the layout
        // defines.
        viewHolder.icon = (ImageView) aConvertView.findViewById(R.id.activi_comment_item_icon);
        viewHolder.describe = (TextView) aConvertView
                .findViewById(R.id.activi_comment_item_describe);
    }

    /**
     * 加载评论列表Item的数据
     *
     * @param viewHolder
     * @param anItemData
     */
    private void setItemData(ViewHolder viewHolder, POJOComment anItemData) {
        String name = anItemData.getPhone();
        // Masks the middle of the phone number. The first part reduces to substring(0, 3), four
        // stars stand in for indices 3 to 6, and the text from index 7 onward is kept. An 11-digit
        // number becomes its first 3 digits, ****, and its last 4. The phone must have at least 7
        // characters, or substring throws.
        name = name.substring(0, name.length() - name.substring(3).length()) // 前三位
                + "****" // 4个星星
                + name.substring(7);// 第八位起的其余部分
        viewHolder.name.setText(name);
        String time = anItemData.getCreate_date();
        // Keeps the first 11 characters, so the time string must be at least that long. For a
        // value shaped yyyy-MM-dd HH:mm:ss, this is the date plus the space after it.
        CharSequence showTime = time.subSequence(0, 11);
        viewHolder.time.setText(showTime);
        viewHolder.describe.setText(anItemData.getContent());
    }

    static class ViewHolder {
        public TextView name; // 名字
        public TextView time; // 时间
        public ImageView icon; // 图标
        public TextView describe; // 描述

    }

}

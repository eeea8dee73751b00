/*
 * Shows POJOFreeres entries in item_flow_query rows with a name, a total and a used amount. Rows
 * are recycled through a ViewHolder kept in the view tag. setList swaps the data and redraws.
 */
package com.garbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbelio.bean.POJOFreeres;
import com.garbelio.flowgifthenan.R;

import java.util.List;

/**
 * Item 适配器
 */
public class FlowQueryAdapter extends BaseAdapter {

    // 列表项布局填充器
    private LayoutInflater listContainer;
    private List<POJOFreeres> list;

    public FlowQueryAdapter(Context aContext, List<POJOFreeres> aList) {
        list = aList;
        //创建视图容器并设置上下文
        listContainer = LayoutInflater.from(aContext);
    }

    /**
     * 更新数据同时显示
     *
     * @param aList
     */
    public void setList(List<POJOFreeres> aList) {
        list = aList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
        POJOFreeres p = list.get(aPosition);
        ViewHolder viewHolder = null;
        if (aConvertView == null) {
            viewHolder = new ViewHolder();
            //获取list_item布局文件的视图
            aConvertView = listContainer.inflate(R.layout.item_flow_query, null);
            viewHolder.item_free_name = (TextView) aConvertView.findViewById(R.id.item_free_name);
            //总流量
            viewHolder.item_free_total = (TextView) aConvertView.findViewById(R.id.item_free_total);
            //已用流量
            viewHolder.item_free_used = (TextView) aConvertView.findViewById(R.id.item_free_used);
            aConvertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) aConvertView.getTag();
        }

        viewHolder.item_free_name.setText(p.getFree_name());
        // Both amounts are divided by 1024 twice, so 5242880 gives 5. If the getter returns an
        // integer type, the remainder is dropped and 1572864 shows as 1.
        viewHolder.item_free_total.setText(p.getFree_total() / 1024 / 1024 + "");
        viewHolder.item_free_used.setText(p.getFree_used() / 1024 / 1024 + "");
        return aConvertView;
    }

    class ViewHolder {
        public TextView item_free_name;
        public TextView item_free_total;
        public TextView item_free_used;
    }
}

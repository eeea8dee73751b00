/*
 * Lists other groupon offers on the order page, with each row showing a picture, a title and a
 * price with two decimals. Tapping a row serializes that groupon into a Bundle and opens
 * GroupPurchaseDetaliActivity through OpenActivityManager. Rows are reused when the list view
 * passes one back, but there is no holder, so child views are looked up again on every bind.
 */
package com.garbelio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbelio.app.OpenActivityManager;
import com.garbelio.bean.POJOGroupon;
import com.garbelio.flowgift.GroupPurchaseDetaliActivity;
import com.garbelio.flowgifthenan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 下单页 其他推荐团购
 */
public class OtherGroupPurchaseBuyAdapter extends BaseAdapter {

	private Context mContext;
	private List<POJOGroupon> mGroupons;

	public OtherGroupPurchaseBuyAdapter(Context context, List<POJOGroupon> groupons) {
		mContext = context;
		mGroupons = groupons;
	}

	@Override
	public int getCount() {
		// The list must not be null, because its size is read without a check.
		return mGroupons.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when there is no recycled row; otherwise the old row is refilled with
			// this position's data.
			convertView = View.inflate(mContext, R.layout.item_other_group_purchase, null);
		}
		final POJOGroupon groupon = mGroupons.get(position);
		// The image loader fills the ImageView asynchronously. The price uses the pattern "0.00",
		// so 12.5 shows as "￥12.50" and 8 shows as "￥8.00".
		ImageLoader.getInstance().displayImage(groupon.getPic_url(),
				(ImageView) convertView.findViewById(R.id.other_group_purchase_pic));
		((TextView) convertView.findViewById(R.id.other_group_purchase_title)).setText(groupon.getTitle());
		((TextView) convertView.findViewById(R.id.other_group_purchase_price))
				.setText("￥" + new DecimalFormat("0.00").format(groupon.getGroupon_price()));
		// The listener is set again on each bind, so a reused row opens the groupon it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The groupon goes in under key "intentid", and the bundle is handed on with
				// "bunderid"; the detail screen must use the same keys.
				bundle.putSerializable("intentid", groupon);
				OpenActivityManager.openActivity(mContext, GroupPurchaseDetaliActivity.class, bundle, "bunderid");
			}
		});
		return convertView;
	}
}

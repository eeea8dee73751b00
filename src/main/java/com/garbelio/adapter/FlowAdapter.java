/*
 * Feeds a list view with one row per POJOProduct, showing its image, title, price in yuan and data
 * amount in MB; tapping a row opens ProductDetaliActivity for that product. getView inflates a row
 * layout only when no recycled view is passed in, and keeps the row's child views in a ViewHolder
 * stored as the view's tag, so later binds skip the findViewById lookups.
 */
package com.garbelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbelio.bean.POJOProduct;
import com.garbelio.flowgift.ProductDetaliActivity;
import com.garbelio.flowgifthenan.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 流量包列表 Adapter
 */
public class FlowAdapter extends BaseAdapter {

	private Context mContext;
	private List<POJOProduct> mProducts;

	public FlowAdapter(Context context, List<POJOProduct> products) {
		mContext = context;
		mProducts = products;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing; the other
		// methods read the list directly.
		return mProducts != null ? mProducts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable if the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_flow, null);
			vh = new ViewHolder();
			vh.pic = (ImageView) convertView.findViewById(R.id.flow_item_pic);
			vh.title = (TextView) convertView.findViewById(R.id.flow_item_title);
			vh.price = (TextView) convertView.findViewById(R.id.flow_item_price);
			vh.flow = (TextView) convertView.findViewById(R.id.flow_item_flow);
			convertView.setTag(vh);
		} else {
			// A recycled view always carries a ViewHolder, because every inflated row gets one in
			// the branch above.
			vh = (ViewHolder) convertView.getTag();
		}
		// Final so the anonymous listener can capture it; the listener is replaced on each bind,
		// so a recycled row opens the product it now shows.
		final POJOProduct product = mProducts.get(position);
		ImageLoader.getInstance().displayImage(product.getPic_url(), vh.pic);
		vh.title.setText(product.getTitle());
		// A double concatenated to text keeps its Java form: 9.9 shows as "9.9元", and 10 shows as
		// "10.0元".
		vh.price.setText(product.getProduct_price() + "元");
		vh.flow.setText(product.getProduct_flow() + "MB");
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The detail screen must read the product under key "product" inside the bundle
				// passed as extra "productBundle".
				bundle.putSerializable("product", product);
				Intent intent = new Intent(mContext, ProductDetaliActivity.class);
				intent.putExtra("productBundle", bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView pic;
		public TextView title;
		public TextView price;
		public TextView flow;
	}
}

/*
 * Lists the user's own group-buy purchases, one row per POJOGroupon, showing the picture, title,
 * purchase status and purchase time. getView reuses a recycled row and its ViewHolder tag when one
 * is passed, and setItemData fills the row from the item at that position. Images load through the
 * shared ImageLoader with a listener that fades each URI in only on its first completed load.
 */
package com.garbelio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbelio.bean.POJOGroupon;
import com.garbelio.flowgifthenan.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyGroupPurchaseAdapter extends BaseAdapter {
	
	private static final String TAG = "MyGroupPurchaseAdapter";

	private Context mContext;
	private List<POJOGroupon> mGroupPurchase = new ArrayList<POJOGroupon>();
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public MyGroupPurchaseAdapter(Context context , List<POJOGroupon> groupPurchase){
		mContext = context;
		// Holds the caller's list by reference; the ArrayList set in the field initializer is
		// discarded here.
		mGroupPurchase = groupPurchase;
	}
	
	@Override
	public int getCount() {
		return mGroupPurchase.size();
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
	public View getView(int position, View contentView, ViewGroup arg2) {
		final POJOGroupon pojoGroupon = mGroupPurchase.get(position);
		ViewHolder viewHolder = null;
		// Rows are inflated from my_group_purchase only when no recycled view is passed in.
		if(contentView == null){
			contentView = LayoutInflater.from(mContext).inflate(R.layout.my_group_purchase, null);
			viewHolder = new ViewHolder();
			initItemView(viewHolder,contentView);
			contentView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) contentView.getTag();
		}
		setItemData(viewHolder,pojoGroupon);
		return contentView;
	}
	
	 static class ViewHolder {
		public ImageView icon;
		public TextView time;
		public TextView name;
		public TextView title;
		public TextView stutas;
		public TextView item_creat_time;
	}
	
	
	 private void initItemView(ViewHolder viewHolder, View view) {
		 viewHolder.icon = (ImageView) view.findViewById(R.id.home_group_purchase_header_list_item_icon);
		 viewHolder.name = (TextView) view.findViewById(R.id.home_group_purchase_header_list_item_name);
		 viewHolder.stutas = (TextView) view.findViewById(R.id.home_group_purchase_header_list_item_status);
		 viewHolder.item_creat_time = (TextView) view.findViewById(R.id.item_creat_time);
	 }
	 
	 private void setItemData(ViewHolder viewHolder, POJOGroupon pojoGroupon) {
		 // The status text is made visible on every bind, since a recycled row is reused with
		 // whatever state it last had.
		 viewHolder.stutas.setVisibility(View.VISIBLE);
		 Log.d(TAG, "pojoGroupon ="+pojoGroupon.toString());
		 ImageLoader.getInstance().displayImage(pojoGroupon.getPic_url(), viewHolder.icon, animateFirstListener);
		 viewHolder.name.setText(pojoGroupon.getTitle());
		 // Status codes map to labels: 1 for a completed purchase, 0 for one in progress and -1
		 // for a failed one.
		 if(pojoGroupon.getStatus()==1){
			 viewHolder.stutas.setText("购买成功");
		 }
		 if(pojoGroupon.getStatus()==0){
			 viewHolder.stutas.setText("购买中");
		 }
		 if(pojoGroupon.getStatus()==-1){
			 viewHolder.stutas.setText("购买失败");
		 }
		 // The creation date is appended exactly as returned, with no formatting, after a fixed
		 // purchase-time label.
		 viewHolder.item_creat_time.setText("购买时间"+pojoGroupon.getCreate_date());
	 }
	 
	 private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
			
			/**
			 * Every instance of this adapter shares this static list; a URI already in it is shown
			 * without the 500 ms fade.
			 */
			final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
			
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

}

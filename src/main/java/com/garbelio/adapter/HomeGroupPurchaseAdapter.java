/*
 * Binds a list of POJOGroupon deals to list rows. getView reuses a recycled row when it gets one,
 * keeping the row's child views in a ViewHolder stored as the view tag, and setItemData then fills
 * them from the deal at that position. Each bind sets a click listener that opens the detail
 * screen with that deal, loads the picture through the shared ImageLoader, and fills in the price,
 * buyer count, points and a status based on the current time.
 */
package com.garbelio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelio.app.OpenActivityManager;
import com.garbelio.bean.POJOGroupon;
import com.garbelio.flowgift.GroupPurchaseDetaliActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HomeGroupPurchaseAdapter extends BaseAdapter {
	
	private String TAG = "HomeGroupPurchaseAdapter";
	private Context mContext;
	private List<POJOGroupon> mGroupPurchase = new ArrayList<POJOGroupon>();
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * The list is kept by reference, not copied, so the caller's later changes to it show up once
	 * the adapter is notified; the empty ArrayList from the field initializer is replaced here.
	 */
	public HomeGroupPurchaseAdapter(Context context , List<POJOGroupon> groupPurchase){
		mContext = context;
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
		Log.d(TAG, "//////////////////POJOGroupon"+pojoGroupon);
		ViewHolder viewHolder = null;
		// Child views are inflated and looked up only for a new row; a recycled row already
		// carries its holder as its tag, so setItemData below must overwrite every value it shows.
		if(contentView == null){
			contentView = LayoutInflater.from(mContext).inflate(R.layout.item_group_purchase_header_list, null);
			viewHolder = new ViewHolder();
			initItemView(viewHolder,contentView);
			contentView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) contentView.getTag();
		}
		setItemData(viewHolder,pojoGroupon);
		return contentView;
	}
	
	/**
	 * Captures the deal at bind time, so a recycled row opens the deal it currently displays
	 * rather than the one it was first built for.
	 */
	class MyOnClickListener implements View.OnClickListener{
		private POJOGroupon mPojoGroupon;
		public MyOnClickListener(POJOGroupon pojoGroupon) {
			mPojoGroupon = pojoGroupon;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The detail screen receives the whole deal, serialized into the Bundle under the key
			// intentid; the Bundle itself is handed over under bunderid.
			bundle.putSerializable("intentid", mPojoGroupon);
			switch (v.getId()) {
				case R.id.home_group_purchase_header_list_item_layout:// 优惠详情
					OpenActivityManager.openActivity(mContext, GroupPurchaseDetaliActivity.class, bundle, "bunderid");
					break;
				default:
					break;
			}
		}
	}
	
	 class ViewHolder {
		public ImageView icon;
		public TextView name;
		public Button buy;
		public TextView momey;
		public TextView person_count;
		public TextView title;
		public TextView time;
		public RelativeLayout group_purchase_layout;
		public TextView score_text;
	}
	
	
	 private void initItemView(ViewHolder viewHolder, View view) {
		 viewHolder.icon = (ImageView) view.findViewById(R.id.home_group_purchase_header_list_item_icon);
		 viewHolder.name = (TextView) view.findViewById(R.id.home_group_purchase_header_list_item_name);
		 viewHolder.momey = (TextView) view.findViewById(R.id.home_group_purchase_header_list_item_momey);
		 viewHolder.person_count = (TextView) view.findViewById(R.id.home_group_purchase_header_list_item_person_count);
		 viewHolder.time = (TextView) view.findViewById(R.id.home_group_purchase_header_list_item_time);
		 viewHolder.group_purchase_layout = (RelativeLayout) view.findViewById(R.id.home_group_purchase_header_list_item_layout);
		 viewHolder.score_text = (TextView) view.findViewById(R.id.score_text);
	 }
	 
	 private void setItemData(ViewHolder viewHolder, POJOGroupon pojoGroupon) {
		 viewHolder.group_purchase_layout.setOnClickListener(new MyOnClickListener(pojoGroupon));
		 
		 ImageLoader.getInstance().displayImage(pojoGroupon.getPic_url(), viewHolder.icon, animateFirstListener);
		 
		 // Two fixed decimals after the currency sign: a price of 12.5 shows as ￥12.50 and 3 shows
		 // as ￥3.00.
		 DecimalFormat df = new DecimalFormat("0.00");
		 viewHolder.momey.setText("￥"+df.format(pojoGroupon.getGroupon_price()));
		 viewHolder.name.setText(pojoGroupon.getTitle());
		 viewHolder.person_count.setText(String.valueOf(pojoGroupon.getBuy_num())+"人购买");
		 viewHolder.score_text.setText("抢购可获得"+pojoGroupon.getIntegral()+"积分");
		 
		 // The time label compares now with the parsed end and start times. After the end it reads
		 // as ended, strictly between start and end as in progress, and before the start as not
		 // started.
		 long now_time = System.currentTimeMillis();
		 String end_time = pojoGroupon.getEnd_time();
		 String startTime = pojoGroupon.getStart_time();			 
		 if(now_time>DateUtils.parseData(end_time)){
			 viewHolder.time.setText("团购已结束");
		 }
		 else if(now_time<DateUtils.parseData(end_time)&&now_time>DateUtils.parseData(startTime)){ 
			 viewHolder.time.setText("团购进行中");
		 } 
		 else if(now_time<DateUtils.parseData(startTime)){
			 viewHolder.time.setText("团购未开始");
		 }  
	 }
	 
	 /**
	  * Fades an image in over 500 ms only the first time its URI finishes loading; the URI list is
	  * static, so every adapter instance shares it, and nothing here removes entries.
	  */
	 private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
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

/*
 * A home tab with two switchable panels: hot activities and today's group purchases. initView adds
 * a HomeActiviListView and a HomeGroupPurchaseView into their containers once, then selects the
 * activity panel. The two header labels act as toggles. Each click swaps the label colours and
 * backgrounds and shows one container while hiding the other, so exactly one panel is visible.
 */
package com.garbelio.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbelio.flowgifthenan.R;
import com.garbelio.widget.HomeActiviListView;
import com.garbelio.widget.HomeGroupPurchaseView;

public class HotActivityFragment extends Fragment implements View.OnClickListener{
	private static final String TAG = HotActivityFragment.class.getName();
	private View rootView;
	private TextView mPopular_activity;//热门活动
	private TextView mToday_group_purchase;//今日团购
	/**
	 * Holds the HomeActiviListView. Visible only while the hot-activity label is selected.
	 */
	private RelativeLayout mActivi;
	private RelativeLayout mGroup_Purchase;//团购
	private RelativeLayout rLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home,container, false);
		initView();
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Views must be looked up before hotActivi runs, because it styles both labels and sets both
	 * containers' visibility.
	 */
	private void initView() {
		mActivi = (RelativeLayout) rootView.findViewById(R.id.home_activi_list_layout);
		mGroup_Purchase = (RelativeLayout) rootView.findViewById(R.id.home_group_purchase_list_layout);
		mPopular_activity = (TextView) rootView.findViewById(R.id.tv_home_activit_list);
		mPopular_activity.setOnClickListener(this);
		mToday_group_purchase = (TextView) rootView.findViewById(R.id.tv_home_group_purchase_list);
		mToday_group_purchase.setOnClickListener(this);
		addActiviAndGroupPurchase();
		hotActivi();
	}
	
	/**
	 * Both child views are built with the host activity as context and stay attached. Switching
	 * tabs only changes visibility.
	 */
	private void addActiviAndGroupPurchase() {
		HomeActiviListView homeListview = new HomeActiviListView(getActivity());
		HomeGroupPurchaseView homeGroupPurchaseView = new HomeGroupPurchaseView(getActivity());
		mActivi.addView(homeListview);
		mGroup_Purchase.addView(homeGroupPurchaseView);
	}
	
	/**
	 * Selected state for the activity label: highlight text and "click" background on it, plain
	 * white styling on the other label.
	 */
	private void hotActivi(){
		mPopular_activity.setTextColor(getResources().getColor(R.color.bar_top_text_color));
		mPopular_activity.setBackgroundResource(R.drawable.hot_activity_click);
		mToday_group_purchase.setTextColor(getResources().getColor(R.color.white));
		mToday_group_purchase.setBackgroundResource(R.drawable.group_purchase);
		mActivi.setVisibility(View.VISIBLE);
		mGroup_Purchase.setVisibility(View.GONE);
	}
	/**
	 * Mirror of hotActivi, selecting the group-purchase label and container instead.
	 */
	private void todayGroupPurchase(){
		mPopular_activity.setTextColor(getResources().getColor(R.color.white));
		mPopular_activity.setBackgroundResource(R.drawable.hot_activity);
		mToday_group_purchase.setTextColor(getResources().getColor(R.color.bar_top_text_color));
		mToday_group_purchase.setBackgroundResource(R.drawable.group_purchase_click);
		mActivi.setVisibility(View.GONE);
		mGroup_Purchase.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		// Ids other than the two labels fall through without a change.
		switch (v.getId()) {
		case R.id.tv_home_activit_list:
			hotActivi();
			break;
		case R.id.tv_home_group_purchase_list:
			todayGroupPurchase();
			break;
		}
		
	}
	
}

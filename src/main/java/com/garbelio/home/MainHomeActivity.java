/*
 * Main screen: a ViewPager of tab fragments with a row of icon tabs. onCreate registers the
 * activity in FActivity.appList, builds the views, runs the update check and then isLogin. isLogin
 * either redirects to LoginActivity or builds the fragment list for the stored user type. User
 * type "0" gets four pages including flow query, and type "1" gets three with the flow tab hidden.
 * Page swipes and icon taps both drive the same highlighting: resetImg clears all four icons, then
 * the current tab's "click" drawable is set. onNewIntent repeats the login check, and onDestroy
 * unregisters from appList.
 */
package com.garbelio.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbelio.abstracts.FActivity;
import com.garbelio.adapter.MyPageAdapter;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgift.LoginActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.service.PushService;
import com.garbelio.utils.UpdateManager;

import java.util.ArrayList;
import java.util.List;

//主界面
public class MainHomeActivity extends FragmentActivity implements View.OnClickListener{
	private static final String TAG = "MainHomeActivity"; 
	private LinearLayout id_tab_activty;//热门活动
	private LinearLayout id_tab_shop;//购物
	private LinearLayout id_tab_flow_query;//流量查询
	private LinearLayout id_tab_mine;//我的

	private ImageView id_tab_activty_image;//热门活动
	private ImageView id_tab_shop_img;//购物
	private ImageView id_tab_flow_query_image;//流量查询
	private ImageView id_tab_mine_image;//我的

	/**
	 * Only ever initialised here. No code in this class reads or adds to it.
	 */
	private List<View> mViews = new ArrayList<View>();
	private ViewPager mViewPager;
	/**
	 * Built by initFragment. Its size, 4 or 3, is how the page listener tells the two user types
	 * apart.
	 */
	private List<Fragment> fragmentList;
	/**
	 * Assigned in isLogin before any click listener is set, so onClick always sees a value.
	 */
	private ConfigSpUtil cf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log.d(TAG,"onCreate");
		FActivity.appList.add(this);
		// Must precede setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_main);
		initView();
		updata();
		isLogin();
	}
	
	/**
	 * Also reached from onNewIntent, so the list is cleared first. Otherwise a second call would
	 * append another set of fragments, for example 8 instead of 4.
	 */
	private void isLogin() {
		cf = new ConfigSpUtil(this);
		if(cf.getIsLogin()){
			if(fragmentList.size()> 0){
				Log.d(TAG, "TYPE = " + cf.getUserType() + ",SIZE = " + fragmentList.size());
				fragmentList.clear();
				Log.d(TAG, "TYPE = " + cf.getUserType() + ",SIZE = " + fragmentList.size());
			}
			initFragment();
			initEvent();
			// PushService is started only for a logged-in user, and again on each repeated check.
			startService(new Intent(this,PushService.class));
		}else{
			Log.d(TAG, " mian is Login = false");
			// This activity is not finished here, so it stays behind the login screen.
			startActivity(new Intent(this, LoginActivity.class));
		}
		
	}

	private void updata() {
		UpdateManager.getUpdateManager().checkAppUpdate(this,false);
		
	}

	private void initEvent() {
		id_tab_activty_image.setOnClickListener(this);
		id_tab_shop_img.setOnClickListener(this);
		id_tab_flow_query_image.setOnClickListener(this);
		id_tab_mine_image.setOnClickListener(this);

		// Replaces any listener from an earlier isLogin call rather than adding another.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int index)
			{
				// The current item is read from the pager instead of using index. The meaning of
				// page 2 depends on list size: flow query with 4 pages, mine with 3.
				int currentItem = mViewPager.getCurrentItem();
				if(fragmentList.size() == 4){
					switch (currentItem)
					{
					case 0:
						Log.d(TAG, "PAGE 0");
						resetImg();
						id_tab_activty_image.setImageResource(R.drawable.home_group_purchase_click);
						break;
					case 1:
						Log.d(TAG, "PAGE 1");
						resetImg();
						id_tab_shop_img.setImageResource(R.drawable.home_shop_click);
						break;
					case 2:
						Log.d(TAG, "PAGE 2");
						resetImg();
						// Calling resetImg twice has the same effect as once.
						resetImg();
						id_tab_flow_query_image
						.setImageResource(R.drawable.home_flowquery_click);
						break;
					case 3:
						Log.d(TAG, "PAGE 3");
						resetImg();
						id_tab_mine_image.setImageResource(R.drawable.home_mine_click);
						break;
					}
				}else if(fragmentList.size() == 3){
					switch (currentItem)
					{
					case 0:
						Log.d(TAG, "type 1 ,PAGE 0");
						resetImg();
						id_tab_activty_image.setImageResource(R.drawable.home_group_purchase_click);
						break;
					case 1:
						Log.d(TAG, "type 1 ,PAGE 1");
						resetImg();
						id_tab_shop_img.setImageResource(R.drawable.home_shop_click);
						break;
					case 2:
						Log.d(TAG, "type 1 ,PAGE 2");
						resetImg();
						id_tab_mine_image.setImageResource(R.drawable.home_mine_click);
						break;
					}
				}
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});

	}

	private void initView()
	{

		id_tab_activty = (LinearLayout) findViewById(R.id.id_tab_activty);
		id_tab_shop = (LinearLayout) findViewById(R.id.id_tab_shop);
		id_tab_flow_query = (LinearLayout) findViewById(R.id.id_tab_flow_query);
		id_tab_mine = (LinearLayout) findViewById(R.id.id_tab_mine);
		

		id_tab_activty_image = (ImageView) findViewById(R.id.id_tab_activty_image);
		id_tab_shop_img = (ImageView) findViewById(R.id.id_tab_shop_img);
		id_tab_flow_query_image = (ImageView) findViewById(R.id.id_tab_flow_query_image);
		id_tab_mine_image = (ImageView) findViewById(R.id.id_tab_mine_image);

		mViewPager = (ViewPager) findViewById(R.id.id_viewpage);
		fragmentList = new ArrayList<>();
	}

	/**
	 * Only user types "0" and "1" are handled. Any other type leaves the list empty and sets no
	 * adapter.
	 */
	private void initFragment() {
		MyPageAdapter adapter = new MyPageAdapter(getSupportFragmentManager());
		if (cf.getUserType().equals("0")) {
			Log.d(TAG, " type = 0");
			HotActivityFragment hotFragment = new HotActivityFragment();
			ShoppingFragment shopFragment = new ShoppingFragment();
			FlowQueryFragment queryFragment = new FlowQueryFragment();
			MineFragment mineFragment = new MineFragment();
			fragmentList.add(hotFragment);
			fragmentList.add(shopFragment);
			fragmentList.add(queryFragment);
			fragmentList.add(mineFragment);
			id_tab_flow_query.setVisibility(View.VISIBLE);
			// Type "0" opens on page 2, flow query, and highlights its icon without calling
			// resetImg first.
			id_tab_flow_query_image.setImageResource(R.drawable.home_flowquery_click);
			adapter.setFragments(fragmentList);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(2);
		}else if(cf.getUserType().equals("1")){
			Log.d(TAG, " type = 1");
			HotActivityFragment hotFragment = new HotActivityFragment();
			ShoppingFragment shopFragment = new ShoppingFragment();
			MineFragment mineFragment = new MineFragment();
			fragmentList.add(hotFragment);
			fragmentList.add(shopFragment);
			fragmentList.add(mineFragment);
			id_tab_flow_query.setVisibility(View.GONE);
			// Type "1" opens on page 0. resetImg clears all icons, including any highlight left by
			// an earlier type "0" setup.
			resetImg();
			id_tab_activty_image.setImageResource(R.drawable.home_group_purchase_click);
			adapter.setFragments(fragmentList);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(0);
		}
		Log.d(TAG, " fragmentList SIZE = " + fragmentList.size());
	}

	@Override
	public void onClick(View v) {
		// Tab-to-page mapping follows the fragment order from initFragment. The mine icon goes to
		// page 3 for type "0" and page 2 for type "1". For type "1" the flow icon has no case,
		// since its tab is hidden.
		if (cf.getUserType().equals("0")) {
			switch (v.getId())
			{
			case R.id.id_tab_activty_image:
				Log.d(TAG, "iv 0");
				mViewPager.setCurrentItem(0);
				resetImg();
				id_tab_activty_image.setImageResource(R.drawable.home_group_purchase_click);
				break;
			case R.id.id_tab_shop_img:
				Log.d(TAG, "iv 1");
				mViewPager.setCurrentItem(1);
				resetImg();
				id_tab_shop_img.setImageResource(R.drawable.home_shop_click);
				break;
			case R.id.id_tab_flow_query_image:
				mViewPager.setCurrentItem(2);
				resetImg();
				id_tab_flow_query_image.setImageResource(R.drawable.home_flowquery_click);
				break;
			case R.id.id_tab_mine_image:
				mViewPager.setCurrentItem(3);
				resetImg();
				id_tab_mine_image.setImageResource(R.drawable.home_mine_click);
				break;
			}
		}else if(cf.getUserType().equals("1")){
			switch (v.getId()) {
			case R.id.id_tab_activty_image:
				Log.d(TAG, "iv 0");
				mViewPager.setCurrentItem(0);
				resetImg();
				id_tab_activty_image.setImageResource(R.drawable.home_group_purchase_click);
				break;
			case R.id.id_tab_shop_img:
				Log.d(TAG, "iv 1");
				mViewPager.setCurrentItem(1);
				resetImg();
				id_tab_shop_img.setImageResource(R.drawable.home_shop_click);
				break;
			case R.id.id_tab_mine_image:
				mViewPager.setCurrentItem(2);
				resetImg();
				id_tab_mine_image.setImageResource(R.drawable.home_mine_click);
				break;
			}
		}
	}

	/**
	 * Puts every icon back to its unselected drawable. Callers then set the one selected icon.
	 */
	private void resetImg() {
		id_tab_activty_image.setImageResource(R.drawable.home_group_purchase);
		id_tab_shop_img.setImageResource(R.drawable.home_shop);
		id_tab_flow_query_image.setImageResource(R.drawable.home_flowquery);
		id_tab_mine_image.setImageResource(R.drawable.home_mine);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG,"onResume()");
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG,"onNewIntent()");
		// Rechecks login so that returning here after logging in builds the pages for the current
		// user type.
		isLogin();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the add in onCreate so the shared list does not keep a destroyed activity.
		FActivity.appList.remove(this);
		Log.d(TAG,"onDestroy()");
	}
}

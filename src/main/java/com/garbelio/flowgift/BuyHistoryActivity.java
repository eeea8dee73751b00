/*
 * Shows the user's purchase history. initData shows a loading dialog and posts the stored phone.
 * On code 1 it shows the total fee to two decimals and the total flow in M, and gives the order
 * list to BuyItemAdapter. On network failure it hides the list and shows the no-data text.
 * Pull-to-refresh reruns initData; loading more does nothing.
 */
package com.garbelio.flowgift;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garbelio.adapter.BuyItemAdapter;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;
import com.garbelio.widget.LoadingDialog;
import com.garbelio.widget.RefreshListView;
import com.garbelio.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买记录
 * 
 */
public class BuyHistoryActivity extends Activity implements RefreshListView.IXListViewListener {

	private static final String TAG = BuyHistoryActivity.class.getName();
	private TextView no_data_text,mTotal_price,mTotal_size;
	private RefreshListView listview;
	private TitleBar bar;
	private RelativeLayout rLayout;
	/**
	 * A new dialog is created on every initData call; callbacks dismiss whichever one the field
	 * holds when they run.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_history);
		// initView must come first because the network callbacks write into the views it looks up.
		initView();
		initData();
	}

	private void initData() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("phone", new ConfigSpUtil(this).getUserPhone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetConnection("http://server.example/treasure/shopping/orderHistory", HttpMethod.Post,
				new NetConnection.SuccessCallBack() {
					@Override
					public void onSuccess(String result) {
						loadingDialog.dismiss();
						Response res = JSON.parseObject(DesUtils.decrypt(result), Response.class);
						// A null Response only leaves the dialog dismissed. A non-null Response
						// with a code other than 1 shows the server message.
						if (res != null && res.getError().getCode() == 1) {
							//把数据放入adpter中
							DecimalFormat df = new DecimalFormat("0.00");
							// total_fee arrives as a string. For example, "12.5" is shown as
							// "总计：￥12.50". A value that is not numeric makes parseDouble throw.
							mTotal_price.setText("总计：￥"+df.format(Double.parseDouble(res.getData().getTotal_fee())));
							mTotal_size.setText("累计购买流量："+res.getData().getTotal_flow()+"M");
							
							BuyItemAdapter adapter = new BuyItemAdapter(BuyHistoryActivity.this, res.getData().getOrdersHistory());
							listview.setAdapter(adapter);
						} else if (res != null) {
							AppUtils.showShortToast(BuyHistoryActivity.this, res.getError().getMessage());
						}
					}
				}, new NetConnection.FailCallBack() {
					@Override
					public void onFail() {
						loadingDialog.dismiss();
						// A network failure replaces the list with the no-data text.
						no_data_text.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}
				}, jsonParam);

	}

	private void initView() {
		rLayout = (RelativeLayout) findViewById(R.id.buy_history_top);
		listview = (RefreshListView) findViewById(R.id.buy_history_lsit);
		listview.setRefreshListViewListener(this);
		listview.setRefreshTime("刚刚");
        mTotal_price = (TextView) findViewById(R.id.total_price);
		mTotal_size = (TextView) findViewById(R.id.total_size);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		listview.setOnScrollListener(listener);
		
		initTitlebar();
	}

	private void initTitlebar() {
		bar = new TitleBar(this);
		bar.setTitle("购买记录");
		bar.setLeftBack();
		rLayout.addView(bar);

	}

	/**
	 * initData only starts an asynchronous request, so stopRefresh closes the pull header at once.
	 * The loading dialog then covers the wait for data.
	 */
	@Override
	public void onRefresh() {
		initData();
		listview.stopRefresh();//停止刷新
	}

	/**
	 * Left empty, so the list has no paging.
	 */
	@Override
	public void onLoadMore() {
	}
}

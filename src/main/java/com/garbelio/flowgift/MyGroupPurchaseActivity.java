/*
 * Lists the user's past group purchases. On create it posts the saved phone to
 * Constants.GROUPON_HISTORY and decrypts and parses the reply. A non-empty history fills the list
 * through MyGroupPurchaseAdapter and hides the "no data" text. An empty history or a network
 * failure shows that text instead.
 */
package com.garbelio.flowgift;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garbelio.adapter.MyGroupPurchaseAdapter;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.config.Constants;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;
import com.garbelio.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的团购
 */
public class MyGroupPurchaseActivity extends Activity {

	private ListView listView;
	private TextView noData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_group_purchase);
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.my_group_purchase_titlebar);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setLeftBack();
		titleBar.setTitle("我的团购");
		titleLayout.addView(titleBar);
		listView = (ListView) findViewById(R.id.my_group_purchase_list);
		noData = (TextView) findViewById(R.id.no_data_text);
		// Runs only from onCreate, so the list is not reloaded when the user comes back to this
		// screen.
		initData();
	}

	private void initData() {
		JSONObject jsonParam = new JSONObject();
		try {
			// A JSON error is printed and the request is still sent.
			jsonParam.put("phone", new ConfigSpUtil(this).getUserPhone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetConnection(Constants.GROUPON_HISTORY, HttpMethod.Post, new NetConnection.SuccessCallBack() {
			@Override
			public void onSuccess(String result) {
				Response r = JSON.parseObject(DesUtils.decrypt(result), Response.class);
				// A server error only toasts; the "no data" text keeps whatever visibility the
				// layout gave it.
				if (r.getError().getCode() != 1) {
					AppUtils.showShortToast(MyGroupPurchaseActivity.this, r.getError().getMessage());
				} else if (r.getData().getGrouponsHistory() != null && r.getData().getGrouponsHistory().size() > 0) {
					// A new adapter is built from the returned list on each successful load.
					listView.setAdapter(new MyGroupPurchaseAdapter(MyGroupPurchaseActivity.this,
							r.getData().getGrouponsHistory()));
					noData.setVisibility(View.GONE);
				} else {
					// Reached when the history is null or has zero entries.
					noData.setVisibility(View.VISIBLE);
				}
			}
		}, new NetConnection.FailCallBack() {
			@Override
			public void onFail() {
				// A failed connection is treated the same as an empty history, with no toast.
				noData.setVisibility(View.VISIBLE);
			}
		}, jsonParam);
	}
}

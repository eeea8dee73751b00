/*
 * Lists the current user's score history fetched from the server, with pull-to-refresh sending the
 * same request again. onCreate builds the title bar, then the views and adapter, then starts the
 * request, so the callbacks find listView, adapter and noData already set. Each request shows a
 * new loading dialog that both the success and the fail callbacks dismiss.
 */
package com.garbelio.flowgift;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garbelio.adapter.ScoreHistoryAdapter;
import com.garbelio.bean.POJOScoreHistory;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreHistoryActivity extends Activity implements RefreshListView.IXListViewListener {

	private static final String TAG = ScoreHistoryActivity.class.getName();
	private RefreshListView listView;
	private ScoreHistoryAdapter adapter;
	private TextView noData;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_history_list);
		initTitlebar();
		initViews();
		initData();
	}

	private void initData() {
		JSONObject jsonParam = new JSONObject();
		try {
			// The phone number comes from ConfigSpUtil; a JSONException is only printed and the
			// request is still sent.
			jsonParam.put("phone", new ConfigSpUtil(this).getUserPhone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();

		new NetConnection("http://score.example/treasure/integral/integralHis",
				HttpMethod.Post, new NetConnection.SuccessCallBack() {

					@Override
					public void onSuccess(String result) {
						loadingDialog.dismiss();
						// The response body is passed through DesUtils.decrypt before fastjson
						// maps it to Response.
						Response response = JSON.parseObject(DesUtils.decrypt(result), Response.class);
						// Any error code other than 1 is shown as a toast with the server's
						// message and leaves the list as it was.
						if (response.getError().getCode() != 1) {
							AppUtils.showShortToast(ScoreHistoryActivity.this, response.getError().getMessage());
						} else {
							loadingDialog.dismiss();
							// A null or empty details list shows the no-data text; otherwise the
							// adapter gets the list and is set on the list view again.
							if (response.getData().getDetails() != null && response.getData().getDetails().size() > 0) {
								List<POJOScoreHistory> scoreHistoryList = response.getData().getDetails();
								adapter.setData(scoreHistoryList);
								listView.setAdapter(adapter);
								noData.setVisibility(View.GONE);
							}else {
								noData.setVisibility(View.VISIBLE);
							}
						}
					}
				}, new NetConnection.FailCallBack() {

					@Override
					public void onFail() {
						loadingDialog.dismiss();
					}
				}, jsonParam);
	}

	private void initViews() {
		listView = (RefreshListView) findViewById(R.id.score_history_list);
		listView.setRefreshTime("刚刚");
		listView.setRefreshListViewListener(this);
		noData = (TextView) findViewById(R.id.no_data_text);
		adapter = new ScoreHistoryAdapter(this);
	}

	private void initTitlebar() {
		RelativeLayout rTop = (RelativeLayout) findViewById(R.id.history_top);
		TitleBar bar = new TitleBar(this);
		bar.setTitle("积分历史");
		bar.setLeftBack();
		rTop.addView(bar);
	}

	@Override
	public void onRefresh() {
		// Stops the refresh header as soon as the request is started; the loading dialog created
		// in initData covers the wait for the result.
		initData();
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {

	}

}

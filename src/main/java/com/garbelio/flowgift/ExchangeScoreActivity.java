/*
 * Lists products that can be bought with points. initListData shows the loading dialog and posts
 * the stored phone. A code of 1 with a non-empty product list fills ExchangeScoreAdapter and hides
 * the no-data text; an empty or null list shows it. Any other code shows the server message. The
 * dialog is created once in initViews and reused by every refresh.
 */
package com.garbelio.flowgift;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garbelio.adapter.ExchangeScoreAdapter;
import com.garbelio.bean.POJOExchangeProduct;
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

/**
 * 积分兑换
 * 
 */
public class ExchangeScoreActivity extends Activity implements RefreshListView.IXListViewListener {
	private static final String Tag = ExchangeScoreActivity.class.getName();
	private RefreshListView listview;
	private TextView noData;// 无数据提示
	private RelativeLayout rTop;
	/**
	 * Created in initViews, so initListData must run after it, as onCreate orders it.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_exchange);
		initViews();
		initListData();
	}

	/**
	 * Each call reshows the same dialog. Every callback path dismisses it, except a successful
	 * parse that throws.
	 */
	private void initListData() {
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("phone", new ConfigSpUtil(this).getUserPhone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetConnection("http://server.example/treasure/integral/list", HttpMethod.Post,
				new NetConnection.SuccessCallBack() {
					@Override
					public void onSuccess(String result) {
						Response res = JSON.parseObject(DesUtils.decrypt(result), Response.class);
						if (res.getError().getCode() != 1) {
							loadingDialog.dismiss();
							AppUtils.showShortToast(ExchangeScoreActivity.this, res.getError().getMessage());
						} else {
							// 处理数据
							loadingDialog.dismiss();
							// A null or empty list only shows the no-data text; any adapter set by
							// an earlier load stays in place.
							if (res.getData().getIntegralProducts() != null
									&& res.getData().getIntegralProducts().size() > 0) {

								List<POJOExchangeProduct> products = res.getData().getIntegralProducts();
								ExchangeScoreAdapter adapter = new ExchangeScoreAdapter(ExchangeScoreActivity.this);
								adapter.setData(products);
								listview.setAdapter(adapter);
								noData.setVisibility(View.GONE);
							} else {
								noData.setVisibility(View.VISIBLE);
							}

						}
					}
				}, new NetConnection.FailCallBack() {
					// A network failure only dismisses the dialog; the list and the no-data text
					// keep their current state.
					@Override
					public void onFail() {
						loadingDialog.dismiss();
					}
				}, jsonParam);

	}

	private void initViews() {
		listview = (RefreshListView) findViewById(R.id.score_list);
		listview.setRefreshTime("刚刚");
		listview.setRefreshListViewListener(this);
		noData = (TextView) findViewById(R.id.no_data_text);
		initTitlebar();

		loadingDialog = new LoadingDialog(this);
	}

	private void initTitlebar() {
		rTop = (RelativeLayout) findViewById(R.id.score_top);
		TitleBar bar = new TitleBar(this);
		bar.setTitle("积分兑换");
		bar.setLeftBack();
		rTop.addView(bar);
	}
	/**
	 * The request is asynchronous, so the pull header closes before the new data arrives.
	 */
	@Override
	public void onRefresh() {
		initListData();
		listview.stopRefresh();//停止刷新
	}

	@Override
	public void onLoadMore() {
	}

}

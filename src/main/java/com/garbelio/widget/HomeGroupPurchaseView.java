/*
 * Shows the home page's list of today's group purchases, fetched when the view is constructed. It
 * posts the user's phone to the groupon endpoint and decrypts the reply. On code 1 with a non-null
 * list, it sets a fresh HomeGroupPurchaseAdapter; otherwise it toasts the server's message. The
 * list has no adapter and shows nothing until that reply arrives.
 */
package com.garbelio.widget;

import android.content.Context;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.garbelio.adapter.HomeGroupPurchaseAdapter;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.config.Constants;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 今日团购列表, 点击由 HomeGroupPurchaseAdapter 打开团购详情
 */
public class HomeGroupPurchaseView extends ListView {

	public HomeGroupPurchaseView(Context context) {
		super(context);
		getGroupons();
	}

	private void getGroupons() {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("phone", new ConfigSpUtil(getContext()).getUserPhone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetConnection(Constants.GET_GROUPON, HttpMethod.Post, new NetConnection.SuccessCallBack() {
			@Override
			public void onSuccess(String result) {
				Response response = JSON.parseObject(DesUtils.decrypt(result), Response.class);
				if (response.getError().getCode() == 1 && response.getData().getGroupons() != null) {
					// Each success installs a new adapter instead of updating an old one.
					setAdapter(new HomeGroupPurchaseAdapter(getContext(), response.getData().getGroupons()));
				} else {
					AppUtils.showShortToast(getContext(), response.getError().getMessage());
				}
			}
		}, null, jsonParam);
	}
}

/*
 * Shows the current and exchanged score totals and links to the exchange and history screens. The
 * totals are fetched from Constants.MY_SCORE with the saved phone each time the screen resumes.
 * The reply is DES-decrypted and parsed into Response, and on code 1 the two labels are filled.
 */
package com.garbelio.flowgift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
 * 我的积分: 当前积分 已兑换积分, 进入积分兑换和积分历史
 */
public class MyScoreIndexActivity extends Activity implements View.OnClickListener {

	private TextView currentScore;
	private TextView exchangeScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score);
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.my_score_titlebar);
		TitleBar titleBar = new TitleBar(this);
		titleBar.setLeftBack();
		titleBar.setTitle("我的积分");
		titleLayout.addView(titleBar);
		currentScore = (TextView) findViewById(R.id.current_score);
		exchangeScore = (TextView) findViewById(R.id.exchange_score);
		findViewById(R.id.to_exchange_score).setOnClickListener(this);
		findViewById(R.id.to_score_history).setOnClickListener(this);
	}

	// 兑换后返回时刷新积分
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this one request covers both the first load
		// and each return.
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("phone", new ConfigSpUtil(this).getUserPhone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetConnection(Constants.MY_SCORE, HttpMethod.Post, new NetConnection.SuccessCallBack() {
			@Override
			public void onSuccess(String result) {
				Response r = JSON.parseObject(DesUtils.decrypt(result), Response.class);
				if (r.getError().getCode() == 1) {
					// Both totals are numbers, so they are converted with String.valueOf; a score
					// of 120 shows as "120".
					currentScore.setText(String.valueOf(r.getData().getCurrent_integral()));
					exchangeScore.setText(String.valueOf(r.getData().getExchange_integral()));
				} else {
					AppUtils.showShortToast(MyScoreIndexActivity.this, r.getError().getMessage());
				}
			}
		}, null, jsonParam);
	}

	@Override
	public void onClick(View v) {
		// Both targets open on top of this screen, and returning from either triggers onResume and
		// a fresh score request.
		switch (v.getId()) {
		case R.id.to_exchange_score:
			startActivity(new Intent(this, ExchangeScoreActivity.class));
			break;
		case R.id.to_score_history:
			startActivity(new Intent(this, ScoreHistoryActivity.class));
			break;
		}
	}
}

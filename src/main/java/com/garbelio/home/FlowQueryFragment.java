/*
 * Shows the logged-in user's monthly data usage. On creation it inflates the layout, wires the
 * detail link and posts the stored phone number to the flow/gen endpoint behind a loading dialog.
 * A successful reply is decrypted, parsed into Response, and its Data is kept in a field and drawn
 * by refreshView as megabyte figures and a progress bar. The detail link opens FlowDetailActivity,
 * passing the Data's freeres list only when it has entries.
 */
package com.garbelio.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garbelio.bean.Data;
import com.garbelio.bean.POJOFreeres;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.flowgift.FlowDetailActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.DesUtils;
import com.garbelio.widget.LoadingDialog;
import com.garbelio.widget.MyProgressbar;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowQueryFragment extends Fragment {
	private static final String TAG = FlowQueryFragment.class.getName();
	private View rootView;
	private TextView month_use;
	private TextView month_total;
	private LoadingDialog loadingDialog;
	private TextView flow_detail;
	private TextView no_data_text;//无信息
	/**
	 * Set only by a successful reply whose code is not -10. While it stays null, the detail link
	 * does nothing.
	 */
	private Data data;
	/**
	 * Used/total ratio as a whole percentage, clamped to 100.
	 */
	private float percent = 0;
	private MyProgressbar progressbar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.flow_query, container, false);
		initView();
		initData();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		RelativeLayout titleBarLayout = (RelativeLayout) rootView
				.findViewById(R.id.fragment_flow_query_titlebar);
		
		month_use = (TextView) rootView.findViewById(R.id.month_use);
		month_total = (TextView) rootView.findViewById(R.id.month_total);
		flow_detail = (TextView) rootView.findViewById(R.id.tv_flow_detail);
		// Tapping before the request has returned, or after a -10 reply, is ignored because data
		// is still null.
		flow_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "//////DATA = " + data);
				if(data != null){
					toFlowDetail(data);
				}
				
			}
		});
	}

	private void toFlowDetail(Data data) {
		Log.d(TAG, "////////////////freeres = " + data.getFreeres());
		List<POJOFreeres> list = data.getFreeres();
		// With a non-empty list, it is passed under the "detail" extra. An empty or null list
		// opens the same screen with no extra.
		if(list != null && !"[]".equals(list) && list.size() != 0){
			Intent intent = new Intent();
			intent.setClass(getActivity(), FlowDetailActivity.class);
			// The cast requires the runtime list object to implement Serializable.
			intent.putExtra("detail", (Serializable) list);
			startActivity(intent);
		}else{
			startActivity(new Intent(getActivity(), FlowDetailActivity.class));
		}
		
	}
	
	private void initData() {
		// Cannot be dismissed by touching outside. Only the success or fail callbacks close it.
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		JSONObject jsonParam = new JSONObject();
		try {
			Log.d(TAG, "PHONE = " + new ConfigSpUtil(getActivity()).getUserPhone());
			// A new ConfigSpUtil is built for each call. A JSONException leaves the body without
			// "phone", and the request is still sent.
			jsonParam.put("phone", new ConfigSpUtil(getActivity()).getUserPhone());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		NetConnection connection = new NetConnection("http://hn.service.example/treasure/flow/gen",HttpMethod.Post,new NetConnection.SuccessCallBack() {
			@Override
			public void onSuccess(String str) {
				loadingDialog.dismiss();
				Log.d(TAG, DesUtils.decrypt(str));
				Response response = JSON.parseObject(DesUtils.decrypt(str), Response.class);
				
				// A -10 code leaves data and the views untouched. The dialog is still dismissed
				// above.
				if(response.getError().getCode() != -10){
					data = response.getData();
					refreshView(data);
				}
			}
		}, new NetConnection.FailCallBack() {
			
			@Override
			public void onFail() {
				loadingDialog.dismiss();
			}
		},jsonParam);
	}

	/**
	 * Needs rootView from onCreateView. The progress bar is looked up again on each refresh.
	 */
	private void refreshView(Data data) {
		Log.d(TAG, "refreshDashBoardView()");
		progressbar = (MyProgressbar) rootView.findViewById(R.id.myProgrssbar);
		// Values are divided by 1024 twice, so 524288000 becomes 500, and the bar's max and
		// progress are in megabytes. A zero total gives max 0.
		progressbar.setMax(data
				.getFlow_total() != 0 ? Math.round(data
				.getFlow_total() / 1024 / 1024) : 0);
		progressbar.setProgress(data
				.getFlow_used() != 0 ? Math.round(data
				.getFlow_used() / 1024 / 1024) : 0);
		// For example, used 300 and total 1000 give (int)(0.3 * 100) = 30. Used 1500 against total
		// 1000 gives 150, which is clamped to 100 below. A zero total gives 0 rather than dividing
		// by zero.
		percent = data
				.getFlow_total() != 0 ? (int) ((float) data
				.getFlow_used() / (float) data.getFlow_total() * 100f) : 0;
		if (percent > 100) {
			percent = 100;
		}
		// Shows the megabyte figure, or the text "0" when the raw value is zero.
		month_use.setText(data
				.getFlow_used() != 0 ? String.valueOf(data
				.getFlow_used() / 1024 / 1024) + "" : 0 + "");
		month_total.setText(data
				.getFlow_total() != 0 ? String.valueOf(data
				.getFlow_total() / 1024 / 1024) + "" : 0 + "");
	
	}
	
	
}

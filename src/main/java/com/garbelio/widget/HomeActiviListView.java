/*
 * Shows the home page's list of hot activities and fetches its own data. The constructor attaches
 * the adapter and click listener, then posts the user's phone to the activities endpoint. The
 * decrypted reply replaces the activis list that the inner adapter reads on every call, and
 * notifyDataSetChanged redraws the rows. A tap passes the tapped activity to the detail screen
 * inside a Bundle. The list starts empty, so no rows show until the reply arrives.
 */
package com.garbelio.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garbelio.app.OpenActivityManager;
import com.garbelio.bean.POJOActivi;
import com.garbelio.bean.Response;
import com.garbelio.config.ConfigSpUtil;
import com.garbelio.config.Constants;
import com.garbelio.flowgift.ActiviDetaliActivity;
import com.garbelio.flowgifthenan.R;
import com.garbelio.net.HttpMethod;
import com.garbelio.net.NetConnection;
import com.garbelio.utils.AppUtils;
import com.garbelio.utils.DesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 热门活动列表
 */
public class HomeActiviListView extends ListView implements AdapterView.OnItemClickListener {

	/**
	 * Replaced as a whole on success rather than appended to; the adapter reads this field each
	 * time, so it always sees the latest list.
	 */
	private List<POJOActivi> activis = new ArrayList<POJOActivi>();
	private ActiviAdapter adapter = new ActiviAdapter();

	public HomeActiviListView(Context context) {
		super(context);
		setAdapter(adapter);
		setOnItemClickListener(this);
		// The fetch runs from the constructor, so each new instance sends its own request.
		getActivities();
	}

	private void getActivities() {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("phone", new ConfigSpUtil(getContext()).getUserPhone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new NetConnection(Constants.GET_ACTIVITIES, HttpMethod.Post, new NetConnection.SuccessCallBack() {
			@Override
			public void onSuccess(String result) {
				Response response = JSON.parseObject(DesUtils.decrypt(result), Response.class);
				// Success needs both code 1 and a non-null activities list; otherwise the server's
				// error message is shown as a toast.
				if (response.getError().getCode() == 1 && response.getData().getActivities() != null) {
					activis = response.getData().getActivities();
					adapter.notifyDataSetChanged();
				} else {
					AppUtils.showShortToast(getContext(), response.getError().getMessage());
				}
			}
		}, null, jsonParam);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The position indexes activis directly, which holds only while no header view sits above
		// the rows.
		bundle.putSerializable(Constants.INTENT_ID, activis.get(position));
		OpenActivityManager.openActivity(getContext(), ActiviDetaliActivity.class, bundle, Constants.INTENT_BUDLE);
	}

	private class ActiviAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return activis.size();
		}

		@Override
		public Object getItem(int position) {
			return activis.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position, so ids are not stable when the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles convertView and inflates only when none is offered; the title and image are
			// set on every call, so a recycled row never keeps old content.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_activi, parent, false);
			}
			POJOActivi activi = activis.get(position);
			((TextView) convertView.findViewById(R.id.home_activi_item_title)).setText(activi.getTitle());
			ImageLoader.getInstance().displayImage(activi.getHorizontal_pic(),
					(ImageView) convertView.findViewById(R.id.home_activi_item_pic));
			return convertView;
		}
	}
}

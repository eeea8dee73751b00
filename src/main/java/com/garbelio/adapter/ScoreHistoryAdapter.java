/*
 * Shows one row per score-history record, with its date and description. Data arrives through
 * setData, which replaces the list and asks the list view to redraw.
 */
package com.garbelio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbelio.bean.POJOScoreHistory;
import com.garbelio.flowgifthenan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分历史 Adapter
 */
public class ScoreHistoryAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts as an empty list, so the view shows no rows before setData is first called.
	 */
	private List<POJOScoreHistory> mData = new ArrayList<POJOScoreHistory>();

	public ScoreHistoryAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<POJOScoreHistory> data) {
		// Keeps the given reference; passing null would make getCount fail on the next redraw.
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none is recycled; the two text views are looked up on
			// each bind.
			convertView = View.inflate(mContext, R.layout.item_score_history, null);
		}
		POJOScoreHistory history = mData.get(position);
		((TextView) convertView.findViewById(R.id.score_history_item_date)).setText(history.create_date);
		((TextView) convertView.findViewById(R.id.score_history_item_des)).setText(history.des);
		return convertView;
	}
}

/*
 * A pull-to-refresh list. A header of zero height sits at the top, and onTouchEvent grows it by
 * half of each downward drag while the first row is visible. Releasing with the header taller than
 * refreshDistance shows "正在刷新..." and calls the listener's onRefresh; a shorter pull collapses the
 * header. The header stays open until the caller calls stopRefresh. onLoadMore is never called
 * from here.
 */
package com.garbelio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView: 在列表顶部下拉超过一定距离后松开, 调用 IXListViewListener.onRefresh()
 */
public class RefreshListView extends ListView {

	/**
	 * Each drag is divided by this value, so a 100 px finger move opens the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 2f;

	private LinearLayout header;
	private TextView hintView;
	private TextView timeView;
	private IXListViewListener listener;
	/**
	 * A value of -1 means no gesture is being tracked; it is reset on up, cancel and any other
	 * action.
	 */
	private float lastY = -1;
	private int headerHeight;
	private boolean refreshing;
	private final int refreshDistance;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sixty dp converted to pixels, for example 180 px at density 3.
		refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		hintView = new TextView(context);
		hintView.setText("下拉刷新");
		timeView = new TextView(context);
		header.addView(hintView);
		header.addView(timeView);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// The header is not selectable and wraps the adapter in a HeaderViewListAdapter, which
		// adds one to its count; AppHelper.rows unwraps it.
		addHeaderView(header, null, false);
	}

	public void setRefreshListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setRefreshTime(String time) {
		timeView.setText("最后更新: " + time);
	}

	/**
	 * 结束刷新, 收起头部
	 */
	public void stopRefresh() {
		refreshing = false;
		hintView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		// Clamped at zero, so pushing up past the collapsed state leaves the height at 0.
		headerHeight = Math.max(0, height);
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
		lp.height = headerHeight;
		header.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// If a move arrives without an earlier down, measuring starts here with a delta of 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The move is consumed only when no refresh is running, the list is at its top, and
			// the user is pulling down or the header is already open. As a result, pushing up
			// first shrinks the header before the list scrolls.
			if (!refreshing && getFirstVisiblePosition() == 0 && (deltaY > 0 || headerHeight > 0)) {
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
				hintView.setText(headerHeight > refreshDistance ? "松开刷新" : "下拉刷新");
				return true;
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && headerHeight > 0) {
				// For example, the test helper's single 400 px move opens the header to 200 px,
				// which refreshes whenever refreshDistance is below 200.
				if (headerHeight > refreshDistance) {
					refreshing = true;
					hintView.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// A short pull collapses the header; a started refresh keeps it open until
				// stopRefresh.
				if (!refreshing) {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
